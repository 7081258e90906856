/*
 * A reusable header panel whose single button starts the Main activity from whatever screen hosts
 * it.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorralio.logistics.R;
import com.lorralio.logistics.ui.Main;

public class BackToMainView extends LinearLayout implements View.OnClickListener {
	private Button mButton;

	public BackToMainView(Context context) {
		this(context, null);
		
	}

	public BackToMainView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with attachToRoot true puts the layout's views inside this LinearLayout, so
		// findViewById below searches them.
		mInflater.inflate(R.layout.pnl_backtomain, this, true);
		mButton = (Button)findViewById(R.id.butn_top_home);
		mButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The intent carries no flags, so the launch follows Main's own launch settings.
		getContext().startActivity(new Intent().setClass(getContext(),
				Main.class));
	}
	
	

}
