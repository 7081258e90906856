/*
 * Base for the Robolectric job tests. Before each test it starts and resets BackendServer, sets
 * both the server's version and BaseActivity.updataV to Constants.Ver, clears hasLoadLastVer, and
 * gives the shadow telephony manager a fixed device id. It loads the bundled data only if the
 * application has none yet. The helpers cover the rest of a test: waitFor and settle pump the main
 * looper, launch and follow start activities, loginAs stores a session, and texts gathers visible
 * text.
 */
package com.lorralio.logistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoPrepareDataTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.ui.BaseActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Shared set-up for the job tests: the backend stand-in on 127.0.0.1:8080 with its seeded data,
 * a device id, and helpers that wait for the app's AsyncTasks and follow the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The shadow telephony manager returns this id, so NetworkUtils.getIMeiString gives it in
     * every test.
     */
    public static final String IMEI = "860000000000001";

    protected LogisticsApplication app;

    @Before
    public void setUpBackend() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        BackendServer.setVersion(Constants.Ver);
        // These are static, so each test sets them itself rather than relying on their initial
        // values; the flag is written by reflection.
        BaseActivity.updataV = Constants.Ver;
        setStatic(BaseActivity.class, "hasLoadLastVer", false);
        app = (LogisticsApplication) RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(IMEI);
        // The check keeps an application that already holds provinces from being prepared twice.
        if (app.province == null) {
            prepareData();
        }
    }

    /** Loads the bundled assets into the application, as Start does. */
    protected void prepareData() {
        // A one-element array lets the callback set a flag that the lambda reads, since captured
        // locals must be effectively final.
        final boolean[] done = {false};
        new DoPrepareDataTask(new BaseTask.TaskCallback() {
            public void taskStart() {
            }

            public void taskFinish(TaskResult result) {
                done[0] = true;
            }
        }, app).execute();
        waitFor(() -> done[0]);
    }

    @After
    public void tearDownBackend() {
        // The HTTP proxy properties are JVM-wide, so they are cleared to keep a value set in one
        // test from reaching the next.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 15 second budget in all. Each pass idles the main looper, so task results posted there
        // are delivered, then checks the condition, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets every queued task and main-thread message run out. */
    protected static void settle() {
        // 25 rounds of idling plus a 20 ms sleep, about half a second. A last idle then runs
        // anything posted during the final sleep.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the app started, or null. */
    protected Intent nextStarted() {
        // Each call removes the intent it returns, so a second call gives the next one, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the screen the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextStarted();
        // next is checked first, so a missing intent fails with "got null" rather than a
        // NullPointerException.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        // Launching with the app's own intent keeps whatever extras it carried.
        return launch(expected, next);
    }

    /** Registers a user through the app's UrlHelper and stores the session as a login would. */
    protected void loginAs(String mobile, String addrCode, String regType) throws Exception {
        UrlHelper helper = new UrlHelper(app);
        // Every test user has the password 123123, and the mobile number fills the first two
        // register arguments. The register result is not read; if login then answers without
        // sessionid, getString throws.
        helper.register(mobile, mobile, "123123", addrCode, regType);
        JSONObject login = new JSONObject(helper.login(mobile, "123123"));
        app.storeSession(login.getString("sessionid"), login.getString("sessionkey"));
        JSONObject profile = new JSONObject(helper.mineProfile());
        // optString stores an empty string when the profile lacks a field.
        app.storeAddrCode(profile.optString("addr_code"));
        app.storeUserType(profile.optString("type"));
        app.storeUsername(mobile);
    }

    /** Every text a screen shows, joined by new lines. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden view hides its whole subtree, so its children are never visited. The walk is
        // depth-first, in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so the output has no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
