/*
 * Vertical container that starts gone. isOpened reads its visibility. animateOpen makes it visible
 * and slides it down into place from one own height above. animateClose hides it at once, with no
 * animation.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 搜索条件抽屉, 子视图来自布局; 默认关闭(隐藏), 打开时从上方滑入
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {
	/**
	 * Milliseconds.
	 */
	private static final int ANIMATION_DURATION = 200;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setVisibility(View.GONE);
	}

	public boolean isOpened() {
		return getVisibility() == View.VISIBLE;
	}

	public void animateOpen() {
		setVisibility(View.VISIBLE);
		// Y runs from -1 to 0 in RELATIVE_TO_SELF units, so a 300 px tall drawer starts 300 px
		// above its place.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(ANIMATION_DURATION);
		startAnimation(animation);
	}

	public void animateClose() {
		setVisibility(View.GONE);
	}
}
