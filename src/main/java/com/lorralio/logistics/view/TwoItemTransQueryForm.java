/*
 * A transport query form with one spinner and one text field, whose getters return the raw values
 * or a readable line.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorralio.logistics.R;

public class TwoItemTransQueryForm extends BaseTransQueryForm{

	private EditText mEtText;
	private Spinner mSpinner;
	
	public TwoItemTransQueryForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwoItemTransQueryForm(Context context) {
		super(context);
	}

	@Override
	public String[] getCombineData() {
		// The spinner is sent as its position written as text, e.g. the second entry gives "1",
		// followed by the text as typed; unlike ThreeItemTransQueryForm, nothing is upper-cased.
		String[] data = new String[] {
				String.valueOf(mSpinner.getSelectedItemPosition()), 
				mEtText.getText().toString()};
		return data;
	}

	@Override
	public String getCombineText() {
		// Label of the selected entry, then " , ", then the text.
		return mSpinner.getSelectedItem() + " , " + mEtText.getText().toString();
	}
	
	@Override
	public int getLayoutRes() {
		return R.layout.block_trans_layout1;
	}

	@Override
	public void setupControls() {
		// Both getters read these fields, so this must run before them.
		mEtText = (EditText) findViewById(R.id.et_transquery_item1);
		mSpinner = (Spinner) findViewById(R.id.sp_transquery_item1);
	}
}
