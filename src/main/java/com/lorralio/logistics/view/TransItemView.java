/*
 * One table row holding text. setText picks a head, body or foot background, and a click on the
 * row opens TaInfoQuery. The query comes from the view's tag, a KeyValue whose key is sent as the
 * method extra and whose value is sent as the text extra.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorralio.logistics.R;
import com.lorralio.logistics.ui.TaInfoQuery;

import org.apache.commons.collections4.KeyValue;

public class TransItemView extends LinearLayout implements View.OnClickListener {

	/**
	 * Extra names under which the opened screen receives the tag's key and value.
	 */
	public static final String EXTRA_TEXT = "text";
	public static final String EXTRA_METHOD = "method";
	/**
	 * Row positions for setText; any other value leaves the background unchanged.
	 */
	public final static int TYPE_HEAD = 0;
	public final static int TYPE_BODY = 1;
	public final static int TYPE_FOOT = 2;

	private TextView mTvText;
	private TableRow mTrContainer;

	public void setText(String text, int type) {
		mTvText.setText(text);
		switch (type) {
		case TYPE_HEAD:
			mTrContainer.setBackgroundResource(R.drawable.bg_tadata_thead);
			break;
		case TYPE_BODY:
			mTrContainer.setBackgroundResource(R.drawable.bg_tadata_tr);
			break;
		case TYPE_FOOT:
			mTrContainer.setBackgroundResource(R.drawable.bg_tadata_tfoot);
			break;
		}
		
	}

	public TransItemView(Context context) {
		this(context, null);
	}

	public TransItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflate this custom layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.block_trans_item, this, true);
		mTrContainer = (TableRow) findViewById(R.id.tr_transitem_container);
		// The listener sits on the inner row, so clicks are caught there.
		mTrContainer.setOnClickListener(this);
		mTvText = (TextView) findViewById(R.id.tv_transitem_text);
	}

	// 传递数据并跳转
	@Override
	public void onClick(View v) {
		// The pressed color is set on this whole view rather than the inner row, and nothing here
		// resets it.
		setBackgroundResource(R.color.trans_pressed);
		
		// The tag must be a KeyValue with a non-null key and value before any click, or this cast
		// or the toString calls below fail.
		KeyValue kv = (KeyValue) getTag();
		

		getContext().startActivity(
				new Intent().setClass(getContext(), TaInfoQuery.class).putExtra(EXTRA_METHOD, kv.getKey().toString())
						.putExtra(EXTRA_TEXT, kv.getValue().toString()));
	}

}
