/*
 * Shows the home list of entries and keeps it filled through DoLoadMainDataTask. Every load
 * reports back through one shared callback, which appends the returned rows to mDataSource and
 * tells the adapter. A fresh load (pull-to-refresh, a top filter button, the refresh button)
 * cancels any running task and clears the list first. Paging (reaching the list end, or tapping
 * past the rows) keeps the rows and passes the last row's id. mCurrentType holds the filter code
 * sent with each request, and addrCode is read from the application object in onCreate before the
 * first load; a static helper also builds a JSON string of device identifiers.
 */
package com.lorralio.logistics.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoLoadMainDataTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.ListFooterView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

//首页数据
public class Main extends BaseActivity {

    /**
     * The load in flight; reloads and paging loads cancel it while it is still running, so only
     * one task at a time feeds the shared callback.
     */
    private DoLoadMainDataTask mLoadMainDataTask;
    private ListFooterView mFooterView;
    private SimpleAdapter mAdapter;
    private SimpleAdapter.ViewBinder mBinder;
    private List<HashMap<String, Object>> mDataSource;
    private ListView mListView;
    /**
     * Filter code sent as the first request argument: "0" for all, "2" for car, "1" for box, as
     * set by the top buttons; the same "2"/"1" codes pick the row icons in the binder.
     */
    private String mCurrentType = "0";
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Area code from LogisticsApplication, read once in onCreate and sent as the second argument
     * of every load.
     */
    private String addrCode;

    /**
     * Paging cursor: the "id" of the last row as a string, or null when the list is empty, as it
     * is right after reloadListViewData clears it.
     */
    private String getLastId() {
        return mDataSource.isEmpty() ? null : StringUtils.convertSafeString(
                mDataSource.get(mDataSource.size() - 1).get("id"));
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parant, View target,
                int position, long id) {
            // Positions are offset by one from mDataSource: with 10 rows, a tap at position 12
            // starts a "more" load after the last id, and a tap at any other position p opens row
            // p - 1.
            if (position == mDataSource.size() + 2) {
                if (mLoadMainDataTask != null
                        && mLoadMainDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mLoadMainDataTask.cancel(true);
                }
                mLoadMainDataTask = new DoLoadMainDataTask(mCallback, Main.this,getLastId());
                mLoadMainDataTask.execute(mCurrentType, addrCode, "0", "more");
            }
            else {
                // The whole row map goes to InfoDetail as the "data" extra.
                HashMap<String, Object> row = mDataSource.get(position - 1);
                Main.this.startActivity(new Intent().setClass(Main.this,
                        InfoDetail.class).putExtra("data", row));
            }
        }
    };

    private BaseTask.TaskCallback mCallback = new BaseTask.TaskCallback() {

        @Override
        public void taskStart() {
            mFooterView.showLoading();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void taskFinish(TaskResult result) {
            // Rows are appended, never replaced, so a full reload depends on reloadListViewData
            // clearing the list first; on a failed result the current rows stay.
            if (result.isOk()) {
                mDataSource.addAll((List<HashMap<String, Object>>) result.data);
                mAdapter.notifyDataSetChanged();
            }
            // The footer spinner and the pull-to-refresh indicator are reset on success and
            // failure alike.
            mFooterView.hideLoading();
            mPullRefreshListView.onRefreshComplete();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it; the list is not reloaded here.
        setIntent(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        UmengUpdateAgent.update(this);
        // Automatic activity timing is turned off, and page timing is left to the MobclickAgent
        // calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);

        // The "all" button starts highlighted, matching the initial mCurrentType of "0".
        Util.setTopButtonBackground("all", this);
        setTopButtonOnClickListener();

        Util.setBottomButtonBackground("home", this);
        Util.setBottomButtonOnClickListener("home", this);

        // The footer must exist before any load starts, because taskStart shows its loading state.
        mFooterView = new ListFooterView(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_main_data);
        // 设置监听器到刷新视图中
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            /** 当下拉或是上拉刷新的时候就会调用该方法 */
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the refresh header with the current date and time before the list is
                // reloaded.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新下拉刷新视图中文本标签的内容
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 使用 AsyncTask 执行下载
                reloadListViewData();
            }
        });

        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    public void onLastItemVisible() {
                        // Each time the end of the list comes into view, a running load is
                        // cancelled and a "more" load starts from the last row's id.
                        if (mLoadMainDataTask != null
                                && mLoadMainDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                            mLoadMainDataTask.cancel(true);
                        }
                        mLoadMainDataTask = new DoLoadMainDataTask(mCallback,
                                Main.this,getLastId());
                        mLoadMainDataTask.execute(mCurrentType, addrCode, "0",
                                "more");
                    }
                });

        // The adapter keeps this list, so later loads change it in place and call
        // notifyDataSetChanged rather than replacing it.
        mDataSource = new ArrayList<HashMap<String, Object>>();

        // Maps "type" to the icon, "title" to the title and "time" to the date view; the binder
        // below formats each one.
        mAdapter = new SimpleAdapter(this, mDataSource, R.layout.main_list_item,
                new String[] { "type", "title", "time" }, new int[] { R.id.imageView,
                        R.id.tv_lv_item_title, R.id.tv_lv_item_date });

        mBinder = new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data,
                    String textRepresentation) {
                boolean done = true;

                // The binder handles the three bound views itself and returns false for any other
                // view, leaving that view to SimpleAdapter's default binding.
                switch (view.getId()) {
                case R.id.tv_lv_item_title:
                    // Titles are HTML, so their tags render as styling instead of showing as text.
                    Spanned spanned = Html.fromHtml(textRepresentation);
                    TextView tv = (TextView) view;
                    tv.setText(spanned);
                    break;
                case R.id.tv_lv_item_date:
                    // Times arrive as "yyyy-MM-dd HH:mm:ss" and only the "HH:mm" part is shown. If
                    // parsing fails, the error is logged and the view keeps its earlier text.
                    SimpleDateFormat df = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    try {
                        SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
                        String d = df1.format(df.parse(textRepresentation));
                        tv = (TextView) view;
                        tv.setText(d);
                    } catch (Exception e) {
                        Log.e("iiapk-UI", e.getLocalizedMessage());
                    }
                    break;
                case R.id.imageView:
                    ImageView iv = (ImageView) view;
                    // Type "2" shows the car icon and "1" the box icon; any other value leaves the
                    // image as it was.
                    if ("2".equals(textRepresentation)) {
                        iv.setImageResource(R.drawable.icon_car);
                    }
                    else if ("1".equals(textRepresentation)) {
                        iv.setImageResource(R.drawable.icon_box);
                    }

                    break;
                default:
                    done = false;
                }

                return done;
            }

        };
        mAdapter.setViewBinder(mBinder);

        // Adapter, click listener and footer go on the inner ListView that PullToRefreshListView
        // wraps.
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        this.registerForContextMenu(actualListView);

        actualListView.setAdapter(mAdapter);
        actualListView.setOnItemClickListener(mItemClickListener);
        actualListView.addFooterView(mFooterView);
        
        // addrCode must be set before setListViewData runs, because that call sends it with the
        // first request.
        LogisticsApplication app = (LogisticsApplication) getApplication();
        addrCode = app.getAddrCode();

        setListViewData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back only shows the exit dialog; the key stops here, so 取消 keeps Main open.
            showDialog(DIALOG_EXIT);
            return true;
        default:
        }
        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void setTopButtonOnClickListener() {
        Button butnTopAll = (Button) findViewById(R.id.butn_main_top_all);
        butnTopAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.setTopButtonBackground("all", Main.this);
                // Each filter button highlights itself, stores its type code and reloads the list
                // from scratch.
                mCurrentType = "0";
                Main.this.reloadListViewData();
            }
        });

        Button butnTopCar = (Button) findViewById(R.id.butn_main_top_car);
        butnTopCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.setTopButtonBackground("car", Main.this);
                mCurrentType = "2";
                Main.this.reloadListViewData();
            }
        });

        Button butnTopBox = (Button) findViewById(R.id.butn_main_top_box);
        butnTopBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.setTopButtonBackground("box", Main.this);
                mCurrentType = "1";
                Main.this.reloadListViewData();
            }
        });

        Button butnTopRef = (Button) findViewById(R.id.butn_main_top_ref);
        butnTopRef.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh reloads the list with the current filter unchanged.
                Main.this.reloadListViewData();
            }
        });
    }

    private void reloadListViewData() {
        // A load still running is cancelled, so its rows never reach the cleared list. Clearing
        // and notifying first empties the screen at once, and makes getLastId() return null for
        // the new request.
        if (mLoadMainDataTask != null
                && mLoadMainDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadMainDataTask.cancel(true);
        }
        mDataSource.clear();
        mAdapter.notifyDataSetChanged();
        mLoadMainDataTask = new DoLoadMainDataTask(mCallback, this,getLastId());
        mLoadMainDataTask.execute(mCurrentType, addrCode, "0", "update");
    }

    private void setListViewData() {
        // First load, run from onCreate before any task exists: it always requests type "0" and,
        // since the list is still empty, passes a null last id.
        mLoadMainDataTask = new DoLoadMainDataTask(mCallback, this,getLastId());
        mLoadMainDataTask.execute("0", addrCode, "0", "update");
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);      
    }

    //在停止或者跳转页面时候监听
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);  //只是统计页面的访问时间，生命周期函数，不影响业务
    }


    
    /**
     * Returns a JSON string with "mac" and "device_id", or null if any step throws, after printing
     * the stack trace.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            
            // When the device id is null or empty, device_id falls back first to the Wi-Fi MAC
            // address and then, if that is also empty, to the secure ANDROID_ID setting.
            if( TextUtils.isEmpty(device_id) ){
                device_id = mac;
            }
            
            if( TextUtils.isEmpty(device_id) ){
                device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            }            
            json.put("device_id", device_id);
            
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
