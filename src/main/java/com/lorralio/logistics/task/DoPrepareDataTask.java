/*
 * Copies three bundled serialized assets into private app files and loads each one into shared
 * fields on the LogisticsApplication object: location data with its province list, a location
 * index map, and transport query data. doInBackground runs the loaders in a fixed order and then
 * pings the backend. The loaders share one try block, so an exception in any of them skips every
 * later step, including the ping. Only a successful ping assigns mResult, with status 0.
 */
package com.lorralio.logistics.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.lib.IOUtils;
import com.lorralio.logistics.lib.NetworkUtils;
import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.model.Province;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DoPrepareDataTask extends BaseTask {

	public DoPrepareDataTask(TaskCallback callback, Context context) {
		super(callback, context);
	}

	/**
	 * Names of the private cached copies; the assets they are read from are named differently
	 * (location.obj, location-index.obj, trans-query.obj).
	 */
	private final static String FILENAME_LOCATION = "location.json"; 
	private final static String FILENAME_LOCATIONINDEX = "locationindex.json"; 
	private final static String FILENAME_TRANSQUERYDATA = "TransQueryData.json";

	@Override
	protected TaskResult doInBackground(String... params) {
		try{
			loadLocationData();
			setupLocationIndex();
			loadTransQueryData();
			// Reachability check: status 0 is recorded only when the server answers; otherwise
			// mResult is left unchanged by this method.
			if(NetworkUtils.ping("http://server.example:8080/")){//是否能访问后台
				mResult = new TaskResult(0, null);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 缓存数据
	 * @param location
	 * @throws IOException 
	 */
	private void saveloadLocationData(String location) throws IOException{
		// openFileOutput with MODE_PRIVATE truncates any earlier copy. The writer uses the
		// platform default charset, and closing it also closes the underlying stream. If opening
		// fails, out is still null and nothing is closed.
		Writer out = null;
		try {
			OutputStream os = mContext.openFileOutput(FILENAME_LOCATION,Context.MODE_PRIVATE);
			out = new OutputStreamWriter(os);
			out.write(location);
		} finally{
			if(out !=null) out.close();
		}
	}
	private void savesetupLocationIndex(String locationIndex) throws IOException{
		Writer out = null;
		try {
			OutputStream os = mContext.openFileOutput(FILENAME_LOCATIONINDEX,Context.MODE_PRIVATE);
			out = new OutputStreamWriter(os);
			out.write(locationIndex);
		} finally{
			if(out !=null) out.close();
		}
	}
	private void saveTransQueryData(String transQueryData) throws IOException{
		Writer out = null;
		try {
			OutputStream os = mContext.openFileOutput(FILENAME_TRANSQUERYDATA,Context.MODE_PRIVATE);
			out = new OutputStreamWriter(os);
			out.write(transQueryData);
		} finally{
			if(out !=null) out.close();
		}
	}
	
	/**
	 * 载入地址数据
	 * @throws Exception
	 */
	private void loadLocationData() throws Exception {
		String jsonRaw = (String) IOUtils.readObject(mContext.getAssets().open("location.obj"));
		// The cache is written before the emptiness check, so an empty asset still replaces the
		// cached file with empty content.
		saveloadLocationData(jsonRaw);
		if (!TextUtils.isEmpty(jsonRaw)) {
			LogisticsApplication la = (LogisticsApplication) mContext.getApplicationContext();
			la.locationData = new JSONObject(jsonRaw);
			Gson gson = new Gson();
			// The TypeToken gives Gson the generic List<Province> type, which a plain class
			// literal cannot express.
			la.province = gson.fromJson(la.locationData.optJSONArray("provinces").toString(),
					new TypeToken<List<Province>>() {}.getType());
		}
	}
	
	/**
	 * 建立地址Index，不用每次去遍历
	 * @throws Exception
	 */
	private void setupLocationIndex() throws Exception {
		String jsonRaw = (String) IOUtils.readObject(mContext.getAssets().open("location-index.obj"));
		savesetupLocationIndex(jsonRaw);
		if (!TextUtils.isEmpty(jsonRaw)) {
			LogisticsApplication la = (LogisticsApplication) mContext.getApplicationContext();
			// A new map replaces any earlier index, so rerunning the task does not leave stale
			// keys behind.
			la.locationIndex = new HashMap<>();
			JSONObject json = new JSONObject(jsonRaw);
			la.locationIndex.putAll(StringUtils.jsonToMap(json));
		}
	}
	
	/**
	 * 载入物流信息查询所需数据
	 */
	private void loadTransQueryData() throws Exception {
		String jsonRaw = (String) IOUtils.readObject(mContext.getAssets().open("trans-query.obj"));
		saveTransQueryData(jsonRaw);
		if (!TextUtils.isEmpty(jsonRaw)) {
			LogisticsApplication la = (LogisticsApplication) mContext.getApplicationContext();
			la.transQueryData = new JSONObject(jsonRaw);
		}
	}

}
