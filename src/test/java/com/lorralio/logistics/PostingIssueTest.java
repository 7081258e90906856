/*
 * Drives InfoIssue, the posting form. Place dialogs pick a province, city and county through three
 * spinners, and an extra-info dialog turns weight and length into a sentence. Each change rewrites
 * the remark built from departure, destinations and extras. In these tests the third loginAs
 * argument decides which posting types are enabled: 20 gives goods only, 22 both, 10 car only.
 * Publishing goes to the backend, and the result is checked in Main's feed or in the user's own
 * message list; resetting the backend makes the next publish fail.
 */
package com.lorralio.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorralio.logistics.ui.InfoIssue;
import com.lorralio.logistics.ui.Main;
import com.lorralio.logistics.view.InfoIssueItemView;

import java.util.HashMap;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** InfoIssue: places, extra info, remark and publishing. */
public class PostingIssueTest extends AppTestBase {

    /** Picks province/city/county positions in the place dialog a button opens. */
    private static void add(InfoIssue issue, int button, int... positions) {
        // Each selection is settled before the next, since the lower spinner's choices follow the
        // one above it.
        issue.findViewById(button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        settle();
        int[] ids = {R.id.sper_proe, R.id.sper_city, R.id.sper_county};
        for (int i = 0; i < 3; i++) {
            ((Spinner) d.findViewById(ids[i])).setSelection(positions[i]);
            settle();
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static TableLayout table(InfoIssue issue, int id) {
        return issue.findViewById(id);
    }

    private static String row(InfoIssue issue, int table) {
        // Child 0 of each table is its header, so child 1 is the first added item; an empty table
        // has one child.
        return ((InfoIssueItemView) table(issue, table).getChildAt(1)).getText();
    }

    private static void extra(String weight, String length) {
        // Fills the latest extra-info dialog and presses OK; with an empty weight the dialog stays
        // open, as the third test checks.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_transquery_weight)).setText(weight);
        ((EditText) d.findViewById(R.id.et_transquery_length)).setText(length);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String remark(InfoIssue issue) {
        return ((TextView) issue.findViewById(R.id.et_info_issue_remark)).getText().toString();
    }

    private static void click(InfoIssue issue, int id, String toast) {
        issue.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static boolean enabled(InfoIssue issue, int id) {
        return issue.findViewById(id).isEnabled();
    }

    @Test
    public void publishGoodsPostingThenFeedHoldsIt() throws Exception {
        loginAs("13700000002", "320100", "20");
        InfoIssue issue = launch(InfoIssue.class);
        assertTrue(((RadioButton) issue.findViewById(R.id.rb_info_issue_goods)).isChecked());
        assertFalse(enabled(issue, R.id.rb_info_issue_car));

        // Position 0 in the city and county spinners means the whole province or city, so 2, 1, 1
        // picks a county, sent below as 320102.
        add(issue, R.id.butn_info_issue_deptre_add, 2, 1, 1);
        add(issue, R.id.butn_info_issue_destion_add, 3, 1, 2);
        issue.findViewById(R.id.butn_info_issue_extra1_add).performClick();
        extra("5", "12");
        // For goods the sentence offers goods by weight, asks for a truck of the given length and
        // ends with a contact line.
        assertEquals("有普货5吨 求12米平板车 有车速联系", row(issue, R.id.tb_info_issue_extra1));
        assertEquals("江苏省-南京市-玄武区 出发 \n目的地-(浙江省-杭州市-西湖区)\n有普货5吨\n求12米平板车\n有车速联系 ",
                remark(issue));

        issue.findViewById(R.id.butn_info_issue).performClick();
        waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
        ListView lv = PostingFeedTest.list(follow(Main.class));
        waitFor(() -> PostingFeedTest.rows(lv) > 0);
        HashMap<?, ?> top = (HashMap<?, ?>) lv.getAdapter().getItem(1);
        // The newest posting, at position 1 after the pull header, carries type 1, both county
        // codes and the remark exactly as its message.
        assertEquals("1|320102|330106|" + remark(issue),
                top.get("type") + "|" + top.get("from_code") + "|" + top.get("to_code") + "|" + top.get("message"));
    }

    @Test
    public void placeLimitsRemovalAndPublishChecks() throws Exception {
        loginAs("13700000002", "320100", "22");
        InfoIssue issue = launch(InfoIssue.class);
        assertTrue(enabled(issue, R.id.rb_info_issue_car) && enabled(issue, R.id.rb_info_issue_goods));
        assertTrue(((RadioButton) issue.findViewById(R.id.rb_info_issue_goods)).isChecked());
        // The top publish button checks for a departure before anything else.
        click(issue, R.id.butn_issue_top_issue, "请选择一个出发地");

        add(issue, R.id.butn_info_issue_deptre_add, 2, 1, 0);
        click(issue, R.id.butn_info_issue_deptre_add, "出发地最多只能有1个!");
        issue.findViewById(R.id.tb_info_issue_deptre_title).performClick();
        // Tapping the title once the single departure slot is taken opens no new dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(issue, R.id.butn_info_issue, "请选择一个目的地");
        add(issue, R.id.butn_info_issue_destion_add, 2, 1, 0);
        // Identical departure and destination picks are refused.
        click(issue, R.id.butn_info_issue, "出发地和目的地不能相同");

        for (int i = 1; i <= 4; i++) {
            // The destination title adds a place just as the add button does; four more reach the
            // limit of five, and the duplicate 南京市 is accepted among destinations.
            add(issue, R.id.tb_info_issue_destion_title, i, 1, 0);
        }
        click(issue, R.id.butn_info_issue_destion_add, "目的地最多只能有5个!");
        issue.findViewById(R.id.tb_info_issue_destion_title).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("江苏省-南京市 出发 \n目的地-(江苏省-南京市,上海市-黄浦区,江苏省-南京市,浙江省-杭州市,广东省-广州市)\n",
                remark(issue));

        // rows are removed in any order, each by its own button
        TableLayout to = table(issue, R.id.tb_info_issue_destination);
        // Rows shift up after each removal, so removing child 1, child 1 and then child 3 deletes
        // the first 南京市, then 上海市, then 广东省.
        for (int child : new int[] {1, 1, 3}) {
            to.getChildAt(child).findViewById(R.id.btn_info_issue_sub).performClick();
        }
        assertEquals("江苏省-南京市 出发 \n目的地-(江苏省-南京市,浙江省-杭州市)\n", remark(issue));
        // Clicking the departure row itself removes it, and the remark loses its departure line.
        table(issue, R.id.tb_info_issue_departure).getChildAt(1).performClick();
        assertEquals("目的地-(江苏省-南京市,浙江省-杭州市)\n", remark(issue));

        // only the first destination goes: 北京市-朝阳区 to 江苏省-南京市
        add(issue, R.id.butn_info_issue_deptre_add, 0, 2, 0);
        // Choosing car makes the sent posting type 2; the destination sent is the whole city,
        // 320100.
        issue.findViewById(R.id.rb_info_issue_car).performClick();
        issue.findViewById(R.id.butn_info_issue).performClick();
        waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Index 0 of the user's message list is taken to be this publish.
        JSONObject sent = new JSONObject(new UrlHelper(app).mineMessage()).getJSONArray("messages").getJSONObject(0);
        assertEquals("2|110105|320100", sent.get("type") + "|" + sent.get("from_code") + "|" + sent.get("to_code"));

        // a dropped session makes the server refuse
        BackendServer.reset();
        issue.findViewById(R.id.butn_info_issue).performClick();
        waitFor(() -> "发布失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void extraInfoRefusesEmptyWeightAndFollowsType() throws Exception {
        loginAs("13700000002", "320100", "10");
        InfoIssue issue = launch(InfoIssue.class);
        // Type 10 starts the form on car, with goods disabled.
        assertTrue(((RadioButton) issue.findViewById(R.id.rb_info_issue_car)).isChecked());
        assertFalse(enabled(issue, R.id.rb_info_issue_goods));

        issue.findViewById(R.id.tb_info_issue_extra1_title).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // An empty weight is refused with a toast; the dialog stays open and the table keeps only
        // its header.
        extra("", "9.6");
        assertEquals("请输入必填项", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals(1, table(issue, R.id.tb_info_issue_extra1).getChildCount());
        extra("30", "9.6");
        assertFalse(d.isShowing());
        // For car the sentence offers the vehicle's length and load and asks for goods.
        assertEquals("有9.6米平板车,载重30吨 求普货 有货速联系", row(issue, R.id.tb_info_issue_extra1));

        // a second sentence replaces the first
        issue.findViewById(R.id.butn_info_issue_extra1_add).performClick();
        // An empty length drops the length from the sentence, the table keeps a single item, and
        // the remark splits the new sentence into lines.
        extra("20", "");
        assertEquals(2, table(issue, R.id.tb_info_issue_extra1).getChildCount());
        assertEquals("有平板车,载重20吨\n求普货\n有货速联系 ", remark(issue));
    }
}
