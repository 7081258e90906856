/*
 * Shows the signed-in user's profile as a table and lets three of its fields be edited and sent
 * back after a password prompt. onCreate wires the views and starts loadDataTask, whose callback
 * hands the loaded JSON to bindViews, which appends one row per field through addRow. Rows for the
 * three editable labels hold an EditText tagged with the label. The dialog built in onCreateDialog
 * finds those fields by tag, reads their text and runs the update task with mCallback, which
 * closes the screen once the update reports ok.
 */
package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoLoadProfileTask;
import com.lorralio.logistics.task.DoUpdateProfileTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.KeyValue;
import org.apache.commons.collections4.keyvalue.DefaultKeyValue;
import org.json.JSONObject;

public class UserInfo extends BaseActivity implements View.OnClickListener {
	/**
	 * Dialog id passed to showDialog in onClick and matched in onCreateDialog.
	 */
	public static final int DIALOG_TEXTINPUT = 31;
	
	private Button mBtnSubmit;
	private LoadingView mLoadingView;
	private TableLayout tlContent;
	
    /**
     * Shared by every update run: it shows the loading panel while the task runs, hides it when
     * done, and finishes the activity only when the result is ok, so a failed update leaves the
     * edits on screen.
     */
    private final BaseTask.TaskCallback mCallback = new BaseTask.TaskCallback() {
		
		@Override
		public void taskStart() {
			mLoadingView.show("更新中,请稍等");			
		}
		
		@Override
		public void taskFinish(TaskResult result) {
			mLoadingView.hide();

			if (result.isOk())
				UserInfo.this.finish();
		}
	};
	
	/**
	 * Each entry pairs a display label with the JSON key read for it in bindViews, and list order
	 * is row order. The labels double as view tags, so the three editable ones must match the
	 * strings in addRow and in the dialog.
	 */
	private List<KeyValue> mUsers = new ArrayList<KeyValue>() {
	{
		add(new DefaultKeyValue("身份证号码", "idcard"));
		add(new DefaultKeyValue("真实姓名", "name"));
		add(new DefaultKeyValue("联系地址", "addr"));
		add(new DefaultKeyValue("手机", "mobile"));
		add(new DefaultKeyValue("固定电话", "tel"));
		add(new DefaultKeyValue("邮编", "zip"));
	}};	
	
	/**
	 * Maps the profile's type code to its display label; a code not listed here yields null.
	 */
	private Map<String,String>typesMap = new HashMap<String,String>() {
		{
			put("0", "车主");
			put("1", "货主");
			put("2", "物流企业");
		}
};	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.user_info2);
        
        Util.setBottomButtonBackground("more", this);
        Util.setBottomButtonOnClickListener("user_info", this);
        
        mLoadingView = (LoadingView)findViewById(R.id.pnl_loading);
        
        mBtnSubmit = (Button)findViewById(R.id.butn_userinfo_submit);
        mBtnSubmit.setOnClickListener(this);
        
        tlContent = (TableLayout)findViewById(R.id.tl_userinfo_content);
        
        loadDataTask();
    }
    
	/**
	 * The activity creates this dialog once per id and reuses it on later showDialog calls, so the
	 * password field is read when the button is pressed, not when the dialog is built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_TEXTINPUT:
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(
					R.layout.alert_dialog_text_entry, null);
			final EditText psw = (EditText) textEntryView
					.findViewById(R.id.et_userinfo_password_edit);
			
			dialog = new AlertDialog.Builder(this).setView(textEntryView)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// An empty password shows a toast and sends nothing; the dialog still
							// closes as the positive button is pressed.
							if (TextUtils.isEmpty(psw.getText().toString())) {
								Toast.makeText(UserInfo.this, "密码不能为空",
										Toast.LENGTH_SHORT).show();
							} else {
								// Passes the password and the current text of the three tagged
								// fields, with null in the other positions; findViewWithTag only
								// finds rows built by addRow, so this relies on bindViews having
								// already run.
								new DoUpdateProfileTask(mCallback, UserInfo.this)
										.execute(psw.getText().toString(), null,
												((EditText)tlContent.findViewWithTag("真实姓名")).getText().toString(), null, null, ((EditText)tlContent.findViewWithTag("联系地址")).getText().toString(), ((EditText)tlContent.findViewWithTag("固定电话")).getText().toString(), null);
							}

						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	
	
	private void addRow(int background, String key, String value) {
		View itemHead ;
		// A key counts as editable when it is a substring of this comma-joined list of three
		// labels.
		if ("真实姓名,联系地址,固定电话".contains(key) ) {
			itemHead = getLayoutInflater().inflate(R.layout.block_userinfo_item2, null);
			EditText et = (EditText)itemHead.findViewById(R.id.et_userinfo_value);
			et.setText(value);
			
			// The tag is the label itself, the handle the password dialog uses to read this field
			// back.
			et.setTag(key);
		} else {
			itemHead = getLayoutInflater().inflate(R.layout.block_userinfo_item, null);
			TextView et = (TextView)itemHead.findViewById(R.id.et_userinfo_value);
			
			et.setText(value);
		}
		
		TableRow tr = (TableRow)itemHead.findViewById(R.id.tr_userinfo_layout);
		TextView tv = (TextView)itemHead.findViewById(R.id.tv_userinfo_key);
		
		
		
		tr.setBackgroundResource(background);
		tv.setText(key+"：");
		
		
		
		tlContent.addView(itemHead);
	}
	
	/**
	 * Rows are appended, not replaced, so each call adds a full new set below any earlier rows.
	 * Example: one call adds the account, region and type rows, the six mUsers rows and the remark
	 * row, ten in all.
	 */
	private void bindViews(TaskResult result) {
		JSONObject json = (JSONObject)result.data;
		LogisticsApplication la = (LogisticsApplication)getApplicationContext();

		addRow(R.drawable.bg_more_thead, "账号", la.getUsername());
		// Looks up addr_code in the application's location index; a missing code gives a null
		// lookup, which is handed to convertSafeString.
		addRow(R.drawable.bg_more_tbody, "所在地区", StringUtils.convertSafeString(la.locationIndex.get(json.optString("addr_code"))));
		addRow(R.drawable.bg_more_tbody, "用户类型", StringUtils.convertSafeString(typesMap.get(json.optString("type"))));
		
		for (int i=0; i<mUsers.size(); i++) {
			KeyValue kv = mUsers.get(i);
			
			// A key absent from the JSON shows as an empty string through the optString default.
			addRow(R.drawable.bg_more_tbody, kv.getKey().toString(), json.optString(kv.getValue().toString(), ""));
		}
		addRow(R.drawable.bg_more_tfoot, "备注", json.optString("remark", ""));
	}
	
	private void loadDataTask() {
		new DoLoadProfileTask(new BaseTask.TaskCallback() {
			
			@Override
			public void taskStart() {
				mLoadingView.show("正在加载,请稍等");
			}
			
			@Override
			public void taskFinish(TaskResult result) {
				// bindViews runs before the loading panel is hidden, whatever the result reports.
				bindViews(result);
				mLoadingView.hide();
			}
		}, this).execute();		
	}
	
	@Override
	public void onClick(View v) {		
		// v is ignored, so any view given this listener opens the password dialog.
		showDialog(DIALOG_TEXTINPUT);
	}
}
