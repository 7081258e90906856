/*
 * A transport query form with one text field and two spinners. getCombineData returns the
 * upper-cased text plus a code for each spinner, and getCombineText returns a readable line of the
 * spinner labels and the text.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorralio.logistics.R;

public class ThreeItemTransQueryForm extends BaseTransQueryForm {

	private EditText mEtText;
	private Spinner mSpinner;
	private Spinner mSpinner2;
	/**
	 * Codes are chosen by spinner position, so their order must match the spinner entries:
	 * position 1 in the first spinner gives "B". Each spinner needs a selection inside its array,
	 * since -1 or a position past the end throws.
	 */
	private String[] colorsValue = { "W", "B", "H", "L", "G" };
	private String[] typesValue = { "K", "H", "C", "Q" };

	public ThreeItemTransQueryForm(Context context) {
		super(context);
	}

	public ThreeItemTransQueryForm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String[] getCombineData() {
		// Only this array upper-cases the text; getCombineText keeps it as typed.
		String[] data = new String[] { mEtText.getText().toString().toUpperCase(),
				colorsValue[mSpinner.getSelectedItemPosition()],
				typesValue[mSpinner2.getSelectedItemPosition()] };
		return data;
	}

	@Override
	public String getCombineText() {
		return mSpinner.getSelectedItem() + " , " + mSpinner2.getSelectedItem() + " , "
				+ mEtText.getText().toString();
	}

	@Override
	public int getLayoutRes() {
		return R.layout.block_trans_layout2;
	}

	@Override
	public void setupControls() {
		// Both getters read these fields, so this must have run before either of them.
		mEtText = (EditText) findViewById(R.id.et_transquery_item1);
		mSpinner = (Spinner) findViewById(R.id.sp_transquery_item1);
		mSpinner2 = (Spinner) findViewById(R.id.sp_transquery_item2);
	}
}
