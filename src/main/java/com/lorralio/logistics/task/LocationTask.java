/*
 * Fetches car positions for one parameter from the location endpoint. It reads the "result" array
 * of the reply and turns each entry's mainObj fLat and fLng into a map with keys la and lo,
 * keeping the reply's order. The list becomes data with status 0.
 */
package com.lorralio.logistics.task;

import android.content.Context;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.model.CarInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTask extends BaseTask {

	public LocationTask(TaskCallback callback, Context context) {
		super(callback, context);
	}
	
	private ArrayList<CarInfo> lists;
	LogisticsApplication app; 
	//获取定位数据
	@Override
	protected TaskResult doInBackground(String... params) {
		// Runs outside the try block, so only JSONException is caught below.
		String locationList = mUrlHelper.LocationLBS(params[0]);
		app=(LogisticsApplication) mContext.getApplicationContext();
		lists = app.getLists();
		 try {
			// getJSONArray throws if "result" is missing or not an array. The catch then leaves
			// mResult unchanged.
			JSONArray  jsonarray = new JSONObject(locationList).getJSONArray("result");
			// One la/lo map per car, in the answer's order.
			ArrayList<HashMap<String, String>> positions = new ArrayList<HashMap<String, String>>();
			if(jsonarray==null||jsonarray.length()>0){
				for (int i = 0; i < jsonarray.length(); i++) {
				     JSONObject jsonObj =((JSONObject) jsonarray.get(i)).getJSONObject("mainObj");  
				     // Both coordinates are cast to String, so they must arrive as JSON strings.
				     String la =(String) jsonObj.get("fLat");
				     String lo =(String)jsonObj.get("fLng");

				     HashMap<String, String> loc = new HashMap<String, String>();
				     loc.put("la", la);
				     loc.put("lo", lo);
				     positions.add(loc);
				}
			}
			// An empty array still yields status 0, with an empty list.
			mResult = new TaskResult(0, positions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Prints the raw reply to standard output.
		System.out.println("LocationList:"+locationList);
		
		return mResult;
	}
	
}
