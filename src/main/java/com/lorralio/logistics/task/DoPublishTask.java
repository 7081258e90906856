/*
 * Sends four caller-supplied values to the publish endpoint and wraps the reply's result code
 * together with the whole reply as a map. After the task finishes, status 0 opens the Main screen
 * and shows a success toast; every other code shows a failure toast.
 */
package com.lorralio.logistics.task;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.ui.Main;

import org.json.JSONObject;

public class DoPublishTask extends BaseTask {

	public DoPublishTask(TaskCallback callback, Context context) {
		super(callback, context);
	}

	@Override
	protected TaskResult doInBackground(String... params) {
		try {
			String jsonRaw = mUrlHelper.publish(params[0], params[1], params[2], params[3]);
			JSONObject json = new JSONObject(jsonRaw);
			// When the reply has no "result" key the status becomes -1, which takes the failure
			// branch in onPostExecute.
			mResult = new TaskResult(json.optInt("result", -1), StringUtils.jsonToMap(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		switch (result.statusCode) {
		case 0:
			toNextActivity();
			Toast.makeText(mContext, "发布成功!", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(mContext, "发布失败!", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	void toNextActivity() {
		// Starts Main from the task's context, with no extra flags on the intent.
		mContext.startActivity(new Intent().setClass(mContext, Main.class));
	}

}
