/*
 * Base for tasks that call one UrlHelper method found by reflection and show a toast for the
 * outcome. Subclasses supply the Method and a map from result code to message. doInBackground
 * invokes the method with the task's params and turns the JSON reply into a map.
 */
package com.lorralio.logistics.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorralio.logistics.lib.StringUtils;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public abstract class SimpleLoadDataTask extends BaseTask {

	public SimpleLoadDataTask(TaskCallback callback, Context context) {
		super(callback, context);
	}

	/**
	 * 使用反射获取方法 默认方法返回的json为{result : 0, ...}
	 * 
	 * @return
	 * @throws Exception
	 */
	public abstract Method getMethod() throws Exception;

	/**
	 * 获取描述 has set status code
	 * 
	 * @return
	 */
	public abstract Map<Integer, String> getMessages();

	@Override
	protected TaskResult doInBackground(String... params) {
		try {
			// The params array is used as the argument list and must match the method's arity. Any
			// failure is logged and mResult is left as it was.
			String jsonRaw = (String) getMethod().invoke(mUrlHelper, params);
			JSONObject json = new JSONObject(jsonRaw);
			// A missing "result" gives -1.
			mResult = new TaskResult(json.optInt("result", -1), StringUtils.jsonToMap(json));
		} catch (Exception e) {
			Log.e("iiapk-AsyncTask", String.valueOf(e.getLocalizedMessage()));
		}
		return mResult;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		// A code with no entry in getMessages shows the unknown-error text.
		String message = getMessages().get(result.statusCode);
		Toast.makeText(mContext, TextUtils.isEmpty(message) ? "未知错误" : message, Toast.LENGTH_SHORT).show();
	}

}
