/*
 * A list footer holding a progress bar that callers show while more items load and hide
 * afterwards.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorralio.logistics.R;

public class ListFooterView extends LinearLayout {
	private ProgressBar mProgressBar;
	
	public void showLoading() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading() {
		// GONE rather than INVISIBLE, so the hidden bar takes no space in the footer.
		mProgressBar.setVisibility(View.GONE);
	}

	public ListFooterView(Context context) {
		this(context, null);		
	}

	public ListFooterView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.pnl_list_footer, this, true);
		
		setupControlls();
	}
	
	private void setupControlls() {
		mProgressBar = (ProgressBar)findViewById(R.id.pb_loading);
		// Starts hidden, so a new footer shows no spinner until showLoading is called.
		mProgressBar.setVisibility(View.GONE);
	}
}
