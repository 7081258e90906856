/*
 * County list for DistrictAdapter: each row shows the Town's name, and only the mCurSelect row is
 * highlighted.
 */
package com.lorralio.logistics.adapter;

import android.content.Context;

import com.lorralio.logistics.model.Town;

import java.util.List;

public class TownAdapter extends DistrictAdapter<Town> {

	public TownAdapter(Context context, List<Town> data) {
		super(context, data);
	}

	@Override
	protected String getName(Town item) {
		return item.getName();
	}
}
