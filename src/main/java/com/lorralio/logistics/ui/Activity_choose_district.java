/*
 * Builds a screen with three list views, each bound to the "provinces" array from the
 * application's location JSON, with one row per element showing its "name" field.
 */
package com.lorralio.logistics.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;
import com.lorralio.logistics.view.JSONAdapter;

import org.json.JSONArray;

public class Activity_choose_district extends BaseActivity {

	private ListView province;
	private ListView city;
	private ListView town;
	private JSONArray mDataRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_common_choose_district);
		province = (ListView) findViewById(R.id.provinces);
		city = (ListView) findViewById(R.id.cities);
		city.setVisibility(View.VISIBLE);
		town = (ListView) findViewById(R.id.towns);
		town.setVisibility(View.VISIBLE);

		// setLocationData must run first, because it fills mDataRoot, which each setupListview
		// call then binds.
		setLocationData();
		setupListview(province, mDataRoot);
		setupListview(city, mDataRoot);
		setupListview(town, mDataRoot);

	}

	private void setLocationData() {
		LogisticsApplication la = (LogisticsApplication) getApplicationContext();
		mDataRoot = la.locationData.optJSONArray("provinces");
		System.out.println(mDataRoot.toString());
	}

	/**
	 * Maps each array element's "name" value into the province_name text of an
	 * item_district_province row. Each list gets its own new adapter, so the three lists share no
	 * adapter state.
	 */
	private void setupListview(ListView listview, JSONArray data) {
		JSONAdapter adapter = new JSONAdapter(getApplicationContext(), data,
				R.layout.item_district_province, new String[] { "name" },
				new int[] { R.id.province_name });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		listview.setAdapter(adapter);
	}
}
