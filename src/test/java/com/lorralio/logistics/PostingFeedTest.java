/*
 * Tests Main's region feed over the backend's seeded postings. The real ListView sits inside
 * PullToRefreshListView and is reached through getRefreshableView. Rows are counted without the
 * pull header and the footers, and row views are found relative to the first visible position.
 * Each test logs in and waits for the first load, then drives the type buttons, the refresh
 * button, touch drags, the load-more footer and scrolling, and finally InfoDetail's number picker
 * and PublisherDetail. Adapter items are HashMaps keyed by columns such as id, type and message.
 */
package com.lorralio.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorralio.logistics.ui.InfoDetail;
import com.lorralio.logistics.ui.Main;
import com.lorralio.logistics.ui.PublisherDetail;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Main's region feed, InfoDetail and PublisherDetail. */
public class PostingFeedTest extends AppTestBase {

    static ListView list(Main main) {
        return ((PullToRefreshListView) main.findViewById(R.id.lv_main_data)).getRefreshableView();
    }

    /** Rows shown: the adapter's count less the pull header and the two footers. */
    static int rows(ListView lv) {
        return lv.getAdapter().getCount() - 3;
    }

    private static View row(ListView lv, int position) {
        // Children cover only the visible rows, so the adapter position is offset by the first
        // visible one; position 0 is the pull header, so postings start at 1.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static String title(ListView lv, int position) {
        return ((TextView) row(lv, position).findViewById(R.id.tv_lv_item_title)).getText().toString();
    }

    private static Object id(ListView lv, int position) {
        return ((HashMap<?, ?>) lv.getAdapter().getItem(position)).get("id");
    }

    private static int icon(ListView lv, int position) {
        // getCreatedFromResId gives the resource the drawable came from, so the type icon can be
        // compared with an R.drawable id.
        return shadowOf(((ImageView) row(lv, position).findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    private static int background(Main main, int id) {
        // The selected type button shows the _pd variant of its background, and the others show
        // the plain one.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private Main loggedInMain() throws Exception {
        loginAs("13700000001", "320100", "20");
        Main main = launch(Main.class);
        waitFor(() -> rows(list(main)) > 0);
        settle();
        return main;
    }

    /** A vertical drag on the list, from y0 to y1 in steps. */
    private static void drag(ListView lv, int y0, int y1) {
        // Events share down time t and are spaced 16 ms apart in 20 px steps; the loop condition
        // flips with the direction, so drags up or down both stop at y1. Example: 10 to 210 sends
        // ten moves, at 30, 50 and so on up to 210, then UP at 210 with time t + 176.
        long t = SystemClock.uptimeMillis();
        int step = y1 > y0 ? 20 : -20, k = 1;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int y = y0 + step; y1 > y0 ? y <= y1 : y >= y1; y += step) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * k++, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * k, MotionEvent.ACTION_UP, 100, y1, 0));
        settle();
    }

    @Test
    public void feedShowsRegionRowsAndOpensDetail() throws Exception {
        Main main = loggedInMain();
        ListView lv = list(main);
        // region 320100: posting 4 (to 南京市) and 1 (from 玄武区), newest first; 6 is deleted
        assertEquals(2, rows(lv));
        assertEquals("北京市-朝阳区---17.5米平板车 求货\n14:00\n江苏省-南京市-玄武区---钢材20吨 求9.6米厢车\n08:00\n"
                + "点击加载更多\n", texts(lv));
        // Icons follow the posting type: row 1 is a car posting and row 2 a goods posting.
        assertEquals(R.drawable.icon_car, icon(lv, 1));
        assertEquals(R.drawable.icon_box, icon(lv, 2));
        // With no type chosen, the all button shows its pressed background.
        assertEquals(R.drawable.bg_main_top_all_pd, background(main, R.id.butn_main_top_all));

        // back only asks whether to exit; 取消 keeps Main open
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出程序么?", shadowOf(exit).getMessage());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());

        // Row 2 is posting 1, and its whole map goes to InfoDetail as the serializable data extra.
        lv.performItemClick(row(lv, 2), 2, 2);
        HashMap<?, ?> data = (HashMap<?, ?>) follow(InfoDetail.class).getIntent().getSerializableExtra("data");
        assertEquals(1, data.get("id"));
    }

    @Test
    public void typeButtonsRefreshAndPullReload() throws Exception {
        Main main = loggedInMain();
        ListView lv = list(main);
        // The car button filters the feed to car postings and moves the pressed background from
        // all to car.
        main.findViewById(R.id.butn_main_top_car).performClick();
        waitFor(() -> rows(lv) == 1);
        settle();
        assertEquals("北京市-朝阳区---17.5米平板车 求货", title(lv, 1));
        assertEquals(R.drawable.bg_main_top_car_pd, background(main, R.id.butn_main_top_car));
        assertEquals(R.drawable.bg_main_top_all, background(main, R.id.butn_main_top_all));

        // a switch while the last load still runs drops that load's rows
        main.findViewById(R.id.butn_main_top_all).performClick();
        main.findViewById(R.id.butn_main_top_box).performClick();
        // Only the box load's single goods row may remain; rows from the overtaken all load would
        // give two or more.
        waitFor(() -> rows(lv) == 1 && title(lv, 1).contains("钢材"));
        assertEquals(R.drawable.bg_main_top_car, background(main, R.id.butn_main_top_car));

        // the refresh button reloads the same type
        new UrlHelper(app).publish("1", "320104", "440106", "瓷砖8吨");
        main.findViewById(R.id.butn_main_top_ref).performClick();
        waitFor(() -> rows(lv) == 2);
        settle();
        assertEquals("江苏省-南京市-秦淮区---瓷砖8吨", title(lv, 1));

        // a pull down at the top of the list reloads too
        main.findViewById(R.id.butn_main_top_all).performClick();
        // Three rows: the two seeded postings and the one just published.
        waitFor(() -> rows(lv) == 3);
        new UrlHelper(app).publish("2", "320100", "310000", "空车回沪");
        // Dragging 200 px down from near the top pulls the header; the new type 2 (car) posting
        // then leads the list.
        drag(lv, 10, 210);
        waitFor(() -> rows(lv) == 4);
        settle();
        assertEquals("江苏省-南京市---空车回沪", title(lv, 1));
    }

    @Test
    public void olderRowsLoadByFooterAndByReachingTheEnd() throws Exception {
        loginAs("13700000001", "320100", "20");
        UrlHelper helper = new UrlHelper(app);
        // 22 goods postings plus the 2 seeded ones are more than one page of 20.
        for (int i = 0; i < 22; i++) {
            helper.publish("1", "320102", "330106", "货" + i);
        }
        Main main = launch(Main.class);
        ListView lv = list(main);
        waitFor(() -> rows(lv) == 20);
        // the footer sits at size + 2: "more" from the last id (9) appends 8, 7 and the seeded 4, 1
        lv.performItemClick(null, 22, 22);
        waitFor(() -> rows(lv) == 24);
        settle();
        // Ids run newest first: 28 tops the page and 9 ends it, so the new publishes hold ids 7 to
        // 28.
        assertEquals("[28, 9, 8, 7, 4, 1]", "[" + id(lv, 1) + ", " + id(lv, 20) + ", " + id(lv, 21) + ", "
                + id(lv, 22) + ", " + id(lv, 23) + ", " + id(lv, 24) + "]");

        // after a reload, scrolling to the last row loads the next page the same way
        main.findViewById(R.id.butn_main_top_ref).performClick();
        waitFor(() -> rows(lv) == 20);
        settle();
        // Drags upward until the last adapter position is visible, at most 20 times, so a list
        // that never reaches the end cannot loop forever.
        for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getAdapter().getCount() - 1; i++) {
            drag(lv, lv.getHeight() - 10, 10);
        }
        waitFor(() -> rows(lv) == 24);
        // Row 23 is again seeded posting 4, just as after the footer click.
        assertEquals(4, id(lv, 23));
    }

    private Intent chooseNumber(InfoDetail detail, int button, int which) {
        // Opens the number dialog from a button, checks that entry 1 is the landline, selects
        // entry which, confirms, and returns the Intent that was started.
        detail.findViewById(button).performClick();
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("025-83000001", shadowOf(numbers).getItems()[1]);
        numbers.getListView().performItemClick(null, which, which);
        numbers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return nextStarted();
    }

    @Test
    public void detailOffersNumbersAndOpensPublisher() throws Exception {
        ListView lv = list(loggedInMain());
        lv.performItemClick(row(lv, 2), 2, 2);
        InfoDetail detail = follow(InfoDetail.class);
        // The publisher's mobile and landline are joined by a comma here, and the dialog offers
        // them as entries 0 and 1.
        assertEquals("出发地：江苏省-南京市-玄武区\n目的地：浙江省-杭州市-西湖区\n备注信息：\n钢材20吨\n求9.6米厢车\n"
                + "发布人的联系方式：\n13900000001,025-83000001\n", texts(detail.findViewById(R.id.ll_detail_content)));

        Intent dial = chooseNumber(detail, R.id.butn_detail_tel, 1);
        // Entry 1 dials the landline with a tel: URI; entry 0 below texts the mobile with smsto:.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:025-83000001", dial.getDataString());
        Intent sms = chooseNumber(detail, R.id.butn_detail_sms, 0);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000001", sms.getDataString());

        detail.findViewById(R.id.butn_detail_pub_detl).performClick();
        PublisherDetail publisher = follow(PublisherDetail.class);
        ViewGroup content = publisher.findViewById(R.id.ll_detail_content);
        // The publisher content arrives later, and seven child rows mean every field has been
        // filled.
        waitFor(() -> content.getChildCount() == 7);
        assertEquals("用户名：13900000001\n名称：宁通物流有限公司\n身份证：320102198001011234\n地区：江苏省-南京市\n"
                + "地址：南京市玄武区中山路1号\n电话：025-83000001\n手机：13900000001\n", texts(content));

        // Launched directly instead of from a detail, the screen toasts that no contact was found
        // and adds no rows.
        PublisherDetail none = launch(PublisherDetail.class);
        assertEquals("未找到该联系人信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.ll_detail_content)).getChildCount());
    }
}
