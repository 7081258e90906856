/*
 * One row of an issue list that shows HTML-formatted text and reports its position when it is
 * tapped.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralio.logistics.R;

public class InfoIssueItemView extends LinearLayout implements View.OnClickListener {
	private TextView mTvText;
	private Button mBtnSub;
	private IssueItemCallback mCallback;
	private int mIndex;
	

	public interface IssueItemCallback {
		void subClick(int index);		
	}

	public InfoIssueItemView(Context context, IssueItemCallback callback) {
		super(context);

		mCallback = callback;

		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.block_info_issue_item, this, true);
		mTvText = (TextView)findViewById(R.id.tv_info_issue_text);
		mBtnSub = (Button)findViewById(R.id.btn_info_issue_sub);
		mBtnSub.setOnClickListener(this);
		// Both the whole row and its sub button route to dismiss, so either tap reports the same
		// index.
		setOnClickListener(this);
	}

	public void show(String text, int index) {
		// getText later returns this rendered text as plain characters, without the HTML markup.
		mTvText.setText(Html.fromHtml(text));
		mIndex = index;
	}

	public String getText() {
		return mTvText.getText().toString();
	}

	/**
	 * Reports the index from the last show call, or 0 before any; the callback passed in must not
	 * be null.
	 */
	public void dismiss() {
		mCallback.subClick(mIndex);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
