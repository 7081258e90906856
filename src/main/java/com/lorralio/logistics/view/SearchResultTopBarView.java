/*
 * A title bar inflated from the search-result bar layout. Its title comes from the title attribute
 * of the TopBarView styleable and can be replaced later with setTitle.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralio.logistics.R;

public class SearchResultTopBarView extends LinearLayout {

	private TextView mTvText;
	
	/**
	 * Needs a constructed view, because mTvText is set in the constructor.
	 */
	public void setTitle(String text) {
		mTvText.setText(text);
	}
	
	public SearchResultTopBarView(Context context) {
		this(context, null);
	}
	
	public SearchResultTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflate this custom layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pnl_topsearchresultbar, this, true);
		// Must follow the inflate call so that findViewById can find the title TextView.
		setupControlls();
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TopBarView);
		// The TopBarView styleable holds the title. It is null when no attribute is given.
		String text = ta.getString(R.styleable.TopBarView_title);
		// The TypedArray is recycled once the title has been read.
		ta.recycle();
		mTvText.setText(text);
	}

	private void setupControlls() {
		mTvText = (TextView) findViewById(R.id.tv_topbar_title);
	}
}
