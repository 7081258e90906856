/*
 * Shows one posted item, received as a HashMap in the "data" extra, with buttons to call or text
 * the poster or open the poster's profile. onCreate reads the map, derives the phone-number list
 * and rewrites message and tel as HTML, then adds one text row per collectData entry. These steps
 * must run in that order, because the number list is taken from the raw tel before prepareData
 * overwrites it. The call and SMS buttons set mSelectType and open one shared number-choice
 * dialog, whose confirm button starts the dialer or the SMS composer.
 */
package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.lib.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoDetail extends BaseActivity {

	/**
	 * This id sits apart from BaseActivity's ids 0 to 5, so both onCreateDialog methods can share
	 * one id space.
	 */
	private static final int DIALOG_TEL = 51;
	private HashMap<String, Object> mData;
	private LinearLayout mLlDetailContent;
	private String[] splitTelNo;
	private String mNo;

	private Button mBtnTel;
	private Button mBtnSms;
	private Button mBtnDetail;

	/**
	 * 1 means dial and 2 means send an SMS. The dialog's confirm button reads this value, and any
	 * other value does nothing.
	 */
	private int mSelectType;
	private View.OnClickListener mTelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mSelectType = 1;
			showDialog(DIALOG_TEL);
		}
	};
	private View.OnClickListener mSmsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mSelectType = 2;
			showDialog(DIALOG_TEL);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog ad;
		switch (id) {
		case DIALOG_TEL:
			// The dialog is built on the first showDialog and then reused, so its choices are the
			// numbers derived in onCreate. Item 0 shows as checked, but mNo stays unset until the
			// user taps a choice.
			ad = new AlertDialog.Builder(this)
					.setTitle("请选择一个号码")
					.setSingleChoiceItems(splitTelNo, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mNo = splitTelNo[which];
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Confirming without a tap uses the first number, which
									// matches the preselected item.
									if (TextUtils.isEmpty(mNo)) {
										mNo = splitTelNo[0];
									}

									switch (mSelectType) {
									case 1:
										startActivity(new Intent()
												.setAction(Intent.ACTION_DIAL)
												.setData(Uri.parse("tel:" + mNo)));
										break;
									case 2:
										startActivity(new Intent()
												.setAction(
														Intent.ACTION_SENDTO)
												.setData(Uri.parse("smsto:"
														+ mNo))
												.putExtra("sms_body", "您好! "));
										break;
									default:
										break;
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// do nothing
								}
							}).create();
			return ad;
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Commas become spaces, runs of spaces collapse, anything other than digits, hyphens and
	 * spaces is dropped, and the result is split on spaces. Example: "13800000000，0755-1234567"
	 * gives "13800000000" and "0755-1234567".
	 */
	private String[] splitTelNo() {
		String[] ids = StringUtils.convertSafeString(mData.get("tel"))
				.replace(",", " ").replace("，", " ").replaceAll("[ ]{2,}", " ")
				.replaceAll("[^- ,0-9]", "").trim().split(" ");
		return ids;
	}

	/**
	 * Matches 11-digit numbers starting 13, 15 or 18, bare 7- or 8-digit numbers, or a 3- or
	 * 4-digit area code starting with 0, an optional hyphen and 7 or 8 digits. The lookarounds
	 * reject matches inside longer runs of digits. Example: "call 010-12345678" gives
	 * "010-12345678".
	 */
	public static String[] pickTelNumber(String src) {
		List<String> temp = new ArrayList<String>(5);
		Pattern p = Pattern
				.compile("(?<!\\d)(?:(?:1[358]\\d{9})|(?:\\d{7,8})|(?:0[1-9]\\d{1,2}-?\\d{7,8}))(?!\\d)");
		Matcher m = p.matcher(src);
		while (m.find()) {
			temp.add(m.group());
		}
		String[] result = new String[temp.size()];
		result = temp.toArray(result);
		return result;
	}

	private void processIntentData() {
		mData = (HashMap<String, Object>) getIntent().getSerializableExtra(
				"data");
	}

	private void prepareData() {
		splitTelNo = splitTelNo();

		// Space runs collapse, each "- -" becomes a break, and then every remaining space does.
		// Example: "A  B" becomes "<br/>A<br/>B".
		String address = "<br/>"
				+ StringUtils.convertSafeString(mData.get("message"));
		address = address.replaceAll("[ ]{2,}", " ").replaceAll("\\- \\-",
				"<br/>").replaceAll(" ", "<br/>");

		// A missing tel concatenates to "<br/>null", and removing "none" and "null" after
		// lowercasing leaves just "<br/>".
		String tel = "<br/>" + mData.get("tel");
		tel = StringUtils.convertSafeString(tel).toLowerCase()
				.replace("none", "").replace("null", "");

		mData.put("message", address);
		mData.put("tel", tel);
	}

	private void setupContent() {

		// Rows follow collectData's insertion order, each showing the label and then the mData
		// value parsed as HTML. The leading <br/> of message and tel therefore starts their text
		// on a new line.
		for (Map.Entry<String, String> e : collectData.entrySet()) {
			View block = getLayoutInflater().inflate(R.layout.block_detail_item,
					null);

			TextView tv = (TextView) block
					.findViewById(R.id.tv_info_detail_text);
			Spanned text = Html
					.fromHtml(String.format("%s：%s", e.getValue(), mData.get(e
							.getKey())));
			tv.setText(text);

			mLlDetailContent.addView(block);
		}
	}

	private View.OnClickListener mDetailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String id = StringUtils.convertSafeString(mData.get("user_id"));
			startActivity(new Intent().setClass(InfoDetail.this,
					PublisherDetail.class).putExtra("id", id));
		}
	};

	/**
	 * An anonymous LinkedHashMap filled in its initializer keeps the row order. Its keys index
	 * mData and its values are the labels.
	 */
	@SuppressWarnings("serial")
	private Map<String, String> collectData = new LinkedHashMap<String, String>() {
		{
			put("from", "出发地");
			put("to", "目的地");
			put("message", "备注信息");
			put("tel", "发布人的联系方式");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_detail);
		Util.setBottomButtonBackground("home", this);
		Util.setBottomButtonOnClickListener("info_detail", this);
		mLlDetailContent = (LinearLayout) findViewById(R.id.ll_detail_content);

		mBtnTel = (Button) findViewById(R.id.butn_detail_tel);
		mBtnTel.setOnClickListener(mTelListener);
		mBtnSms = (Button) findViewById(R.id.butn_detail_sms);
		mBtnSms.setOnClickListener(mSmsListener);
		mBtnDetail = (Button) findViewById(R.id.butn_detail_pub_detl);
		mBtnDetail.setOnClickListener(mDetailListener);

		processIntentData();
		prepareData();
		setupContent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent() calls return the new intent, but the shown content is built only in
		// onCreate and stays unchanged.
		setIntent(intent);

	}

}
