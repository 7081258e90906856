/*
 * Shows search history entries in the platform's two-line list item. The first line joins the
 * start and end places with an arrow. The second line gives an optional keyword part, then a
 * source type and the entry's time.
 */
package com.lorralio.logistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorralio.logistics.model.History;

import java.util.List;

/**
 * 搜索历史: 出发地 → 目的地, 关键字, 类型和时间
 */
public class HistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<History> mData;

	public HistoryAdapter(Context context, List<History> data) {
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
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		History history = mData.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(
				placeName(history.getStarting()) + " → " + placeName(history.getEnding()));
		String keyword = history.getKeyWord();
		// Only the exact value "2" reads as 车源; any other value, null included, reads as 货源.
		String type = "2".equals(history.getSelectedType()) ? "车源" : "货源";
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				(TextUtils.isEmpty(keyword) ? "" : "关键字:" + keyword + "  ") + type + "  " + history.getTime());
		return convertView;
	}

	/**
	 * A null or empty place shows as 不限, so an entry with no start reads 不限 → followed by its end.
	 */
	private String placeName(String name) {
		return TextUtils.isEmpty(name) ? "不限" : name;
	}
}
