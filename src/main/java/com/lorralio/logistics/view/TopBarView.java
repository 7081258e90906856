/*
 * A title bar inflated from pnl_topbar. Its title comes from the title attribute of the TopBarView
 * styleable and can be replaced with setTitle.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralio.logistics.R;

public class TopBarView extends LinearLayout {

	private TextView mTvText;
	
	public void setTitle(String text) {
		mTvText.setText(text);
	}
	
	public TopBarView(Context context) {
		this(context, null);
	}
	
	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflate this custom layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pnl_topbar, this, true);
		// Must follow the inflate call so the title TextView exists for findViewById.
		setupControlls();
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TopBarView);
		// The title is null when no attribute is given.
		String text = ta.getString(R.styleable.TopBarView_title);
		// The TypedArray is recycled once the title has been read.
		ta.recycle();
		mTvText.setText(text);
	}

	private void setupControlls() {
		mTvText = (TextView) findViewById(R.id.tv_topbar_title);
	}
}
