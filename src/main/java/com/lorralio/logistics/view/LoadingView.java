/*
 * Horizontal, centred progress spinner followed by a text label, starting hidden. show sets the
 * label and makes the view visible, and hide makes it gone again.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示: 进度圈和文字, 默认隐藏, show 时显示
 */
public class LoadingView extends LinearLayout {
	private TextView mTextView;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTextView = new TextView(context);
		addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// GONE rather than INVISIBLE, so while hidden the view takes no layout space.
		setVisibility(View.GONE);
	}

	public void show(String text) {
		mTextView.setText(text);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
