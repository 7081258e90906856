/*
 * Tests the UserInfo screen reached from More. The profile table fills from the server, edits are
 * sent only after a password dialog, and the saved values are read back through
 * UrlHelper.mineProfile. The password helper opens the dialog from the submit button, types the
 * password and presses OK.
 */
package com.lorralio.logistics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TableLayout;

import com.lorralio.logistics.AppTestBase;
import com.lorralio.logistics.R;
import com.lorralio.logistics.UrlHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserInfoTest extends AppTestBase {

    @Test
    public void showsProfileAndUpdatesItBehindThePassword() throws Exception {
        loginAs("13800000031", "320100", "22");
        More more = launch(More.class);
        more.findViewById(R.id.tbr_more_account_manager).performClick();
        UserInfo info = follow(UserInfo.class);
        TableLayout table = info.findViewById(R.id.tl_userinfo_content);
        // The table gets rows only after the profile arrives, so the test waits before reading it.
        // Edits are found by the tag each field carries.
        waitFor(() -> table.getChildCount() > 0);
        String shown = texts(table);
        assertTrue(shown, shown.contains("账号：\n13800000031\n所在地区：\n南京市\n用户类型：\n物流企业\n"));

        ((EditText) table.findViewWithTag("真实姓名")).setText("张三");
        ((EditText) table.findViewWithTag("联系地址")).setText("南京市中山路2号");
        ((EditText) table.findViewWithTag("固定电话")).setText("025-83000002");
        // An empty password is refused on the screen. A wrong one is sent, fails, and keeps the
        // screen open. The right one saves the profile and finishes the screen.
        password(info, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        password(info, "000000");
        waitFor(() -> "更新失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        password(info, "123123");
        waitFor(info::isFinishing);
        assertEquals("更新成功!", ShadowToast.getTextOfLatestToast());
        JSONObject profile = new JSONObject(new UrlHelper(app).mineProfile());
        assertEquals("张三", profile.getString("name"));
        assertEquals("南京市中山路2号", profile.getString("addr"));
        assertEquals("025-83000002", profile.getString("tel"));
    }

    private static void password(UserInfo info, String password) {
        info.findViewById(R.id.butn_userinfo_submit).performClick();
        // settle lets the password dialog show before it is read as the latest dialog, and the
        // second settle lets the click's handling run before the caller checks toasts.
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_userinfo_password_edit)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
