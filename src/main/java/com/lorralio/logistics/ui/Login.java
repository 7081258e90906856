/*
 * Login screen that fills its fields from saved preferences or from an incoming intent, and logs
 * in at once when they pass validation. login runs DoLoginTask with the account and password. On
 * success it binds the account as a push alias on a background thread, saves or clears the stored
 * credentials according to the remember checkbox, and finishes. The shown LoadingView also acts as
 * a guard: while it is visible, further login calls are ignored. Validation requires a
 * phone-number account and a non-empty password, and shows toasts only when the login button was
 * pressed.
 */
package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorralio.logistics.R;
import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.task.BaseTask.TaskCallback;
import com.lorralio.logistics.task.DoLoginTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.LoadingView;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.aD;

import org.json.JSONException;

public class Login extends BaseActivity implements OnClickListener {
	
	/**
	 * Preference keys for a remembered account and password; onCreate refills the form only if
	 * both keys exist in the inherited mPrefs.
	 */
	public static final String KEY_ACCOUNT = "Account";
	public static final String KEY_PWD = "Password";

	private EditText mEtAccount;
	private EditText mEtPassword;
	private LoadingView mLoadingView;
	private CheckBox mCbRemeberPsw;
	private Button mBtnRegisiter;

	private OnClickListener mAccountListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// 弹出要选择的账号列表 
			final AlertDialog selectAccountDialog = new AlertDialog.Builder(Login.this).create();
			selectAccountDialog.show();
			// setContentView comes after show so the custom layout replaces the one AlertDialog
			// installs when it is first shown.
			selectAccountDialog.setContentView(R.layout.select_account_dialog);
			LinearLayout llayout = (LinearLayout) selectAccountDialog.
					findViewById(R.id.llayout_select_account);
			
			llayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectAccountDialog.dismiss();
				}
			});
		}
	};

	private void setupControlls() {
		mEtAccount = (EditText) this.findViewById(R.id.et_login_account);
		mEtPassword = (EditText) this.findViewById(R.id.et_login_password);
		mLoadingView = (LoadingView) this.findViewById(R.id.pnl_loading);
		mCbRemeberPsw = (CheckBox) this
				.findViewById(R.id.cb_login_remember_pwd);
		mBtnRegisiter = (Button) this.findViewById(R.id.butn_login_reg);
		mBtnRegisiter.setOnClickListener(this);
		
		Button butn_login=(Button) this.findViewById(R.id.butn_login);
		butn_login.setOnClickListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent below would still return the intent that started the
		// activity instead of this new one.
		setIntent(intent); // 这个必须得有
		String phone=getIntent().getStringExtra("phone");
		String psword=getIntent().getStringExtra("psword");
		// The password is applied only together with a non-empty phone. The form is then validated
		// without toasts and, if it passes, logged in automatically.
		if(!TextUtils.isEmpty(phone)){
			mEtAccount.setText(phone);
			mEtPassword.setText(psword);
		}
		if (isValidate(false)) {
			login();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		this.setupControlls();
		if (mPrefs.contains(Login.KEY_ACCOUNT)
				&& mPrefs.contains(Login.KEY_PWD)) {
			mEtAccount.setText(mPrefs.getString(Login.KEY_ACCOUNT, ""));
			mEtPassword.setText(mPrefs.getString(Login.KEY_PWD, ""));
			// The box is ticked so that a later successful login keeps the credentials saved.
			mCbRemeberPsw.setChecked(true);
		}

		// Validation is silent here, so opening the screen with an empty or partial form shows no
		// error toast.
		if (isValidate(false)) {
			login();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.login_menu, menu);
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butn_login:
			if (isValidate(true)) {
				login();
			}
			break;
		case R.id.butn_login_reg:
			this.startActivity(new Intent().setClass(this, Regisiter.class));
			break;
		}
	}
		
	private PushAgent mPushAgent;
	private void login() {
		// The loading view is shown in taskStart and hidden in taskFinish, so a second login
		// request while one is running does nothing.
		if(!mLoadingView.isShown()){
			
			
			 mPushAgent = PushAgent.getInstance(this); //初始化该Activity所需要的参数  

		        // Alias type passed along with the account number to addAlias.
		        final String AppKey = "WEIXIN";  
		        mPushAgent.enable();
		        
			new DoLoginTask(this, new TaskCallback() {
				@Override
				public void taskFinish(TaskResult result) {
					if (result.isOk()) {
						// The alias is bound only to an account whose login the server accepted.
				        new Thread(new Runnable() {  
				            @Override  
				            public void run() {  
				                try {  
				                    //执行Alias绑定  
				                    mPushAgent.addAlias(mEtAccount.getText().toString(), AppKey);
				                } catch (aD.e e) {  
				                    e.printStackTrace();  
				                } catch (JSONException e) {  
				                    e.printStackTrace();  
				                } catch (Exception e) {  
				                    e.printStackTrace();  
				                }
				            }  
				        }).start(); 
						// Credentials are saved only after a successful login; on failure the
						// activity stays open and only the loading view is hidden.
						saveAccountState();
						finish();
					}
					// Runs for both outcomes.
					mLoadingView.hide();
				}
				@Override
				public void taskStart() {
					mLoadingView.show("登录");
				}
			}).execute(new String[] { mEtAccount.getText().toString(),
							mEtPassword.getText().toString() });
		}
	}

	/**
	 * Writes or removes both keys together, so onCreate sees either both or neither; commit writes
	 * synchronously.
	 */
	private void saveAccountState() {
		Editor editor = mPrefs.edit();
		if (mCbRemeberPsw.isChecked()) {
			editor.putString(Login.KEY_ACCOUNT, mEtAccount.getText().toString());
			editor.putString(Login.KEY_PWD, mEtPassword.getText().toString());
		} else {
			editor.remove(Login.KEY_ACCOUNT);
			editor.remove(Login.KEY_PWD);
		}
		editor.commit();
	}

	/**
	 * Checks the account first, and an invalid phone number skips the password check, so at most
	 * one toast appears. Returns true only when both checks pass.
	 */
	private boolean isValidate(boolean showToast) {
		boolean valid = false; 
		if (!StringUtils.isPhoneNumber(mEtAccount.getText().toString())) {
			if (showToast) {
				Toast.makeText(this, "不是有效的手机号码", Toast.LENGTH_SHORT).show();
			}
		} else if (TextUtils.isEmpty(mEtPassword.getText().toString())) {
			if (showToast) {
				Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
			}
		}else{
			valid = true;
		}
		return valid;
	}

}
