/*
 * Tests the More screen's rows, password-change dialog, version check and menu. Rows are clicked
 * in turn and the started intent's class is compared. confirm fills the change-password dialog's
 * three fields and presses OK, and shown waits for an AlertDialog carrying a given message.
 * Results are checked on screen, through toasts, dialog attachment and finishing activities, and
 * on the server by logging in through UrlHelper.
 */
package com.lorralio.logistics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorralio.logistics.AppTestBase;
import com.lorralio.logistics.Constants;
import com.lorralio.logistics.R;
import com.lorralio.logistics.UrlHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class MoreTest extends AppTestBase {

    @Test
    public void rowsOpenWhatTheyNameAndCarportShowsForCarOwnersOnly() {
        // User type "0" shows the carport row. Types "1" and "2" hide it, each checked on a fresh
        // launch after the type is stored.
        app.storeUserType("0");
        More more = launch(More.class);
        // rows and screens are parallel arrays: the i-th row must open the i-th activity.
        int[] rows = {R.id.tbr_more_account_manager, R.id.tbr_more_about, R.id.tbr_more_myinfo,
                R.id.tbr_more_mycarport, R.id.feedback, R.id.meter};
        Class<?>[] screens = {UserInfo.class, About.class, MyLogiInfo.class, MyCarPort.class,
                FeedBackActivity.class, KmActivity.class};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        assertEquals(View.VISIBLE, more.findViewById(R.id.tbr_more_mycarport).getVisibility());
        for (String type : new String[] {"1", "2"}) {
            app.storeUserType(type);
            assertEquals(View.GONE, launch(More.class).findViewById(R.id.tbr_more_mycarport).getVisibility());
        }
    }

    @Test
    public void changePasswordChecksTheFormThenOnlyTheNewPasswordLogsIn() throws Exception {
        loginAs("13800000041", "330100", "10");
        More more = launch(More.class);
        more.findViewById(R.id.tbr_more_help_info).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The form's root view is kept so its attachment can still be checked after the dialog is
        // dismissed.
        View form = dialog.findViewById(R.id.et_changepsw_old).getRootView();
        confirm(dialog, "", "654321", "654321");
        assertEquals("请输入必填项!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isAttachedToWindow());
        confirm(dialog, "123123", "654321", "654322");
        assertEquals("两次输入密码不一致!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isAttachedToWindow());
        confirm(dialog, "123123", "654321", "654321");
        assertFalse(form.isAttachedToWindow());
        EditText old = dialog.findViewById(R.id.et_changepsw_old);
        waitFor(() -> "更新成功!".equals(ShadowToast.getTextOfLatestToast()) && old.length() == 0);
        UrlHelper helper = new UrlHelper(app);
        assertEquals(2, new JSONObject(helper.login("13800000041", "123123")).getInt("result"));
        assertEquals(0, new JSONObject(helper.login("13800000041", "654321")).getInt("result"));
    }

    @Test
    public void versionCheckSaysLatestOrForcesTheUpdate() throws Exception {
        loginAs("13800000042", "330100", "10");
        More more = launch(More.class);
        settle();
        more.findViewById(R.id.tbr_more_check_update).performClick();
        waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // settle followed by a count of one shows that no second toast follows the first.
        assertEquals(1, ShadowToast.shownToastCount());

        BackendServer.setVersion(3);
        more.findViewById(R.id.tbr_more_check_update).performClick();
        AlertDialog update = shown("您的软件版本过低，请点击更新");
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertTrue(more.isFinishing());
        assertEquals("SESSION_ERROR", app.getSessionInfo().id);

        // the first screen checks by itself
        BaseActivity.updataV = Constants.Ver;
        // Resetting BaseActivity.updataV and, through setStatic, the hasLoadLastVer flag lets a
        // fresh Login launch run its own check and show the same dialog.
        setStatic(BaseActivity.class, "hasLoadLastVer", false);
        launch(Login.class);
        shown("您的软件版本过低，请点击更新");
    }

    @Test
    public void menuOpensAboutAndExitClosesEveryScreen() throws Exception {
        loginAs("13800000043", "330100", "10");
        More more = launch(More.class);
        // About is launched too, so the test can show that exit finishes a screen other than the
        // one that asked.
        Activity about = launch(About.class);
        // A PopupMenu supplies a Menu for onCreateOptionsMenu to fill, because the test calls the
        // menu callbacks directly instead of opening the options panel.
        Menu menu = new PopupMenu(more, more.getWindow().getDecorView()).getMenu();
        more.onCreateOptionsMenu(menu);
        more.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.mnu_about));
        assertEquals(About.class.getName(), nextStarted().getComponent().getClassName());
        more.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.exit_progr));
        AlertDialog exit = shown("您确定要退出程序么?");
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(more.isFinishing());
        assertTrue(about.isFinishing());
        assertEquals("SESSION_ERROR", app.getSessionInfo().id);
    }

    /**
     * Fills the old, new and repeated password, presses OK, then idles the main looper so toasts
     * and dismissal take effect before the caller checks them.
     */
    private static void confirm(AlertDialog dialog, String old, String new1, String new2) {
        ((EditText) dialog.findViewById(R.id.et_changepsw_old)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_changepsw_new1)).setText(new1);
        ((EditText) dialog.findViewById(R.id.et_changepsw_new2)).setText(new2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a showing AlertDialog whose message view holds exactly this text. The null checks
     * cover the case of no dialog yet, or a dialog without a message view.
     */
    private static AlertDialog shown(String message) {
        waitFor(() -> {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView text = d == null ? null : d.findViewById(android.R.id.message);
            return text != null && d.isShowing() && message.equals(text.getText().toString());
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
