/*
 * Helpers that read device and connection state from system services, and check a server with a
 * plain HTTP GET. The context-taking network methods share getActiveNetworkInfo, so they report no
 * network when there is no connectivity service or no active network. NetType bundles the active
 * network's name with the device's default proxy host and port.
 */
package com.lorralio.logistics.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /**
     * Milliseconds, applied separately to the connect timeout and the read timeout.
     */
    private static final int PING_TIMEOUT = 5000;

    public static class NetType {
        public String apn;
        public String proxy;
        public int port;

        /**
         * 设备设置了默认 HTTP 代理时为 WAP 连接
         */
        public boolean isWap() {
            return !TextUtils.isEmpty(proxy);
        }
    }

    /**
     * 设备号, 取不到时返回""
     */
    public static String getIMeiString(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Either the telephony service or the id can be missing, and both cases end in the empty
        // string.
        String imei = tm == null ? null : tm.getDeviceId();
        return imei == null ? "" : imei;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that is not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络, 没有网络时返回 null
     */
    public static NetType getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return null;
        }
        NetType netType = new NetType();
        // The extra info is used when present; otherwise the type name, such as WIFI, is used.
        netType.apn = TextUtils.isEmpty(info.getExtraInfo()) ? info.getTypeName() : info.getExtraInfo();
        // Proxy settings come from the device defaults rather than from this particular network,
        // so isWap reflects a proxy set for the device.
        netType.proxy = Proxy.getDefaultHost();
        netType.port = Proxy.getDefaultPort();
        return netType;
    }

    /**
     * 服务器有 HTTP 应答(任何状态码)时返回 true
     */
    public static boolean ping(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(PING_TIMEOUT);
            conn.setReadTimeout(PING_TIMEOUT);
            // Any response code, even 500, counts as an answer. Only an IOException, such as a
            // timeout, a refused connection or a malformed URL, gives false.
            conn.getResponseCode();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // conn stays null when the URL could not be parsed or opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
