/*
 * Tests the Regisiter screen. The address and user-type pickers fill their fields with display
 * text and a code tag, submit sends the form, and each failure toast is matched in turn. The first
 * test also follows the success path back into a Login built with an ActivityController, so the
 * returned intent can go through newIntent to that same instance, which fills in the phone and
 * logs in.
 */
package com.lorralio.logistics.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorralio.logistics.AppTestBase;
import com.lorralio.logistics.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

    @Test
    public void registerThenLoginFillsAndLogsIn() throws Exception {
        // Login is built and kept through its controller rather than launch, so it can later
        // receive the returned intent via newIntent.
        ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();
        login.get().findViewById(R.id.butn_login_reg).performClick();
        Regisiter reg = follow(Regisiter.class);

        reg.findViewById(R.id.et_reg_addr).performClick();
        AlertDialog picker = latestDialog();
        Spinner province = picker.findViewById(R.id.sper_proe);
        // Province position 2 and city position 1 give "江苏省 南京市" with tag 320100. settle after
        // each selection lets its handlers run before the next step.
        province.setSelection(2);
        settle();
        Spinner city = picker.findViewById(R.id.sper_city);
        city.setSelection(1);
        settle();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        EditText addr = reg.findViewById(R.id.et_reg_addr);
        assertEquals("江苏省 南京市", addr.getText().toString());
        assertEquals("320100", addr.getTag());

        reg.findViewById(R.id.et_reg_type).performClick();
        AlertDialog types = latestDialog();
        ListView list = types.getListView();
        // Item 4 in the type list shows 物流企业 and tags the field with code 22. performItemClick
        // needs the child view, its position and its id.
        list.performItemClick(list.getChildAt(4), 4, 4);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        EditText type = reg.findViewById(R.id.et_reg_type);
        assertEquals("物流企业", type.getText().toString());
        assertEquals("22", type.getTag());

        ((EditText) reg.findViewById(R.id.et_reg_phone)).setText("13800000009");
        ((EditText) reg.findViewById(R.id.et_reg_account)).setText("wangwu");
        ((EditText) reg.findViewById(R.id.et_reg_pwd)).setText("654321");
        reg.findViewById(R.id.btn_reg_submit).performClick();
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog ok = latestDialog();
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // OK on the success dialog starts Login with phone and psword extras, and the account name
        // is already stored as the username.
        Intent back = nextStarted();
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        assertEquals("13800000009", back.getStringExtra("phone"));
        assertEquals("654321", back.getStringExtra("psword"));
        assertEquals("wangwu", app.getUsername());
        // Login is declared singleTask, so the intent goes to the existing instance through
        // newIntent instead of a new launch.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, Login.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        login.newIntent(back);
        waitFor(() -> login.get().isFinishing());
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("13800000009", ((EditText) login.get().findViewById(R.id.et_login_account)).getText().toString());
        // After login, type code 22 is read back as user type "2".
        assertEquals("2", app.getUserType());
        assertEquals("320100", app.getAddrCode());
    }

    @Test
    public void missingFieldsAndServerCodesShowTheirMessages() {
        Regisiter reg = launch(Regisiter.class);
        EditText phone = reg.findViewById(R.id.et_reg_phone);
        EditText addr = reg.findViewById(R.id.et_reg_addr), type = reg.findViewById(R.id.et_reg_type);
        EditText password = reg.findViewById(R.id.et_reg_pwd);
        password.setText("123123");
        // place and type typed by keyboard, with no dialog: the server refuses the place
        addr.setText("南京");
        phone.setText("13800000013");
        type.setText("货主");
        submit(reg, "无效城市");
        addr.setText("");
        phone.setText("");
        type.setText("");
        submit(reg, "请填写注册地址");
        reg.findViewById(R.id.et_reg_addr).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("110000", reg.findViewById(R.id.et_reg_addr).getTag());
        submit(reg, "请填写手机号码");
        phone.setText("1380000");
        submit(reg, "请选择用户类型");
        reg.findViewById(R.id.et_reg_type).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("10", reg.findViewById(R.id.et_reg_type).getTag());
        submit(reg, "无效手机号");
        phone.setText("13900000001");
        // 13900000001 is already registered. After 13800000011 succeeds, 13800000012 fails because
        // the device is the same.
        submit(reg, "用户名已注册");
        phone.setText("13800000011");
        password.setText("");
        submit(reg, "无效密码");
        password.setText("123123");
        submit(reg, "注册成功");
        phone.setText("13800000012");
        submit(reg, "该设备已被注册");
    }

    private static void submit(Regisiter reg, String toast) {
        reg.findViewById(R.id.btn_reg_submit).performClick();
        // Without a toast reset, each expected text must differ from the previous one, which holds
        // for every call above.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static AlertDialog latestDialog() {
        // Waits until the latest dialog exists and is showing, then returns it cast to
        // AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
