/*
 * Base for tasks that call a reflected UrlHelper method and keep only the reply's result code and
 * its version number, as a string.
 */
package com.lorralio.logistics.task;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public abstract class SimpleLoadVersionTask extends BaseTask {

	public SimpleLoadVersionTask(TaskCallback callback, Context context) {
		super(callback, context);
	}

	public abstract Method getMethod() throws Exception;
	public abstract Map<Integer, String> getMessages();

	@Override
	protected TaskResult doInBackground(String... params) {
		try {
			String jsonRaw = (String) getMethod().invoke(mUrlHelper, params);
			JSONObject json = new JSONObject(jsonRaw);
			// For "version": 12 the data is "12"; a missing version gives "-1".
			mResult = new TaskResult(json.optInt("result", -1), "" + json.optInt("version", -1));
		} catch (Exception e) {
			// toString includes the exception class as well as its message.
			Log.e("iiapk-AsyncTask", e.toString());
		}
		return mResult;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		// BaseTask.onPostExecute already hands mResult to the callback, once.
		super.onPostExecute(result);
	}
}
