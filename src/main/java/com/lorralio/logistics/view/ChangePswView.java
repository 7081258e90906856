/*
 * A password-change block with old, new and repeated-new fields that checks its own input and
 * exposes the entered values. Callers should call isValidate before getOldPsw and getNewPsw, and
 * clearText to reset the block afterwards.
 */
package com.lorralio.logistics.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorralio.logistics.R;

public class ChangePswView extends LinearLayout {
	private EditText mEtOld;
	private EditText mEtNew;
	private EditText mEtNew2;

	/**
	 * Returns false with a toast when any of the three fields is empty, and again when the two new
	 * entries differ; only then does it return true. It never compares the old password with the
	 * new one.
	 */
	public boolean isValidate() {
		if (TextUtils.isEmpty(mEtOld.getText())
				|| TextUtils.isEmpty(mEtNew.getText())
				|| TextUtils.isEmpty(mEtNew2.getText())) {
			Toast.makeText(getContext(), "请输入必填项!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// TextUtils.equals compares the two Editables character by character, so equal text
		// matches even though they are different objects.
		if (!TextUtils.equals(mEtNew.getText(), mEtNew2.getText())) {
			Toast.makeText(getContext(), "两次输入密码不一致!", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	public String getNewPsw() {
		return mEtNew.getText().toString();
	}

	public String getOldPsw() {
		return mEtOld.getText().toString();
	}

	public ChangePswView(Context context) {
		this(context, null);
	}

	public ChangePswView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.block_change_psw, this, true);

		setupControls();
	}

	private void setupControls() {
		mEtOld = (EditText) findViewById(R.id.et_changepsw_old);
		mEtNew = (EditText) findViewById(R.id.et_changepsw_new1);
		mEtNew2 = (EditText) findViewById(R.id.et_changepsw_new2);
	}

	public void clearText() {
		mEtOld.getText().clear();
		mEtNew.getText().clear();
		mEtNew2.getText().clear();		
	}
}
