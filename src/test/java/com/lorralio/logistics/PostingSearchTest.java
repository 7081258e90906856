/*
 * Tests InfoSearch and SearchResult together. The search drawer opens from the top button, and
 * place dialogs pick from province and city lists, with long-press multi-select for destinations.
 * A search adds a history row and starts SearchResult, passing the query fields and the found
 * postings as Intent extras. SearchResult pages from the last id through its footer and refreshes
 * with the same query. Its empty view has two links, one to a reset InfoSearch and one to
 * InfoIssue. search waits for the started Intent and takes it, so later peeks see only newer
 * starts.
 */
package com.lorralio.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorralio.logistics.ui.InfoIssue;
import com.lorralio.logistics.ui.InfoSearch;
import com.lorralio.logistics.ui.SearchResult;
import com.lorralio.logistics.view.ClickableUrlSpan;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** InfoSearch (drawer, pickers, history) and SearchResult (paging, refresh, empty view). */
public class PostingSearchTest extends AppTestBase {

    private static void clickItem(ListView lv, int position) {
        settle();
        // Maps the position to a visible child as the feed tests do, and settles before reading
        // children and again after the click.
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
        settle();
    }

    private static void pick(InfoSearch search, int field, int... positions) {
        // Clicks one list per given position, province and then city, in the dialog the field
        // opens, then confirms.
        search.findViewById(field).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        int[] lists = {R.id.provinces, R.id.cities};
        for (int i = 0; i < positions.length; i++) {
            clickItem(d.findViewById(lists[i]), positions[i]);
        }
        if (field == R.id.et_search_destion) {
            assertEquals("长按城市列表开启多选！", ((TextView) d.findViewById(R.id.txt_address_display)).getText());
            // a long press on the next city turns multi-select on, its release adds that city
            ListView cities = d.findViewById(R.id.cities);
            // positions[1] + 1 is the child after the city just tapped, which assumes the dialog
            // list is not scrolled.
            View city = cities.getChildAt(positions[1] + 1);
            float y = city.getTop() + city.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            cities.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
            // Idling the main looper past the long-press timeout, with a 200 ms margin, lets the
            // pending long press fire before UP.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
            cities.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
            settle();
            assertEquals("开启多选模式", ShadowToast.getTextOfLatestToast());
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static Intent search(InfoSearch search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText(keyword);
        search.findViewById(R.id.butn_search).performClick();
        // The search finishes asynchronously, so the Intent is awaited and then consumed with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(search.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(search.getApplication()).getNextStartedActivity();
    }

    private static int rows(SearchResult result) {
        // One adapter entry, the footer, is not a posting row.
        return ((ListView) result.findViewById(R.id.lv_main_data)).getAdapter().getCount() - 1;
    }

    @Test
    public void searchAddsHistoryAndOpensResults() throws Exception {
        loginAs("13700000003", "320100", "20");
        InfoSearch search = launch(InfoSearch.class);
        View drawer = search.findViewById(R.id.drawer);
        // The drawer starts hidden; the top button shows it and button_close hides it, and it is
        // opened again for the picks.
        assertEquals(View.GONE, drawer.getVisibility());
        search.findViewById(R.id.btn_search_top_submit).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        search.findViewById(R.id.button_close).performClick();
        assertEquals(View.GONE, drawer.getVisibility());
        search.findViewById(R.id.btn_search_top_submit).performClick();

        pick(search, R.id.et_search_departure, 2);
        assertEquals("江苏省", ((TextView) search.findViewById(R.id.et_search_departure)).getText().toString());
        Intent results = search(search, "");
        // Picking only a province fills the field with its name, sends its code as from, and the
        // search type defaults to 1, goods.
        assertEquals("320000", results.getStringExtra("from"));
        assertEquals("1", results.getStringExtra("type"));
        ListView history = search.findViewById(R.id.lv_his_data);
        settle();
        // One search adds one history row showing the departure and an open destination.
        assertEquals(1, history.getChildCount());
        assertTrue(texts(history).startsWith("江苏省 → 不限\n货源  "));

        SearchResult result = launch(SearchResult.class, results);
        settle();
        assertEquals("江苏省-无锡市---机械配件5吨\n10:30\n江苏省-南京市-玄武区---钢材20吨 求9.6米厢车\n08:00\n点击加载更多\n",
                texts(result.findViewById(R.id.lv_main_data)));

        // a history row runs its search again
        clickItem(history, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent again = follow(SearchResult.class).getIntent();
        assertEquals("320000", again.getStringExtra("from"));
        assertEquals(2, ((List<?>) again.getSerializableExtra("data")).size());
    }

    @Test
    public void destinationMultiSelectNoConditionAndOfferToPublish() throws Exception {
        loginAs("13700000003", "320100", "22");
        new UrlHelper(app).publish("1", "320104", "330203", "木材12吨");
        InfoSearch search = launch(InfoSearch.class);
        search.findViewById(R.id.btn_search_top_submit).performClick();
        search.findViewById(R.id.butn_search).performClick();
        // With no place and no keyword, the search is refused with a toast.
        assertEquals("至少提供一个搜索条件", ShadowToast.getTextOfLatestToast());

        // 浙江省: 杭州市, and 宁波市 by multi-select; the two ids go as one key
        pick(search, R.id.et_search_destion, 3, 1);
        TextView to = search.findViewById(R.id.et_search_destion);
        assertEquals("杭州市 宁波市 ", to.getText().toString());
        assertEquals("330100330200", to.getTag());
        List<?> found = (List<?>) search(search, "").getSerializableExtra("data");
        // The new posting to 330203 and the seeded one to 330106 both match the two-city
        // destination.
        assertEquals("木材12吨|钢材20吨 求9.6米厢车", ((HashMap<?, ?>) found.get(0)).get("message") + "|"
                + ((HashMap<?, ?>) found.get(1)).get("message"));

        // nothing found: the offer to publish opens InfoIssue for the other side (goods search -> car)
        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("无此货");
        // The previous dialog is kept so the wait can tell when the offer dialog appears.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        search.findViewById(R.id.butn_search).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != picker);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有找到符合条件的信息，一键发布您的需求信息吗？", shadowOf(offer).getMessage());
        // The search that found nothing still added a history row, making two.
        assertEquals(2, ((ListView) search.findViewById(R.id.lv_his_data)).getAdapter().getCount());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        InfoIssue issue = follow(InfoIssue.class);
        // A goods search that found nothing offers a car posting: extra 1 starts InfoIssue with
        // car checked.
        assertEquals("1", issue.getIntent().getStringExtra(InfoIssue.SPE_ISSUE_SELECT));
        assertTrue(((RadioButton) issue.findViewById(R.id.rb_info_issue_car)).isChecked());
    }

    @Test
    public void resultsPageRefreshEmptyViewAndSearchAgain() throws Exception {
        loginAs("13700000003", "320100", "20");
        UrlHelper helper = new UrlHelper(app);
        for (int i = 0; i < 22; i++) {
            helper.publish("1", "440106", "320102", "瓷砖" + i);
        }
        // Built through a controller so that newIntent can later hand the reset Intent to this
        // single-task InfoSearch.
        ActivityController<InfoSearch> controller = Robolectric.buildActivity(InfoSearch.class,
                new Intent(app, InfoSearch.class)).setup();
        InfoSearch search = controller.get();
        search.findViewById(R.id.btn_search_top_submit).performClick();
        // Position 4 is the province where all 22 postings start.
        pick(search, R.id.et_search_departure, 4);
        SearchResult result = launch(SearchResult.class, search(search, "瓷砖"));
        ListView lv = result.findViewById(R.id.lv_main_data);
        assertEquals(20, rows(result));

        // the footer (position size) loads the next page from the last id
        clickItem(lv, 20);
        waitFor(() -> rows(result) == 22);
        // The second page adds the last two postings, ending with the first one published.
        assertEquals("瓷砖0", ((HashMap<?, ?>) lv.getAdapter().getItem(21)).get("message"));
        // refresh searches again from the start
        result.findViewById(R.id.butn_main_top_ref).performClick();
        waitFor(() -> rows(result) == 20);

        // all deleted by their owner: a refresh empties the list and the empty view shows
        JSONArray mine = new JSONObject(helper.mineMessage()).getJSONArray("messages");
        for (int i = 0; i < mine.length(); i++) {
            helper.mineMessageStatus(String.valueOf(mine.getJSONObject(i).getInt("id")), "2");
        }
        result.findViewById(R.id.butn_main_top_ref).performClick();
        settle();
        // Waits for the loading view to go; only then is the empty view, android.R.id.text1,
        // checked.
        waitFor(() -> !result.getMainLoadingView().isShown());
        TextView empty = result.getWindow().getDecorView().findViewById(android.R.id.text1);
        assertTrue(empty.isShown());
        assertTrue(texts(empty).startsWith("没有找到符合条件的信息"));
        // The empty text holds clickable spans: the second starts InfoIssue, and the first
        // finishes the results and starts InfoSearch.
        ClickableUrlSpan[] links = ((Spanned) empty.getText()).getSpans(0, empty.length(), ClickableUrlSpan.class);
        links[1].onClick(empty);
        assertEquals(InfoIssue.class.getName(), nextStarted().getComponent().getClassName());
        links[0].onClick(empty);
        assertTrue(result.isFinishing());
        Intent reset = nextStarted();
        assertEquals(InfoSearch.class.getName(), reset.getComponent().getClassName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, InfoSearch.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // The reset Intent reaches the existing InfoSearch and clears the departure field.
        controller.newIntent(reset);
        assertEquals("", ((TextView) search.findViewById(R.id.et_search_departure)).getText().toString());

        // places cleared: a keyword alone finds postings from anywhere
        Intent found = search(search, "钢材");
        // With no departure chosen, from is an empty string rather than absent, and only the
        // seeded posting matches the keyword.
        assertEquals("", found.getStringExtra("from"));
        assertEquals(1, ((List<?>) found.getSerializableExtra("data")).size());

        // an afternoon posting shows its time in 24-hour form
        search.findViewById(R.id.rb_search_car).performClick();
        SearchResult cars = launch(SearchResult.class, search(search, "平板车"));
        assertEquals("北京市-朝阳区---17.5米平板车 求货\n14:00\n点击加载更多\n", texts(cars.findViewById(R.id.lv_main_data)));
    }
}
