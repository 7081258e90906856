/*
 * Collects registration data (account, password, phone, address and user type) and submits it with
 * DoRegisterTask. The address and type fields are filled through picker dialogs opened on focus or
 * click. Each dialog's OK writes the display text into the field and the code into its tag. On
 * submit, isValidate checks the required fields. The task is then given the phone, account,
 * password and the two tags in that order, and a loading panel shows while it runs.
 */
package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorralio.logistics.R;
import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoRegisterTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.LoadingView;
import com.lorralio.logistics.view.LocationDataView;

import org.apache.commons.collections4.KeyValue;

public class Regisiter extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener {
	private EditText mEtAccount;
	private EditText mEtPwd;
	private EditText mEtPhone;
	private EditText mEtAddr;
	private EditText mEtType;
	private Button mBtnSubmit;
	public final static int DIALOG_TYPE=20;
	private LocationDataView mLocationDataView;
	/**
	 * Type codes matched by index to the entries of R.array.reg_types, so picking entry 2 sends
	 * "20". Both arrays must keep the same length and order.
	 */
	private String[] userTypesValue = new String[]{"10","11","20","21","22"};
	/**
	 * The pending choice from the last list tap. It is copied into the type field only on OK and
	 * cleared on cancel. Because showDialog reuses the built dialog, these values and the list's
	 * checked row carry over between openings.
	 */
	private String mUserTypeValue,mUserTypeText;
	private LoadingView mLoadingView;
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login_menu, menu);
        return true;
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
		case DIALOG_TYPE:
			dialog = new AlertDialog.Builder(this)
			.setTitle("用户类型选择")
			.setSingleChoiceItems(R.array.reg_types, 0, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mUserTypeText = getResources().getStringArray(R.array.reg_types)[which];
					mUserTypeValue = userTypesValue[which];
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK with no tap, or after a cancel cleared the choice, takes the item the
					// list shows checked: entry 0, the preselected index, until another is tapped.
					if ( TextUtils.isEmpty(mUserTypeText) ) {
						int checked = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						mEtType.setText(getResources().getStringArray(R.array.reg_types)[checked]);
						mEtType.setTag(userTypesValue[checked]);
					} else {
						mEtType.setText(mUserTypeText);
						mEtType.setTag(mUserTypeValue);
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mUserTypeValue = "";
					mUserTypeText = "";
				}
			}).create();
			break;
		case DIALOG_LOCATION:
			dialog = new AlertDialog.Builder(this)
			.setTitle("目的地选择")
			.setView(mLocationDataView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The key goes into the tag and is what the register request sends; the value
					// is only the text shown in the field.
					KeyValue kv = mLocationDataView.getFullFinalResult();
					mEtAddr.setText(kv.getValue().toString());
					mEtAddr.setTag( kv.getKey() );
				}
			})
			.setNegativeButton("取消", null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regisiter);
		mEtAccount = (EditText) findViewById(R.id.et_reg_account);
		mEtPwd = (EditText) findViewById(R.id.et_reg_pwd);
		mEtPhone = (EditText) findViewById(R.id.et_reg_phone);
		mEtAddr = (EditText) findViewById(R.id.et_reg_addr);
		mEtAddr.setOnClickListener(this);
		mEtAddr.setOnFocusChangeListener(this);
		mEtType = (EditText) findViewById(R.id.et_reg_type);
		mEtType.setOnClickListener(this);
		mEtType.setOnFocusChangeListener(this);
		mBtnSubmit = (Button) findViewById(R.id.btn_reg_submit);
		mBtnSubmit.setOnClickListener(this);
		mLoadingView = (LoadingView) findViewById(R.id.pnl_loading);
		// Created here, before any listener can call showDialog, because the location dialog
		// embeds this view when it is first built.
		mLocationDataView = new LocationDataView(this,2);
	}

	/**
	 * Clicking either picker field opens its dialog, just as a focus gain does in onFocusChange,
	 * so the picker can be reopened while the field already has focus.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_reg_addr:
			showDialog(DIALOG_LOCATION);
			break;
		case R.id.et_reg_type:
			showDialog(DIALOG_TYPE);
			break;
		case R.id.btn_reg_submit:
			// The request reads getTag() of the address and type fields. Only the dialog OK
			// handlers set those tags; a typed place or type goes without one and is refused.
			if ( isValidate() ) {
				new DoRegisterTask(new BaseTask.TaskCallback() {			
					@Override
					public void taskStart() {
						mLoadingView.show("注册中,请稍等");
					}
					
					@Override
					public void taskFinish(TaskResult result) {
						// Only the panel is hidden; the result is not checked here and the screen
						// stays open.
						mLoadingView.hide();
					}
				}, this).execute(mEtPhone.getText().toString(),
						mEtAccount.getText().toString(),
						mEtPwd.getText().toString(),
						StringUtils.convertSafeString(mEtAddr.getTag()),
						StringUtils.convertSafeString(mEtType.getTag()));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks address, phone and type in that order and shows a toast for the first empty one only.
	 * Account and password are not required here, and only the visible text is tested, not the
	 * tags.
	 */
	private boolean isValidate() {
		boolean valid = false;
		if ( TextUtils.isEmpty(mEtAddr.getText().toString()) ) {
			Toast.makeText(this, "请填写注册地址", Toast.LENGTH_SHORT).show();
		} else if ( TextUtils.isEmpty(mEtPhone.getText().toString()) ) {
			Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
		} else if ( TextUtils.isEmpty(mEtType.getText().toString()) ) {
			Toast.makeText(this, "请选择用户类型", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Opens the matching picker when a field gains focus, for example when moving through the
	 * form; losing focus does nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_reg_addr:
			if ( hasFocus ) {
				showDialog(DIALOG_LOCATION);
			}
			break;
		case R.id.et_reg_type:
			if ( hasFocus ) {
				showDialog(DIALOG_TYPE);
			}
			break;
		default:
			break;	
		}
	}
}
