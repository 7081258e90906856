/*
 * Base for the place-picking lists. Each row shows the name a subclass extracts from its item in
 * the item_district_province layout. A row gets the pressed colour as background when isSelected
 * says so. Subclasses supply getName, and CityAdapter also replaces isSelected.
 */
package com.lorralio.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorralio.logistics.R;

import java.util.List;

/**
 * 地区选择列表: 每行显示名称, mCurSelect 行高亮
 */
public abstract class DistrictAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<T> mData;
	/**
	 * -1 matches no row, since positions start at 0.
	 */
	public long mCurSelect = -1;

	public DistrictAdapter(Context context, List<T> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	protected abstract String getName(T item);

	protected boolean isSelected(int position) {
		return position == mCurSelect;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, which is the same value isSelected compares with mCurSelect.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_district_province, parent, false);
		}
		((TextView) convertView.findViewById(R.id.province_name)).setText(getName(mData.get(position)));
		// Unselected rows get background 0, because a recycled convertView may still carry the
		// highlight from the row it showed before.
		if (isSelected(position)) {
			convertView.setBackgroundResource(R.color.trans_pressed);
		} else {
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}
}
