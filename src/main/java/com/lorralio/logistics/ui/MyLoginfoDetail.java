/*
 * Shows one of the user's own posted messages from a map passed in the launching intent, and lets
 * the user mark it as dealt or deleted. onCreate binds the views and fills them from the intent's
 * "data" map. Each of the two buttons opens a confirm dialog, and pressing its OK sends the
 * message id and a status code to DoChangeMessageStatusTask. The shared mCallback shows a loading
 * panel while the task runs and, on success, closes this screen and opens MyLogiInfo.
 */
package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoChangeMessageStatusTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.LoadingView;

import java.util.HashMap;

public class MyLoginfoDetail extends BaseActivity {

	
	private LoadingView mLoadingView;
	private TextView mTvFrom;
	private TextView mTvTo;
	private TextView mTvRemark;
	private TextView mTvTel;
	private TextView mTvState;
	private Button mBtnTel;
	private Button mBtnSms;
	/**
	 * On failure only the loading panel is hidden and the screen stays open; on success this
	 * screen closes and MyLogiInfo is started in its place.
	 */
	private BaseTask.TaskCallback mCallback = new BaseTask.TaskCallback() {
		
		@Override
		public void taskStart() {
			mLoadingView.show("更新中,请稍等");
		}
		
		@Override
		public void taskFinish(TaskResult result) {
			mLoadingView.hide();
			if ( result.isOk() ) {
				finish();
				startActivity(new Intent().setClass(MyLoginfoDetail.this, MyLogiInfo.class));
			}	
		}
	};
	private HashMap<String,Object> mData;
	private static final int DIALOG_DELETE_CONFIRM=61;
	private static final int DIALOG_SUCCESS_CONFIRM=62;
	/**
	 * showDialog builds each id once and then reuses that dialog; the deal confirm sends status
	 * code "1", the delete confirm sends "2".
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DELETE_CONFIRM:
			dialog = buildDialog("删除","2");
			break;
			
		case DIALOG_SUCCESS_CONFIRM:
			dialog = buildDialog("成交","1");
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * The OK handler reads the id from mData at click time and passes it with type to the task;
	 * cancel only closes the dialog.
	 */
	private Dialog buildDialog(final String text,final String type){
		return 	new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您确定要把该条信息状态设置成 "+text+" 么?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String id = StringUtils.convertSafeString(mData.get("id"));
				new DoChangeMessageStatusTask(mCallback,MyLoginfoDetail.this).execute(id,type);
			}
		})
		.setNegativeButton("取消", null)
		.create();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_detail);
		Util.setBottomButtonBackground("more", this);
		Util.setBottomButtonOnClickListener("more", this);
		mTvFrom = (TextView) findViewById(R.id.tv_info_detail_from);
		mTvTo = (TextView) findViewById(R.id.tv_info_detail_to);
		mTvRemark = (TextView) findViewById(R.id.tv_info_detail_remark);
		mTvTel = (TextView) findViewById(R.id.tv_info_detail_tel);
		mTvState = (TextView) findViewById(R.id.tv_info_detail_state);
		mBtnTel = (Button) findViewById(R.id.butn_detail_tel);
		mBtnTel.setOnClickListener(mTelListener);
		mBtnSms = (Button) findViewById(R.id.butn_detail_sms);
		mBtnSms.setOnClickListener(mSmsListener);
		mLoadingView = (LoadingView) findViewById(R.id.pnl_loading);
		setupControlls();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		
	}



	@SuppressWarnings("unchecked")
	private void setupControlls() {
		// The launching intent must carry a serializable HashMap under "data"; every view below is
		// filled from it, and the dialogs later read its id.
		mData = (HashMap<String,Object>) getIntent().getSerializableExtra("data");
		mTvFrom.setText(StringUtils.convertSafeString(mData.get("from")));
		mTvTo.setText("\n"+StringUtils.convertSafeString(mData.get("to")));
		// Spaces become line breaks, so "a b" shows on two lines.
		String remark =StringUtils.convertSafeString(mData.get("message")).replace(" ", "\n");
		mTvRemark.setText("\n"+ remark);
		// The prefix is joined before any null check, so a missing tel gives "<br/>null". After
		// lowercasing and removing "none" and "null" this is "<br/>", which renders as one blank
		// line. Those words are also stripped from a real value.
		String tel = StringUtils.convertSafeString("<br/>"+mData.get("tel")).toLowerCase().replace("none", "").replace("null", "");
		mTvTel.setText(Html.fromHtml(tel));
		// Deleted is tested first, so a message with both flags set to "1" shows as deleted; any
		// other values show it as published.
		if ( TextUtils.equals("1", StringUtils.convertSafeString(mData.get("deleted"))) ) {
			mTvState.setText("已删除");
		} else if ( TextUtils.equals("1", StringUtils.convertSafeString(mData.get("deal"))) ) {
			mTvState.setText("已成交");
		} else {
			mTvState.setText("已发布");
		}
	}

	/**
	 * The tel button asks to mark the message dealt; it does not place a call.
	 */
	private View.OnClickListener mTelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDialog(DIALOG_SUCCESS_CONFIRM);
		}
	};
	/**
	 * The sms button asks to delete the message.
	 */
	private View.OnClickListener mSmsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showDialog(DIALOG_DELETE_CONFIRM);
		}
	};
}
