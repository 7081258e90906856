package com.lorralio.logistics.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
	private HashMap<String, String> loc = new HashMap<String, String>();
	LogisticsApplication app; 
	//获取定位数据
	@Override
	protected TaskResult doInBackground(String... params) {
		// The response must be a JSON object with a "result" array.
		String LocationList = mUrlHelper.LocationLBS(params[0]);
		app=new LogisticsApplication();
		lists = app.getLists();
		 try {
			JSONArray  jsonarray = new JSONObject(LocationList).getJSONArray("result");
			if(jsonarray==null||jsonarray.length()>0){
				for (int i = 0; i < jsonarray.length(); i++) {
				     // Each element needs a "mainObj" whose fLat and fLng are strings. A
				     // non-string value throws ClassCastException, which the JSONException handler
				     // does not catch.
				     JSONObject jsonObj =((JSONObject) jsonarray.get(i)).getJSONObject("mainObj");  
				     String la =(String) jsonObj.get("fLat");
				     String lo =(String)jsonObj.get("fLng");

				     // loc is overwritten on each pass, so after the loop it holds the last
				     // element's coordinates.
				     loc.put("la", la);
				     loc.put("lo", lo);
				     new Handler(Looper.getMainLooper());
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.out.println("LocationList:"+LocationList);
		
		return this.mResult2;
	}
	
}
