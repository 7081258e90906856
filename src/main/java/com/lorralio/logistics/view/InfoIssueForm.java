/*
 * A posting form whose layout and summary sentence depend on the type code given at construction.
 * The constructor stores the type before inflating, because getLayoutRes reads it to pick the
 * layout.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lorralio.logistics.R;

public class InfoIssueForm extends LinearLayout {

	private String mType; //1货源 2 车源;
	private Spinner mSpinner;
	private Spinner mSpinner2;
	private EditText mEtText;
	private EditText mEtText2;

	/**
	 * Only the second text field is required; the first may be empty.
	 */
	public boolean isValidate() {
		return !TextUtils.isEmpty(mEtText2.getText().toString());
	}

	public InfoIssueForm(Context context, String type) {
		super(context);
		mType = type;

		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(getLayoutRes(), this, true);
		setupControls();
	}

	/**
	 * Builds one sentence from the two text fields and the selected items of both spinners. The
	 * length text gets its unit appended only when not empty: "9.6" becomes "9.6米", "" stays "".
	 * The two types place the same inputs in different orders within their templates.
	 */
	public String getCombineText() {
		String textInput1 = mEtText.getText().toString();
		String textInput2 = mEtText2.getText().toString();
		String stringInput1 = mSpinner.getSelectedItem().toString();
		String stringInput2 = mSpinner2.getSelectedItem().toString();
		
		if (TextUtils.equals(mType, "1")) {
			textInput1 = TextUtils.isEmpty(textInput1)?"":textInput1+"米";
			
			return String.format("有%s%s吨 求%s%s 有车速联系", stringInput1, textInput2, textInput1,stringInput2);
		} else {
			textInput1 = TextUtils.isEmpty(textInput1)?"":textInput1+"米";
			
			return String.format("有%s%s,载重%s吨 求%s 有货速联系", textInput1,stringInput2, textInput2, stringInput1);
		}
	}

	/**
	 * Type "1" gets the first layout; any other value, null included, gets the second.
	 */
	public int getLayoutRes() {
		return TextUtils.equals("1", mType)? R.layout.block_infoissue_layout1 : R.layout.block_infoissue_layout2;
	}

	
	/**
	 * Both layouts must define all four ids, since the same lookups serve both types.
	 */
	public void setupControls() {
		mEtText = (EditText) findViewById(R.id.et_transquery_length);
		mEtText2 = (EditText) findViewById(R.id.et_transquery_weight);

		mSpinner = (Spinner) findViewById(R.id.sp_transquery_box);
		mSpinner2 = (Spinner) findViewById(R.id.sp_transquery_car);
	}
}
