/*
 * Province, city and county spinners fed from the application's location JSON, where each province
 * holds a "cities" array and each city a "counties" array. Choosing a province reloads the cities
 * and empties the counties; choosing a city fills the counties unless its province id is in the
 * municipalities list. The result getters read the current positions, build an id and name, then
 * reset the spinners to the first province. A level of 2 or less hides the county spinner.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.KeyValue;
import org.apache.commons.collections4.keyvalue.DefaultKeyValue;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationDataView extends LinearLayout {
	private Spinner mSperProe;
	private Spinner mSperCity;
	private Spinner mSperCounty;
	
	private JSONArray mDataRoot;
	
	private ListFooterView mFooterView;	
	
	/**
	 * Number of spinner levels shown; 3 from the short constructors.
	 */
	private int mLevel;
	
	private static List<String> municipalities = new ArrayList<String>(){
		{add("110000");add("120000");add("310000");add("500000");}};
		
	private static List<String> cities2 = new ArrayList<String>(){
		{add("810000");add("820000");}};

	private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos,
				long id) {
			switch (adapter.getId()) {
			case R.id.sper_proe:
				// Province position pos indexes mDataRoot directly, so spinner order matches array
				// order.
				loadCityData(pos);
				
				break;

			case R.id.sper_city:
				// Counties of the selected city under the selected province. A city without
				// counties empties the county spinner, so no other city's counties remain.
				JSONArray county = mDataRoot
						.optJSONObject(mSperProe.getSelectedItemPosition())
						.optJSONArray("cities")
						.optJSONObject(mSperCity.getSelectedItemPosition()).optJSONArray("counties");
				
				// For a listed municipality with counties, nothing is set here, so the county
				// spinner stays empty as loadCityData left it.
				if (county==null || county.length()==0)
					setupSpinner(mSperCounty, new JSONArray());
				else if(!isMunicipality(mDataRoot.optJSONObject(mSperProe.getSelectedItemPosition()))) {
					setupSpinner(mSperCounty, county);
				}
								
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	/**
	 * Descends only into levels whose spinner position is above 0, so position 0 keeps the result
	 * at the higher level. A county counts only when a city is also chosen. Returns the id and name
	 * of the deepest node reached.
	 */
	public KeyValue getFinalResult() {
		JSONObject json = mDataRoot
				.optJSONObject(mSperProe.getSelectedItemPosition());

		if (mSperCity.getSelectedItemPosition() > 0) {
			json = json.optJSONArray("cities").optJSONObject(mSperCity.getSelectedItemPosition());
		}

		// An empty spinner reports position -1, so an empty city or county list never passes these
		// checks. County lookups start from the city node reached above.
		if (mSperCity.getSelectedItemPosition() > 0 && mSperCounty.getSelectedItemPosition() > 0) {
			json = json.optJSONArray("counties").optJSONObject(mSperCounty.getSelectedItemPosition());
		}
			
		KeyValue kv = new DefaultKeyValue(json.optString("id"), json.optString("name"));
		
		// Resetting after the read means a second call without new user choices returns the first
		// province.
		clearStatus();
		
		return kv;
	}
	
	private void clearStatus() {
		mSperProe.setSelection(0);
		// Called directly because setSelection(0) raises no selection callback when position 0 is
		// already selected, and the cities must still be reloaded.
		loadCityData(0);
	}
	
	public KeyValue getFullFinalResult() {
		return getFullFinalResult(" ");
	}
	
	/**
	 * Joins the names of the chosen levels with the separator and keeps the deepest node's id.
	 * Example: province P, city C and county D with " " give "P C D"; with city position 0 it is
	 * just "P". The county level is read only when a city is also chosen.
	 */
	public KeyValue getFullFinalResult(String sepreator) {
		String value = "";
		JSONObject json = mDataRoot
				.optJSONObject(mSperProe.getSelectedItemPosition());
		
		value += json.optString("name");

		if (mSperCity.getSelectedItemPosition() > 0) {
			value += sepreator;
			json = json.optJSONArray("cities").optJSONObject(mSperCity.getSelectedItemPosition());
			value += json.optString("name");
			if (mSperCounty.getSelectedItemPosition() > 0) {
				value += sepreator;
				json = json.optJSONArray("counties").optJSONObject(mSperCounty.getSelectedItemPosition());
				value += json.optString("name");
			}
		}
			
		KeyValue kv = new DefaultKeyValue(json.optString("id"), value);
		clearStatus();
		
		return kv;
	}

	public LocationDataView(Context context, int level) {
		this(context, null, level);
	}

	public LocationDataView(Context context) {
		this(context, null, 3);
		
	}

	/**
	 * The layout must be inflated before setupControlls, which looks up the spinners in it.
	 */
	public LocationDataView(Context context, AttributeSet attrs, int level) {
		super(context, attrs);
		mLevel = level;
		
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.pnl_location_select, this, true);
		setupControlls();
	}
	
	/**
	 * The county spinner is emptied in both branches; it is filled later only from the city
	 * selection callback.
	 */
	private void loadCityData(int pos) {
		JSONArray city = mDataRoot.optJSONObject(pos).optJSONArray("cities");
		
		if (city == null || city.length()==0) {
			setupSpinner(mSperCity, new JSONArray());
			setupSpinner(mSperCounty, new JSONArray());
		}
		else {
			setupSpinner(mSperCity, city);
			setupSpinner(mSperCounty, new JSONArray());
		}
	}
	
	/**
	 * Compares the node's "id" string with the listed ids; a null node is never a municipality.
	 */
	private boolean isMunicipality(JSONObject json) {
		if (json != null) {
			String id = json.optString("id");
			return municipalities.contains(id);
		}
		else
			return false;
	}
	
	private void setupControlls() {
		LogisticsApplication la = (LogisticsApplication)getContext().getApplicationContext();
		// The application's location data must already hold "provinces" when this view is built,
		// since every lookup goes through mDataRoot.
		mDataRoot = la.locationData.optJSONArray("provinces");
		
		//省份框		
		mSperProe = (Spinner)findViewById(R.id.sper_proe);
		mSperProe.setOnItemSelectedListener(mItemSelectedListener );
		
		//地市框
		mSperCity = (Spinner)findViewById(R.id.sper_city);
		mSperCity.setOnItemSelectedListener(mItemSelectedListener);
		
		//区县框
		mSperCounty = (Spinner)findViewById(R.id.sper_county);
		// Below level 3 the county spinner gets no listener and is hidden, though city selection
		// can still fill it.
		if (mLevel>2) {
			mSperCounty.setOnItemSelectedListener(mItemSelectedListener);
		} else {
			mSperCounty.setVisibility(View.GONE);
		}
		
		// The province adapter is set after the listeners are attached, so the spinner's first
		// selection callback loads the first province's cities.
		setupSpinner(mSperProe, mDataRoot);
	}
	
	private void setupSpinner(Spinner spinner, JSONArray data) {
		// Every level uses the same adapter setup, passing the "name" key and android.R.id.text1
		// as the field-to-view mapping for each row.
		JSONAdapter adapter = new JSONAdapter(
				getContext(),
				data,
				android.R.layout.simple_spinner_item,
				new String[] { "name" },
				new int[] { android.R.id.text1 });
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
}
