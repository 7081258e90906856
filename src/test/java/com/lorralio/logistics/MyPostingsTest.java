/*
 * Tests the owner's own postings list reached from More. Two postings are published as the
 * logged-in user, and the list opens from the Intent that More starts. Each posting's detail sets
 * it to dealt or deleted through a confirm dialog. After a change the detail finishes and starts
 * MyLogiInfo again; that activity is single-task, so the Intent goes through newIntent on the same
 * controller, and the test waits for the reloaded row's flag. The run ends by resetting the
 * backend, so the next change is refused.
 */
package com.lorralio.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorralio.logistics.ui.More;
import com.lorralio.logistics.ui.MyLogiInfo;
import com.lorralio.logistics.ui.MyLoginfoDetail;

import java.util.Map;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** More → my info: MyLogiInfo and MyLoginfoDetail's deal/delete. */
public class MyPostingsTest extends AppTestBase {

    private static int rows(ListView lv) {
        // One adapter entry is not a posting, so it is subtracted; rows(lv) == 2 means both
        // postings have loaded.
        return lv.getAdapter().getCount() - 1;
    }

    private MyLoginfoDetail open(ListView lv, int position) {
        settle();
        // Positions serve directly as child indexes, which holds only while the list is scrolled
        // to its top.
        lv.performItemClick(lv.getChildAt(position), position, position);
        return follow(MyLoginfoDetail.class);
    }

    private static String state(MyLoginfoDetail detail) {
        return ((TextView) detail.findViewById(R.id.tv_info_detail_state)).getText().toString();
    }

    private static String fields(MyLoginfoDetail detail) {
        // Joins from, to, remark and phone with '|' and then adds the state text, so one
        // assertEquals covers the whole detail.
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.tv_info_detail_from, R.id.tv_info_detail_to, R.id.tv_info_detail_remark,
                R.id.tv_info_detail_tel}) {
            sb.append(((TextView) detail.findViewById(id)).getText()).append('|');
        }
        return sb + state(detail);
    }

    private static AlertDialog confirm(MyLoginfoDetail detail, int button) {
        // Presses a state button, accepts the latest dialog with its positive button and settles;
        // the dialog is returned so its message can be checked.
        detail.findViewById(button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return d;
    }

    @Test
    public void dealAndDeleteMyPostings() throws Exception {
        loginAs("13700000004", "320100", "20");
        UrlHelper helper = new UrlHelper(app);
        helper.publish("1", "320102", "330106", "钢管 6吨");
        helper.publish("1", "320104", "440300", "电器3方");
        More more = launch(More.class);
        more.findViewById(R.id.tbr_more_myinfo).performClick();
        Intent mine = nextStarted();
        ActivityController<MyLogiInfo> list = Robolectric.buildActivity(MyLogiInfo.class, mine).setup();
        ListView lv = list.get().findViewById(R.id.lv_main_data);
        waitFor(() -> rows(lv) == 2);
        settle();
        // Newest first: the second publish, from 320104, is row 0.
        assertTrue(texts(lv).startsWith("江苏省-南京市-秦淮区---电器3方\n"));
        // times show in 24-hour form
        TextView date = lv.getChildAt(0).findViewById(R.id.tv_lv_item_date);
        ((SimpleAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getViewBinder()
                .setViewValue(date, null, "2024-05-04 14:00:00");
        assertEquals("14:00", date.getText().toString());

        // Position 1 is the first posting published, 320102 to 330106; the space in its remark
        // becomes a line break in the detail.
        MyLoginfoDetail detail = open(lv, 1);
        assertEquals("江苏省-南京市-玄武区|\n浙江省-杭州市-西湖区|\n钢管\n6吨|\n13700000004|已发布", fields(detail));

        // On this screen butn_detail_tel sets the dealt state, as the later state check shows.
        AlertDialog d = confirm(detail, R.id.butn_detail_tel);
        assertEquals("您确定要把该条信息状态设置成 成交 么?", shadowOf(d).getMessage());
        waitFor(detail::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        Intent back = nextStarted();
        assertEquals(MyLogiInfo.class.getName(), back.getComponent().getClassName());
        // The launch mode explains the newIntent below: a single-task MyLogiInfo takes the Intent
        // in place instead of starting a new instance.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MyLogiInfo.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        list.newIntent(back);
        // String.valueOf lets the check match deal whether the map holds it as a number or as a
        // string.
        waitFor(() -> "1".equals(String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(1)).get("deal"))));
        assertEquals("已成交", state(open(lv, 1)));

        detail = open(lv, 0);
        // butn_detail_sms is the delete action and is confirmed the same way.
        confirm(detail, R.id.butn_detail_sms);
        waitFor(detail::isFinishing);
        list.newIntent(nextStarted());
        waitFor(() -> "1".equals(String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(0)).get("deleted"))));
        detail = open(lv, 0);
        assertEquals("已删除", state(detail));

        // a refused change (session dropped) toasts and keeps the detail open
        BackendServer.reset();
        // The same button is pressed on the now deleted posting; the refusal must leave the screen
        // open and start nothing, so nextStarted returns null.
        confirm(detail, R.id.butn_detail_tel);
        waitFor(() -> "未知错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        assertEquals(null, nextStarted());
    }
}
