/*
 * Template for query forms: the constructor inflates the subclass's layout into this LinearLayout
 * and then lets the subclass look up its controls.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class BaseTransQueryForm extends LinearLayout {

	public abstract int getLayoutRes();
	
	public abstract String getCombineText() ;
	
	private void initViews() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// getLayoutRes and setupControls run from the superclass constructor, before a subclass's
		// field initializers and constructor body, so they must not depend on subclass fields.
		mInflater.inflate(getLayoutRes(), this,
				true);
		setupControls();
	}

	public abstract void setupControls();

	public BaseTransQueryForm(Context context) {
		this(context, null);
	}

	public BaseTransQueryForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public abstract String[] getCombineData();

}
