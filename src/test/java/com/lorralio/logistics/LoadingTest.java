/*
 * Runs the Loading screen's three buttons under a simulated carrier setup: the shadowed
 * TelephonyManager supplies a SIM operator name, the active network's extra info reads cmwap, and
 * the http.proxy system properties send HTTP traffic to a local port. press clears the response
 * view, clicks a button and waits for text, so each assertion sees only that button's output. The
 * last part moves the proxy port to a local HttpServer whose handler answers every request with a
 * 302, checking how a redirect with no query part is printed.
 */
package com.lorralio.logistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lorralio.logistics.ui.Loading;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

public class LoadingTest extends AppTestBase {

    /**
     * Clearing the view first matters: waitFor polls for non-empty text, so output left by an
     * earlier press would pass the wait at once and this click's result would be missed.
     */
    private static String press(Loading screen, int button) {
        TextView out = screen.findViewById(R.id.tv_response);
        out.setText("");
        screen.findViewById(button).performClick();
        waitFor(() -> out.length() > 0);
        return out.getText().toString();
    }

    /**
     * Each fragment is checked on its own, so a failure names the missing part and prints the
     * whole output after it.
     */
    private static void assertHas(String text, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in\n" + text, text.contains(part));
        }
    }

    /** The gateway requests go through the device's WAP proxy: the backend stand-in, never the gateway. */
    @Test
    public void diagnosticsShowSimAndGatewayAnswersThroughTheProxy() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("中国移动");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The screen shows this extra info in brackets as the network name in both gateway answers
        // below.
        shadowOf(cm.getActiveNetworkInfo()).setExtraInfo("cmwap");
        // The port is changed again further down, and the later btnSend1 press relies on the
        // screen reading these properties at request time.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8080");
        Loading screen = launch(Loading.class);

        assertHas(press(screen, R.id.btn_getsim), "SIM卡供货商名称 :中国移动\n", "IMEI :" + IMEI + "\n");
        // Each parameter of the redirect's query is printed on its own tab-indented line, and the
        // first one keeps its leading question mark.
        String params = "\t?SI_BizCode=E000076\n\tSI_Url=http://www.site.example\n\tSI_WmlVersion=2\n";
        // HttpClient follows the redirect to SI_Url through the proxy too
        assertHas(press(screen, R.id.btnSend), "当前使用的网络是:[ cmwap ]\n", params, "\tSI_UserPassword=000\n",
                "响应内容:OK\n");
        // This button lists the 302 instead of following it; the status line sits under a null
        // header key.
        assertHas(press(screen, R.id.btnSend1), "当前使用的网络是:[ cmwap ]\n", params, "null:[HTTP/1.1 302 ");

        // a gateway whose redirect has no query part: the Location is shown whole
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", "http://www.site.example/");
            // A length of -1 sends the 302 with no body.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        gateway.start();
        try {
            System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
            assertHas(press(screen, R.id.btnSend1), "\t[http://www.site.example/]\n", "null:[HTTP/1.1 302 ");
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            gateway.stop(0);
        }
    }
}
