/*
 * Sends eight profile values to the profile-update endpoint and records the reply's result code
 * and contents as a map. After the task finishes, it shows a success toast for status 0 and a
 * failure toast for anything else.
 */
package com.lorralio.logistics.task;

import android.content.Context;
import android.widget.Toast;

import com.lorralio.logistics.lib.StringUtils;

import org.json.JSONObject;

public class DoUpdateProfileTask extends BaseTask {

	public DoUpdateProfileTask(TaskCallback callback, Context context) {
		super(callback, context);
	}

	@Override
	protected TaskResult doInBackground(String... params) {
		try {
			// The eight values are passed in the order the caller supplies them.
			String jsonRaw = mUrlHelper.mineProfileUpdate(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7]);
			JSONObject json = new JSONObject(jsonRaw);
			mResult = new TaskResult(json.optInt("result", -1), StringUtils.jsonToMap(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		// Status -1, which a reply without "result" produces, takes the failure branch.
		switch (result.statusCode) {
		case 0:
			Toast.makeText(mContext, "更新成功!", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(mContext, "更新失败!", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
