package com.lorralio.logistics.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;
import com.lorralio.logistics.view.JSONAdapter;

import org.json.JSONArray;

/**
 * Shows three lists, each bound to the same "provinces" array from the application's location
 * data.
 */
public class Activity_choose_district extends BaseActivity {

	private ListView province;
	private ListView city1;
	private ListView city2;
	private JSONArray mDataRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_common_choose_district);
		province = (ListView) findViewById(R.id.provinces);
		city1 = (ListView) findViewById(R.id.cities);
		city1.setVisibility(View.VISIBLE);
		city2 = (ListView) findViewById(R.id.towns);
		city2.setVisibility(View.VISIBLE);

		// Must run before the setupListview calls, which read mDataRoot.
		setLocationData();
		setupListview(province, mDataRoot);
		setupListview(city1, mDataRoot);
		setupListview(city2, mDataRoot);

	}

	private void setLocationData() {
		LogisticsApplication la = (LogisticsApplication) getApplicationContext();
		// mDataRoot is null when "provinces" is missing or is not an array.
		mDataRoot = la.locationData.optJSONArray("provinces");
		System.out.println(mDataRoot.toString());
	}

	/**
	 * Each row shows the "name" field of one array element in province_name.
	 */
	private void setupListview(ListView listview, JSONArray data) {
		JSONAdapter adapter = new JSONAdapter(getApplicationContext(), data,
				R.layout.item_district_province, new String[] { "name" },
				new int[] { R.id.province_name });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		listview.setAdapter(adapter);
	}
}
