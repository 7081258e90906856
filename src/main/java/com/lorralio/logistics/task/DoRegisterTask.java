/*
 * Registers an account with five values. On success it stores params[1] as the username and
 * params[2] as the password in the application. After the task finishes, a toast shows the text
 * mapped to the returned code. On success a dialog follows, and confirming it opens Login with the
 * phone and password filled in as extras.
 */
package com.lorralio.logistics.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.ui.Login;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoRegisterTask extends BaseTask {

	public DoRegisterTask(TaskCallback callback, Context context) {
		super(callback, context);
	}

	/**
	 * Server result codes. Any code outside 0 to 6, including -1 for a missing "result", has no
	 * message and falls back to the unknown-error toast.
	 */
	public static final int OK = 0;
	public static final int INVAILD_PHONE = 1;
	public static final int ACCOUNT_EXIST = 2;
	public static final int INVAILD_PSW = 3;
	public static final int INVAILD_ADDR = 4;
	public static final int INVAILD_TYPE = 5;
	public static final int INVAILD_IMEI = 6;

	private Map<Integer, String> messages = new HashMap<Integer, String>() {
		{
			put(OK, "注册成功");
			put(INVAILD_PHONE, "无效手机号");
			put(ACCOUNT_EXIST, "用户名已注册");
			put(INVAILD_PSW, "无效密码");
			put(INVAILD_ADDR, "无效城市");
			put(INVAILD_TYPE, "无效类型");
			put(INVAILD_IMEI, "该设备已被注册");
		}
	};

	@Override
	protected TaskResult doInBackground(String... params) {
		try {
			String jsonRaw = mUrlHelper.register(params[0], params[1], params[2], params[3], params[4]);
			JSONObject json = new JSONObject(jsonRaw);
			// data keeps params[0] (the phone) and data2 keeps the password, so that
			// toNextActivity can pass both on to Login.
			mResult = new TaskResult(json.optInt("result", -1), params[0]);
			mResult.data2 = params[2];// 密码

			if (mResult.isOk()) {
				LogisticsApplication app = (LogisticsApplication) mContext.getApplicationContext();
				app.storeUsername(params[1]);
				app.storePsword(params[2]);//存储用户密码
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		// The int is autoboxed for the lookup. An unmapped code gives null, which
		// TextUtils.isEmpty treats as empty.
		String message = messages.get(result.statusCode);
		Toast.makeText(mContext, TextUtils.isEmpty(message) ? "未知错误" : message, Toast.LENGTH_SHORT).show();
		if(result.isOk()){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    	builder.setMessage("首次注册会有7天的试用,密码默认为123123");
	    	builder.setTitle("提示");
	    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					toNextActivity();
				}
			});
	    	// Cancel only dismisses the dialog; no screen is opened.
	    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	    	builder.create().show();
		}
		
	}

	private void toNextActivity() {
		// Reads mResult from this task, not the result handed to onPostExecute.
		mContext.startActivity(new Intent().setClass(mContext, Login.class)
				.putExtra("phone", StringUtils.convertSafeString(mResult.data))
				.putExtra("psword", StringUtils.convertSafeString(mResult.data2))
				);
	}
}
