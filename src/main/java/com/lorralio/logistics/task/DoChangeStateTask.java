package com.lorralio.logistics.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * params[0] and params[1] go straight to ChangeStates.
 */
public class DoChangeStateTask extends BaseTask {

	public DoChangeStateTask(BaseTask.TaskCallback callback, Context context) {
		super(callback, context);
	}
	
	@Override
	protected TaskResult doInBackground(String... params) {
		String row = mUrlHelper.ChangeStates(params[0],params[1]);
		try {
			// The response is parsed only to check that it is JSON. The task always returns the
			// initial mResult.
			new JSONObject(row);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("row:" + row);
		return mResult;
	}	

}
