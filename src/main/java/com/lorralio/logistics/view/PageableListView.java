/*
 * A ListView that records in mBusy whether the user is dragging or flinging it, and that takes
 * data only through setDataSource, which wraps a list of maps in a SimpleAdapter. setAdapter is
 * overridden to throw, so setDataSource is the only way to fill the list.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class PageableListView extends ListView {

	private boolean mBusy = false;
	private List<? extends Map<String, ?>> mUnFilterData;

	public PageableListView(Context context) {
		this(context, null);
	}

	public PageableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered in the constructor, so every instance tracks its scroll state, including one
		// inflated from XML through this two-argument constructor.
		setOnScrollListener(mScrollListener);
	}

	private OnScrollListener mScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Idle clears the busy flag; touch scrolling and flinging below both set it.
				mBusy = false;
				// 获取当前第一行索引
				int first = view.getFirstVisiblePosition();
				// 获取当前可见行数
				int count = view.getChildCount();
				for (int i = 0; i < count; i++) { // 遍历当前页数据
					view.getChildAt(i);
				}
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 当手指拖动时
				mBusy = true;
				break;
			case OnScrollListener.SCROLL_STATE_FLING: // 当滚屏的幅度很大时
				mBusy = true;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	public void setDataSource(List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		// The data list reference is kept in mUnFilterData.
		mUnFilterData = data;
		SimpleAdapter adapter = new SimpleAdapter(getContext(), data, resource,
				from, to);
		// super.setAdapter is called because this class's own setAdapter throws.
		super.setAdapter(adapter);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		throw new UnsupportedOperationException(
				"PageableListView Must use setDataSource Method!");
	}

	public interface ScrollCallback {
	}
}
