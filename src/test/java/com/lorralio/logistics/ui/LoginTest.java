/*
 * Exercises the Login screen against the BackendServer. A remembered account logs in by itself on
 * the next launch until its password stops working. Each refused or malformed login shows its own
 * toast and keeps the screen open. Accounts are created through UrlHelper.register, and
 * credentials are typed with fill and submitted with click, which waits for the toast text.
 */
package com.lorralio.logistics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorralio.logistics.AppTestBase;
import com.lorralio.logistics.R;
import com.lorralio.logistics.UrlHelper;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void loginRemembersAccountAndLogsInByItselfNextTime() {
        // The account is registered directly through UrlHelper so the login below has something to
        // accept. Its address code "330100" is read back as given, and type "20" is read back as
        // user type "1".
        new UrlHelper(app).register("13800000021", "13800000021", "123123", "330100", "20");
        Login login = launch(Login.class);
        fill(login, "13800000021", "123123");
        ((CheckBox) login.findViewById(R.id.cb_login_remember_pwd)).setChecked(true);
        login.findViewById(R.id.butn_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
        // A session id other than SESSION_ERROR marks a completed login.
        assertFalse(app.getSessionInfo().id.equals("SESSION_ERROR"));
        assertEquals("330100", app.getAddrCode());
        assertEquals("1", app.getUserType());
        assertEquals("13800000021", app.getUsername());
        // After login, the phone number becomes the WEIXIN push alias. The test waits for it
        // rather than asserting it at once.
        waitFor(() -> "13800000021".equals(PushAgent.getInstance(app).getAlias("WEIXIN")));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("123123", prefs.getString(Login.KEY_PWD, null));

        // Clearing the session but keeping the preferences makes the next launch log in with the
        // remembered account and no typing.
        app.clearSession();
        Login again = launch(Login.class);
        waitFor(again::isFinishing);
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());

        // the remembered password no longer works: unchecking the box forgets the account
        new UrlHelper(app).mineProfileUpdate("123123", "654321", null, null, null, null, null, null);
        Login third = launch(Login.class);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) third.findViewById(R.id.cb_login_remember_pwd)).setChecked(false);
        fill(third, "13800000021", "654321");
        third.findViewById(R.id.butn_login).performClick();
        waitFor(third::isFinishing);
        // Logging in with remember unchecked removes both stored keys.
        assertFalse(prefs.contains(Login.KEY_ACCOUNT) || prefs.contains(Login.KEY_PWD));
    }

    @Test
    public void badInputAndRefusedLoginsShowTheirMessages() {
        Login login = launch(Login.class);
        fill(login, "1380000", "123123");
        click(login, "不是有效的手机号码");
        fill(login, "13800000022", "");
        click(login, "请填写密码");
        fill(login, "13800000022", "123123");
        click(login, "无权限，请联系客服人员5550199");
        new UrlHelper(app).register("13800000022", "13800000022", "123123", "330100", "20");
        fill(login, "13800000022", "654321");
        click(login, "用户名或密码错误");
        fill(login, "13900000001", "123123");
        click(login, "您没有访问系统的权限");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Changing the device id makes otherwise valid credentials fail with the IMEI message.
        shadowOf(tm).setDeviceId("860000000000099");
        fill(login, "13800000022", "123123");
        click(login, "IMEI号码有误");
        // a refused login binds no push alias to the account typed
        assertFalse("13800000022".equals(PushAgent.getInstance(app).getAlias("WEIXIN")));
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
    }

    private static void fill(Login login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
    }

    /**
     * The toast record is not reset here, so the wait relies on each expected text differing from
     * the one before, as every call in this file does.
     */
    private static void click(Login login, String toast) {
        login.findViewById(R.id.butn_login).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
