package com.lorralio.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorralio.logistics.R;
import com.lorralio.logistics.model.City;

import java.util.HashSet;
import java.util.List;

/**
 * 城市列表, 单选时 mCurSelect 行高亮, 多选模式下 selectedItems 中的行高亮
 */
public class CityAdapter extends BaseAdapter {
	public static boolean MultiMode;

	private LayoutInflater mInflater;
	private List<City> mData;
	public long mCurSelect = -1;
	public HashSet<Long> selectedItems = new HashSet<Long>();

	public CityAdapter(Context context, List<City> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_district_province, parent, false);
		}
		((TextView) convertView.findViewById(R.id.province_name)).setText(mData.get(position).getName());
		boolean selected = MultiMode ? selectedItems.contains((long) position) : position == mCurSelect;
		if (selected) {
			convertView.setBackgroundResource(R.color.trans_pressed);
		} else {
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}
}
