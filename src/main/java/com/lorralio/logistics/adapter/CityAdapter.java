/*
 * Lists cities through DistrictAdapter. It adds a static multi-select mode in which each row whose
 * position is in selectedItems is highlighted, instead of only the single mCurSelect row.
 */
package com.lorralio.logistics.adapter;

import android.content.Context;

import com.lorralio.logistics.model.City;

import java.util.HashSet;
import java.util.List;

/**
 * 城市列表, 多选模式下 selectedItems 中的行高亮
 */
public class CityAdapter extends DistrictAdapter<City> {
	/**
	 * Static, so turning it on or off affects every CityAdapter at once.
	 */
	public static boolean MultiMode;

	public HashSet<Long> selectedItems = new HashSet<Long>();

	public CityAdapter(Context context, List<City> data) {
		super(context, data);
	}

	@Override
	protected String getName(City item) {
		return item.getName();
	}

	@Override
	protected boolean isSelected(int position) {
		// The cast to long matters: an int would box to Integer, which never equals a Long in the
		// set.
		return MultiMode ? selectedItems.contains((long) position) : super.isSelected(position);
	}
}
