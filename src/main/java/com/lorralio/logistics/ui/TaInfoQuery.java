/*
 * Runs the transport query named by the "method" extra and lists the answer as label/value rows.
 * Methods in mMethodMap take structured input. For them the text field cannot be typed in; tapping
 * it opens a two- or three-field form dialog whose OK button writes a combined text into the field
 * and a data array into its tag. Other methods take the typed text. Submitting checks the field is
 * not empty, runs DoTransQueryTask with the tag array or the text, and turns the JSON answer into
 * rows using labels from the application's transQueryData.
 */
package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoTransQueryTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.BaseTransQueryForm;
import com.lorralio.logistics.view.LoadingView;
import com.lorralio.logistics.view.ThreeItemTransQueryForm;
import com.lorralio.logistics.view.TopBarView;
import com.lorralio.logistics.view.TwoItemTransQueryForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaInfoQuery extends BaseActivity implements View.OnClickListener {
	/**
	 * Dialog id for the two-field form.
	 */
	public final static int DIALOG_QUERY1 = 41;
	/**
	 * Dialog id for the three-field form.
	 */
	public final static int DIALOG_QUERY2 = 42;
	/**
	 * Maps a method to its form dialog: "transportationEcert" uses the two-field form and the
	 * three vehicle queries use the three-field form. Being a key here also switches the field to
	 * form-only input.
	 */
	private final Map<String, Integer> mMethodMap = new HashMap<String, Integer>() {
		{
			put("transportationEcert", DIALOG_QUERY1);
			put("transVehicleBasic", DIALOG_QUERY2);
			put("transVehicleFile", DIALOG_QUERY2);
			put("transVehicle", DIALOG_QUERY2);
		}
	};
	private Button mBtnSubmit;
	private TopBarView mTopBar;
	private List<Map<String, Object>> mDatasource;
	private ListView mListView;
	private SimpleAdapter mAdapter;
	private LoadingView mLoadingView;
	private EditText mEtText;
	private String mMethodName;
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Set only for methods that are keys here, so the lookup finds a dialog id.
			showDialog(mMethodMap.get(mMethodName));
		}
	};
	

	/**
	 * showDialog creates each dialog once and reuses it, so a form keeps what was entered between
	 * openings.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_QUERY1: {
			final BaseTransQueryForm baseForm = new TwoItemTransQueryForm(this);
			/* 按钮 */
			dialog= new AlertDialog.Builder(this)
						.setView(baseForm)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					        @Override
							public void onClick(DialogInterface dialog, int which) {
					        	// The text is what the user sees and what isValidate checks; the
					        	// tag set next is what the query sends.
					        	mEtText.setText(baseForm.getCombineText());
					        	mEtText.setTag(baseForm.getCombineData());
							}
						}).setNegativeButton("取消", null).setCancelable(false).create();
			break;
		}
		case DIALOG_QUERY2: {
			final BaseTransQueryForm baseForm = new ThreeItemTransQueryForm(this);
			/* 按钮 */
			dialog= new AlertDialog.Builder(this)
						.setView(baseForm)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					        @Override
							public void onClick(DialogInterface dialog, int which) {
					        	mEtText.setText(baseForm.getCombineText());
					        	mEtText.setTag(baseForm.getCombineData());
							}
						}).setNegativeButton("取消", null).setCancelable(false).create();
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ta_info_query);
		Util.setBottomButtonBackground("tadata", TaInfoQuery.this);
		Util.setBottomButtonOnClickListener("tainfo_query", TaInfoQuery.this);

		mTopBar = (TopBarView) findViewById(R.id.pnl_tainfo_query_top);
		mBtnSubmit = (Button) findViewById(R.id.butn_tainfo_query);
		mBtnSubmit.setOnClickListener(this);
		mDatasource = new ArrayList<Map<String, Object>>();
		mListView = (ListView) findViewById(R.id.lv_tainfo_query_result);
		mAdapter = new SimpleAdapter(this, mDatasource, R.layout.block_trans_result_item, new String[] { "chinese", "value" }, new int[] { R.id.tv_trans_result_chinese, R.id.tv_trans_result_value });
		mListView.setAdapter(mAdapter);

		mLoadingView = (LoadingView) findViewById(R.id.pnl_loading);

		mEtText = (EditText) findViewById(R.id.et_tainfo_query_grade);
		
		// Must run before fixHint, which reads mMethodName.
		processIntentData();
		fixHint();
	}
	
	 private void fixHint() {
		 // Neither of these methods is in mMethodMap, so their field stays free text and the hint
		 // applies to typed input.
		 if(TextUtils.equals(mMethodName, "transOwner") || TextUtils.equals(mMethodName, "transCaseOwner")){
			 mEtText.setHint("中间原中划线不用输入");
		 }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the stored intent changes; the title, method and input mode set in onCreate stay as
		// they were.
		setIntent(intent);
	}
	
	private void processIntentData(){
		mTopBar.setTitle(getIntent().getStringExtra("text"));
		mMethodName = getIntent().getStringExtra("method");
		if(mMethodMap.containsKey(mMethodName)){
			// TYPE_NULL keeps the keyboard from opening, so the field is filled only through the
			// form dialog.
			mEtText.setInputType(InputType.TYPE_NULL);
			mEtText.setOnClickListener(mClickListener);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		if (isValidate()) {
			DoTransQueryTask task = new DoTransQueryTask(new BaseTask.TaskCallback() {
				@Override
				public void taskStart() {
					mLoadingView.show("正在查询,请稍等");
					// Each query's answer replaces the rows of the one before.
					mDatasource.clear();
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void taskFinish(TaskResult result) {
					if (result.isOk()) {
						// 数据处理
						JSONObject data = (JSONObject) result.data;
						setupResultView(data);
					}
					mLoadingView.hide();
				}
			}, this, mMethodName);
			// Form methods send the array from the tag as the task's parameters; other methods
			// send the single typed string.
			if(mMethodMap.containsKey(mMethodName)){
				task.execute((String[]) mEtText.getTag());
			}else{
				task.execute(mEtText.getText().toString());
			}
		}
	}

	/**
	 * Each key becomes a row pairing its label from transQueryData with its value. optString gives
	 * "" for a key with no label. The list is emptied when the query starts.
	 */
	private void setupResultView(JSONObject object) {
		LogisticsApplication la = (LogisticsApplication) getApplicationContext();
		JSONObject transName = la.transQueryData;
		// The "result" entry is removed so it does not appear as a row.
		object.remove("result");
		// Rows follow the JSONObject's key order.
		Iterator<String> it = object.keys();
		while (it.hasNext()) {
			String key = it.next();
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("chinese", transName.optString(key));
			row.put("value", object.optString(key));
			mDatasource.add(row);
		}
		mAdapter.notifyDataSetChanged();
	}

	private boolean isValidate() {
		boolean ok = false;
		// Only a zero-length text is rejected; a space still counts as input.
		if (TextUtils.isEmpty(mEtText.getText().toString())) {
			Toast.makeText(this, "请输入正确的搜索条件", Toast.LENGTH_SHORT).show();
		} else {
			ok = true;
		}
		return ok;
	}
}
