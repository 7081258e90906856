/*
 * Calls a UrlHelper method chosen by name at construction, via reflection, and returns the parsed
 * JSON reply as the result data. After the task finishes, a non-zero status shows a toast: a
 * permission message for 403, otherwise an invalid-parameters message.
 */
package com.lorralio.logistics.task;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lorralio.logistics.UrlHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoTransQueryTask extends BaseTask {

	private String mMethodName;

	public DoTransQueryTask(TaskCallback callback, Context context, String methodName) {
		super(callback, context);
		mMethodName = methodName;
	}

	@Override
	protected TaskResult doInBackground(String... params) {
		try {
			Class<UrlHelper> clazz = UrlHelper.class;
			Method method = null;
			// Methods listed in mMethodMap are looked up with their stored parameter types. Any
			// other name is looked up as taking a single String.
			if (mMethodMap.containsKey(mMethodName))
				method = clazz.getMethod(mMethodName, (Class[]) mMethodMap.get(mMethodName));
			else
				method = clazz.getMethod(mMethodName, String.class);
			// The params array becomes the argument list, so its length must match the method's
			// parameter count. A mismatch throws, and the exception is only logged.
			String jsonRaw = (String) method.invoke(mUrlHelper, params);
			JSONObject json = new JSONObject(jsonRaw);
			// The whole JSONObject is kept as data, not converted to a map.
			mResult = new TaskResult(json.optInt("result", -1), json);
		} catch (Exception e) {
			Log.e("iiapk-AsyncTask", "DoTransQueryTask:" + e.getLocalizedMessage());
		}
		return mResult;
	}

	@Override
	protected void onPostExecute(TaskResult res) {
		super.onPostExecute(res);
		if (!res.isOk()) {
			if (res.is403())
				Toast.makeText(mContext, "无权限进行此操作", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mContext, "无效的查询参数", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Method name to parameter types for the lookups that take more than one String. Field
	 * initializers run when the task is constructed, so the map is filled before doInBackground
	 * runs.
	 */
	private Map<String, Object> mMethodMap = new HashMap<String, Object>() {
		{
			put("transportationEcert", new Class[] { String.class, String.class });
			put("transVehicleBasic", new Class[] { String.class, String.class, String.class });
			put("transVehicleFile", new Class[] { String.class, String.class, String.class });
			put("transVehicle", new Class[] { String.class, String.class, String.class });
		}
	};
}
