/*
 * Drives the transport query screens end to end: the data screen lists the query kinds, a row
 * opens TaInfoQuery with a method extra, the condition field is filled through a form dialog or by
 * typing, and the query button fetches result rows. The helpers share one pattern: fill opens and
 * confirms the field's form, query clicks and waits until loading ends with rows or a toast, and
 * rows and row turn the result list and the labels in app.transQueryData into comparable
 * "label=value" lines. Most tests call loginAs first, because a query without a login gets a
 * permission toast.
 */
package com.lorralio.logistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.lorralio.logistics.ui.More;
import com.lorralio.logistics.ui.TaData;
import com.lorralio.logistics.ui.TaInfoQuery;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TransQueryTest extends AppTestBase {

    /** The result list's rows as "label=value" lines. */
    private static String rows(TaInfoQuery screen) {
        // Each row view is built afresh with getView(i, null, lv), and texts puts label and value
        // on separate lines. Replacing only the first newline turns label L and value V into
        // "L=V\n", the same shape row() builds.
        ListView lv = screen.findViewById(R.id.lv_tainfo_query_result);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(texts(lv.getAdapter().getView(i, null, lv)).replaceFirst("\n", "="));
        }
        return sb.toString();
    }

    private String row(String key, String value) {
        // Labels are looked up in the loaded query data by field key, so expectations follow that
        // data's wording. The assertion fails on a key the data has no label for, since optString
        // then gives an empty label.
        String label = app.transQueryData.optString(key);
        assertFalse(key, label.isEmpty());
        return label + "=" + value + "\n";
    }

    /** Clicks the query button and waits for the answer's rows or a toast. */
    private static void query(TaInfoQuery screen) {
        // The toast record is cleared first so that a toast from an earlier query cannot end the
        // wait below at once.
        ShadowToast.reset();
        screen.findViewById(R.id.butn_tainfo_query).performClick();
        // The query counts as answered once the loading panel is hidden and either a toast
        // appeared or the list holds rows.
        waitFor(() -> !screen.findViewById(R.id.pnl_loading).isShown() && (ShadowToast.getLatestToast() != null
                || ((ListView) screen.findViewById(R.id.lv_tainfo_query_result)).getAdapter().getCount() > 0));
    }

    /** Opens the field's form, fills it and confirms with OK. */
    private static void fill(TaInfoQuery screen, String text, int... spinners) {
        // Clicking the condition field opens its form dialog, which then becomes the latest
        // dialog.
        EditText field = screen.findViewById(R.id.et_tainfo_query_grade);
        field.performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // Spinner positions are applied in order: the first int goes to item1 and the second to
        // item2. Passing one int leaves the second spinner as it is.
        int[] ids = {R.id.sp_transquery_item1, R.id.sp_transquery_item2};
        for (int i = 0; i < spinners.length; i++) {
            ((Spinner) form.findViewById(ids[i])).setSelection(spinners[i]);
        }
        ((EditText) form.findViewById(R.id.et_transquery_item1)).setText(text);
        // OK copies the form into the field's text and tag, which the query sends. settle lets
        // that happen before the caller reads the field.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Walks More, then TaData, then TaInfoQuery. The data table lists four query kinds, and its
     * first row opens the certificate query with method transportationEcert. A blank query is
     * refused with a toast before any rows are fetched.
     */
    @Test
    public void dataListsTheQueriesAndARowRunsItsFormQuery() throws Exception {
        loginAs("13800000009", "320100", "10");
        More more = launch(More.class);
        more.findViewById(R.id.butn_main_bom_data).performClick();
        TaData data = follow(TaData.class);
        TableLayout table = data.findViewById(R.id.tl_trans_query);
        assertEquals("从业资格查询\n车辆基本信息查询\n车辆营运信息查询\n运营车辆查询\n", texts(table));

        table.getChildAt(0).findViewById(R.id.tr_transitem_container).performClick();
        Intent next = nextStarted();
        assertEquals("transportationEcert", next.getStringExtra("method"));
        TaInfoQuery ecert = launch(TaInfoQuery.class, next);
        assertEquals("从业资格查询\n", texts(ecert.findViewById(R.id.pnl_tainfo_query_top)));

        query(ecert);
        assertEquals("请输入正确的搜索条件", ShadowToast.getTextOfLatestToast());

        // With spinner position 0 and an id number, the field shows the option and the text joined
        // by " , ", and its tag holds the option's code and the text, here {"0", id}.
        fill(ecert, "320102198001011234", 0);
        EditText field = ecert.findViewById(R.id.et_tainfo_query_grade);
        assertEquals("从业资格证 , 320102198001011234", field.getText().toString());
        assertArrayEquals(new String[] {"0", "320102198001011234"}, (String[]) field.getTag());
        query(ecert);
        String rows = rows(ecert);
        // Rows are matched through row(), so the expected labels come from the data. Name followed
        // by idcard must open the list.
        assertTrue(rows, rows.startsWith(row("name", "张伟") + row("idcard", "320102198001011234")));
        assertTrue(rows, rows.contains(row("cert_type", "道路货物运输驾驶员")));

        // the three-item form: plate (upper-cased when sent), colour and kind codes
        table.getChildAt(1).findViewById(R.id.tr_transitem_container).performClick();
        TaInfoQuery basic = follow(TaInfoQuery.class);
        // Spinner positions 2 and 1 display 黄 and 货车, and both give code H. The plate's lowercase
        // letter is upper-cased only in the tag; the field shows it as typed.
        fill(basic, "苏a12345", 2, 1);
        field = basic.findViewById(R.id.et_tainfo_query_grade);
        assertEquals("黄 , 货车 , 苏a12345", field.getText().toString());
        assertArrayEquals(new String[] {"苏A12345", "H", "H"}, (String[]) field.getTag());
        query(basic);
        assertTrue(rows(basic), rows(basic).contains(row("brand", "解放牌CA1250")));
    }

    /**
     * Without a login, the vehicle query gets a permission toast. After loginAs, the same query
     * answers. A repeat gives identical rows rather than doubled ones, and an unknown plate gives
     * an invalid-parameter toast and leaves the list empty.
     */
    @Test
    public void queryErrorsShowTheirToasts() throws Exception {
        Intent intent = new Intent().putExtra("method", "transVehicle").putExtra("text", "运营车辆查询");
        TaInfoQuery screen = launch(TaInfoQuery.class, intent);
        fill(screen, "苏A12345", 2, 1);
        query(screen);
        assertEquals("无权限进行此操作", ShadowToast.getTextOfLatestToast());

        loginAs("13800000009", "320100", "10");
        fill(screen, "苏A12345", 2, 1);
        query(screen);
        String answer = rows(screen);
        // a second query replaces the rows; a failed one leaves none
        query(screen);
        assertEquals(answer, rows(screen));
        fill(screen, "苏A99999", 2, 1);
        query(screen);
        assertEquals("无效的查询参数", ShadowToast.getTextOfLatestToast());
        assertEquals("", rows(screen));
    }

    /**
     * These methods have no form: clicking the field opens no dialog. The hint for methods ending
     * in Owner differs from the rest, and the typed text is sent as the condition.
     */
    @Test
    public void typedIdMethodsQueryTheirRecords() throws Exception {
        loginAs("13800000009", "320100", "10");
        String[][] cases = {
                {"transOwner", "320100000001", "legal_person", "陈明"},
                {"transCaseVehicle", "苏A12345", "punishment", "罚款2000元"},
                {"transCaseOwner", "320100000001", "punishment", "警告"},
                {"transCaseIdcard", "320102198001011234", "punishment", "罚款200元"}};
        for (String[] c : cases) {
            TaInfoQuery screen = launch(TaInfoQuery.class, new Intent().putExtra("method", c[0]));
            EditText field = screen.findViewById(R.id.et_tainfo_query_grade);
            field.performClick();
            assertNull(c[0], ShadowDialog.getLatestDialog());
            assertEquals(c[0], c[0].endsWith("Owner") ? "中间原中划线不用输入" : "请输入查询条件", field.getHint());
            field.setText(c[1]);
            query(screen);
            assertTrue(c[0] + rows(screen), rows(screen).contains(row(c[2], c[3])));
        }
    }
}
