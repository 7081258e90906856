/*
 * Binds a JSONArray of objects to a list or spinner. Both getView and getDropDownView go through
 * createView. It inflates the given layout when no view is recycled, then copies each mFrom field
 * into the view with the matching id in mTo. The drop-down layout equals the row layout until
 * setDropDownViewResource changes it.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类似 SimpleAdapter, 数据为 JSONObject 组成的 JSONArray, from 中的字段显示到 to 中的 TextView
 */
public class JSONAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private JSONArray mData;
	private int mResource;
	private int mDropDownResource;
	private String[] mFrom;
	private int[] mTo;

	public JSONAdapter(Context context, JSONArray data, int resource, String[] from, int[] to) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mResource = mDropDownResource = resource;
		mFrom = from;
		mTo = to;
	}

	public void setDropDownViewResource(int resource) {
		mDropDownResource = resource;
	}

	@Override
	public int getCount() {
		return mData.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject gives null for an out-of-range position or a non-object element.
		return mData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, mResource);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, mDropDownResource);
	}

	private View createView(int position, View convertView, ViewGroup parent, int resource) {
		View view = convertView == null ? mInflater.inflate(resource, parent, false) : convertView;
		JSONObject item = mData.optJSONObject(position);
		// Pairs match by index and the loop runs over mTo, so mFrom must be at least as long. For
		// example, from {"name"} and to {R.id.title} show the item's name in title.
		for (int i = 0; i < mTo.length; i++) {
			View v = view.findViewById(mTo[i]);
			// An id with no view, or with a view that is not a TextView, is skipped. A missing
			// field shows as the empty string from optString.
			if (v instanceof TextView) {
				((TextView) v).setText(item == null ? "" : item.optString(mFrom[i]));
			}
		}
		return view;
	}
}
