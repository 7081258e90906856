/*
 * Fetches the car list JSON through UrlHelper.CarList and turns each entry of its "result" array
 * into a CarInfo. The list is published both as the task result with status 0 and through the
 * application object's setLists. If parsing throws a JSONException, mResult keeps its earlier
 * value, TaskResult.EMPTY unless set before.
 */
package com.lorralio.logistics.task;

import android.content.Context;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.model.CarInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the car list into a new list, one CarInfo per entry, and stores it in the application
 * object.
 */
public class DoCarListTask extends BaseTask {
	private ArrayList<CarInfo> lists;
	LogisticsApplication app;
	public DoCarListTask(BaseTask.TaskCallback callback, Context context) {
		super(callback, context);
	}

	@Override
	protected TaskResult doInBackground(String... params) {
		String row=mUrlHelper.CarList();
		app = (LogisticsApplication) mContext.getApplicationContext();
		lists=new ArrayList<CarInfo>();
		try {
			JSONObject json=new JSONObject(row);
			System.out.println("json字符串："+json);
			JSONArray js_result = json.getJSONArray("result");		
			// Only a non-empty array replaces mResult and the application's list. An empty array
			// leaves both unchanged.
			if (js_result == null || js_result.length() > 0) {

				for (int i = 0; i < js_result.length(); i++) {
					JSONObject jo = (JSONObject) js_result.get(i);
					CarInfo carInfo = new CarInfo();				
					carInfo.setCarPhone(jo.getString("carPhone"));
					carInfo.setCurrentState(jo.getString("currentState"));
					// "经度,纬度"
					String currentPositionStr = jo.getString("currentPosition");
					// The first part is longitude and the second latitude. For example,
					// "120.5,30.25" gives lo=120.5 and la=30.25. An empty string leaves la and lo
					// unset.
					if(!currentPositionStr.equals("")){
					String[] arr = currentPositionStr.split(",");
					float lo=Float.valueOf(arr[0]);
					float la=Float.valueOf(arr[1]);
					carInfo.setLa(la);
					carInfo.setLo(lo);
					}
					carInfo.setLicenseplateNum(jo.getString("licenseplateNum"));
					carInfo.setOwnerName(jo.getString("ownerName"));
					carInfo.setId(jo.getInt("id"));
					// currentPosition is cleared, so the parsed coordinates survive only in la and
					// lo.
					carInfo.setCurrentPosition(null);
					lists.add(carInfo);
				}
				mResult = new TaskResult(0, lists);
				// Reads the first car's id, which exists here because this branch needs at least
				// one entry.
				System.out.println("mResult:" + ((ArrayList<CarInfo>) mResult.data).get(0).getId());
				 app.setLists(lists);
			} 
		
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mResult;
	}
}
