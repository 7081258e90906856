/*
 * A clickable text span that reports its URL to a callback when tapped.
 */
package com.lorralio.logistics.view;

import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableUrlSpan extends ClickableSpan {
	private String mUrl;

	private ClickCallback mCallback;

	public ClickableUrlSpan(ClickCallback callback, String url) {
		mCallback = callback;
		mUrl = url;
	}

	public interface ClickCallback {
		public void click(String url);
	}

	@Override
	public void onClick(View v) {
		// With a null callback a tap does nothing.
		if (mCallback != null) {
			mCallback.click(mUrl);
		}
	}
}
