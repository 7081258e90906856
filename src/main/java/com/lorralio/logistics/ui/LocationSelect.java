/*
 * Shows a NewLocationDataView as the entire content of a screen with no title bar, requesting that
 * window feature before the content view is set.
 */
package com.lorralio.logistics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.lorralio.logistics.view.NewLocationDataView;

public class LocationSelect extends Activity {
	private NewLocationDataView newLocationDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		newLocationDataView = new NewLocationDataView(this);
		this.setContentView(newLocationDataView);
	}
}
