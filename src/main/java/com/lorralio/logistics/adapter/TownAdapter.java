package com.lorralio.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorralio.logistics.R;
import com.lorralio.logistics.model.Town;

import java.util.List;

/**
 * 地区选择列表, mCurSelect 行高亮
 */
public class TownAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Town> mData;
	public long mCurSelect = -1;

	public TownAdapter(Context context, List<Town> data) {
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
		if (position == mCurSelect) {
			convertView.setBackgroundResource(R.color.trans_pressed);
		} else {
			convertView.setBackgroundResource(0);
		}
		return convertView;
	}
}
