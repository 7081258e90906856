/*
 * A reusable header panel whose back button closes the activity hosting it.
 */
package com.lorralio.logistics.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorralio.logistics.R;

public class BackView extends LinearLayout implements View.OnClickListener {
	private Button mButton;

	public BackView(Context context) {
		this(context, null);		
	}

	public BackView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.pnl_back, this, true);
		mButton = (Button)findViewById(R.id.btn_topbar_back);
		mButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The view's context must be the Activity itself; a view inflated with any other context
		// fails this cast when the button is clicked.
		Activity ac = (Activity)getContext();
		ac.finish();
		
	}
}
