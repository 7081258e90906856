/*
 * Lists the user's own messages loaded by DoLoadMineMessageTask and opens a tapped one in
 * MyLoginfoDetail. Unlike the home list, each load replaces the whole list: the callback clears
 * mDataSource before adding the new rows, and no paging cursor is used. Loads start in onCreate,
 * on each new intent and when the footer is tapped. The footer shows a loading state while a task
 * runs.
 */
package com.lorralio.logistics.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoLoadMineMessageTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.ListFooterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyLogiInfo extends BaseActivity {

    private SimpleAdapter mAdapter;
    private SimpleAdapter.ViewBinder mBinder;
    private List<HashMap<String, Object>> mDataSource;
    private ListView mListView;
    private ListFooterView mFooterView;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parant, View target,
                int position, long id) {
            // Row positions map straight to mDataSource here: with 5 rows, position 5 is the
            // footer and reloads the list, while positions 0 to 4 open that row.
            if (position == mDataSource.size()) {
                MyLogiInfo.this.setListViewData();
            }
            else {
                HashMap<String, Object> row = mDataSource.get(position);
                MyLogiInfo.this.startActivity(new Intent().setClass(
                        MyLogiInfo.this, MyLoginfoDetail.class).putExtra(
                        "data", row));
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
            if (result.isOk()) {
                // Clearing before adding makes every load a full replacement; a failed result
                // leaves the old rows in place.
                mDataSource.clear();
                mDataSource
                        .addAll((List<HashMap<String, Object>>) result.data);
                mAdapter.notifyDataSetChanged();
            }
            // The footer goes back to its normal state on success and on failure.
            mFooterView.hideLoading();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // When this activity is reused with a new intent, the list is refreshed as well.
        setListViewData();
    }

    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_loginfo);

        Util.setBottomButtonBackground("more", this);
        Util.setBottomButtonOnClickListener("more", this);

        mFooterView = new ListFooterView(this);

        mListView = (ListView) findViewById(R.id.lv_main_data);
        // The footer is added before setAdapter, and tapping it triggers a reload through
        // mItemClickListener.
        mListView.addFooterView(mFooterView);

        mDataSource = new ArrayList<HashMap<String, Object>>();

        mAdapter = new SimpleAdapter(this, mDataSource, R.layout.main_list_item,
                new String[] { "type", "title", "time" }, new int[] { R.id.imageView, 
                      R.id.tv_lv_item_title, R.id.tv_lv_item_date });

        mBinder = new SimpleAdapter.ViewBinder() {

            // Same binding rules as the home list: HTML titles, "HH:mm" times, "2"/"1" type icons.
            // Returning false leaves other views to SimpleAdapter.
            public boolean setViewValue(View view, Object data,
                    String textRepresentation) {
                boolean done = true;

                switch (view.getId()) {
                case R.id.tv_lv_item_title:
                    Spanned spanned = Html.fromHtml(textRepresentation);
                    TextView tv = (TextView) view;
                    tv.setText(spanned);
                    break;
                case R.id.tv_lv_item_date:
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

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);

        // Initial load; its rows arrive in mCallback.
        setListViewData();
    }

    private void setListViewData() {
        // No task reference is kept, so each call simply starts another task with no arguments.
        new DoLoadMineMessageTask(mCallback, this).execute();
    }
}
