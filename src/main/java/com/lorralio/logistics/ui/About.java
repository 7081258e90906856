/*
 * Builds the screen in code, without a layout: one centred text view showing the application label
 * and, on a second line, Constants.Ver.
 */
package com.lorralio.logistics.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lorralio.logistics.Constants;

/**
 * 关于: 应用名称和版本号
 */
public class About extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		// The size is in the default unit, scaled pixels.
		textView.setTextSize(18);
		textView.setText(getApplicationInfo().loadLabel(getPackageManager()) + "\n版本: " + Constants.Ver);
		setContentView(textView);
	}
}
