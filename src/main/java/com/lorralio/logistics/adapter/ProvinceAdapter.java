/*
 * Province list for DistrictAdapter: each row shows the province's name, and only the mCurSelect
 * row is highlighted.
 */
package com.lorralio.logistics.adapter;

import android.content.Context;

import com.lorralio.logistics.model.Province;

import java.util.List;

public class ProvinceAdapter extends DistrictAdapter<Province> {

	public ProvinceAdapter(Context context, List<Province> data) {
		super(context, data);
	}

	@Override
	protected String getName(Province item) {
		return item.getName();
	}
}
