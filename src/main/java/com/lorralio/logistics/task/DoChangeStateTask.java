/*
 * Sends a state change through UrlHelper.ChangeStates with the first two parameters. It keeps the
 * "result" code, or -1 if missing, plus the answer converted to a map.
 */
package com.lorralio.logistics.task;

import android.content.Context;

import com.lorralio.logistics.lib.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DoChangeStateTask extends BaseTask {

	public DoChangeStateTask(BaseTask.TaskCallback callback, Context context) {
		super(callback, context);
	}
	
	@Override
	protected TaskResult doInBackground(String... params) {
		// This call sits outside the try, so only JSON parsing errors are caught below. On those
		// errors mResult keeps its previous value.
		String row = mUrlHelper.ChangeStates(params[0],params[1]);
		try {
			// The server's "result" code goes on with the whole answer, as in DoChangeMessageStatusTask.
			JSONObject root = new JSONObject(row);
			mResult = new TaskResult(root.optInt("result", -1), StringUtils.jsonToMap(root));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("row:" + row);
		return mResult;
	}	

}
