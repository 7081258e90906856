/*
 * Loads a publisher's profile for the id in the launching intent through DoLoadPublisherTask and
 * lists it as labelled text rows. loadData starts the task. Its callback stores the returned map
 * in mData, and setupContent then adds one inflated row for each entry of collectData.
 */
package com.lorralio.logistics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoLoadPublisherTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.LoadingView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PublisherDetail extends BaseActivity {

	private LinearLayout mLlDetailContent;
	
	private HashMap<String,Object> mData;
	private LoadingView mLoadingView;
	
	/**
	 * Maps each profile field key to its display label. LinkedHashMap keeps insertion order, so
	 * the rows appear from username down to mobile.
	 */
	private Map<String,String> collectData = new LinkedHashMap<String, String>(){{
		put("username", "用户名");
		put("name", "名称");
		put("idcard", "身份证");
		put("city", "地区");
		put("addr", "地址");
		put("tel","电话");
		put("mobile", "手机");
	}};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubsher_detail);
		Util.setBottomButtonBackground("home", this);
		Util.setBottomButtonOnClickListener("info_detail", this);
		mLlDetailContent = (LinearLayout) findViewById(R.id.ll_detail_content);
		mLoadingView = (LoadingView) findViewById(R.id.pnl_loading);
		loadData();
		
	}
	private void loadData(){
		String id = this.getIntent().getStringExtra("id");
		// With no id the task never starts and the loading panel never shows; only the toast
		// appears.
		if ( TextUtils.isEmpty(id) ) {
			Toast.makeText(this, "未找到该联系人信息", Toast.LENGTH_SHORT).show();
			return;
		}
		new DoLoadPublisherTask(new BaseTask.TaskCallback() {
			
			@Override
			public void taskStart() {
				mLoadingView.show("加载中,请稍等");
			}
			
			@Override
			public void taskFinish(TaskResult result) {
				// On failure mData stays null and no rows are added; the panel is hidden either
				// way.
				if ( result.isOk() ) {
					mData = (HashMap<String, Object>) result.data;
					prepareData();
					setupContent();
				}
				mLoadingView.hide();
			}
		}, this).execute(id);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	private void prepareData() {
		
	}

	private void setupContent() {
		for ( Map.Entry<String,String> me : collectData.entrySet() ) {
			View item = getLayoutInflater().inflate(R.layout.block_detail_item, null);
			TextView tv = (TextView) item.findViewById(R.id.tv_info_detail_text);
			// A key missing from mData is formatted as "null". For example, city "X" gives "地区：X".
			// Because fromHtml is used, any markup in a value is rendered rather than shown as
			// text.
			Spanned text = Html.fromHtml(String.format("%s：%s",me.getValue(),mData.get(me.getKey())));
			tv.setText(text);
			mLlDetailContent.addView(item);
		}
	}

}
