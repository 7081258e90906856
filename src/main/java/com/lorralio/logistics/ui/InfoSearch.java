/*
 * Runs a freight search screen. The user picks a search type with radio buttons, chooses departure
 * and destination areas in a dialog that holds a location picker, and may type a keyword. Pressing
 * search checks that at least one field is filled, adds a timestamped History entry to the
 * application-wide list shown below, and runs DoSearchTask with type, departure key, destination
 * key and keyword. A non-empty result opens SearchResult with the same criteria, while an empty or
 * failed one offers a dialog leading to InfoIssue. Tapping a history row reruns that row's stored
 * criteria through the same flow.
 */
package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.adapter.HistoryAdapter;
import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.model.History;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoSearchTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.MultiDirectionSlidingDrawer;
import com.lorralio.logistics.view.NewLocationDataView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.collections4.KeyValue;

public class InfoSearch extends BaseActivity {

	private HistoryAdapter historyAdapter;
	private ListView listview;

	private MultiDirectionSlidingDrawer mDrawer;
	private Button mOpenButton;
	private Button mCloseButton;
	private RadioGroup mRgTypes;
	private TextView mEtFrom;
	private TextView mEtTo;
	private EditText mEtKeyword;
	private Button mBtnSearch;
	private Button mBtnTopSearch;
	/**
	 * Search type sent as the first task argument and passed on to SearchResult and InfoIssue; "1"
	 * belongs to the goods button and "2" to the car button, and it starts as "1" until the group
	 * reports a change.
	 */
	private String mSelectedType = "1";
	/**
	 * Static, so every instance shares it; holds the id of the place field that last opened the
	 * area dialog, and the dialog buttons switch on it to pick the field to fill or clear.
	 */
	public static int mSelectedId;

	private NewLocationDataView mLocationDataView;

	private RadioGroup.OnCheckedChangeListener mChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A checked id other than these two leaves the type as it was.
			switch (checkedId) {
			case R.id.rb_search_goods:
				mSelectedType = "1";
				break;
			case R.id.rb_search_car:
				mSelectedType = "2";
				break;
			}
		}
	};

	private BaseTask.TaskCallback mCallback = new BaseTask.TaskCallback() {

		@Override
		public void taskStart() {
			getMainLoadingView().show("搜索中,请稍等");
		}

		@Override
		public void taskFinish(TaskResult result) {
			// If result.data is not an ArrayList the cast throws, the trace is printed and res
			// stays null, so that case falls through to the no-results dialog just like an empty
			// list.
			ArrayList<HashMap<String, Object>> res = null;
			try {
				res = (ArrayList<HashMap<String, Object>>)result.data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result.isOk() && res != null && !res.isEmpty()) {
				// The from and to extras are the field tags (place keys), not the shown text,
				// matching the values sent to the task; convertSafeString is used because a
				// field's tag may never have been set.
				startActivity(new Intent().setClass(InfoSearch.this, SearchResult.class)
						.putExtra("data", res)
						.putExtra("type", mSelectedType)
						.putExtra("from", StringUtils.convertSafeString(mEtFrom.getTag()))
						.putExtra("to", StringUtils.convertSafeString(mEtTo.getTag()))
						.putExtra("keyword", StringUtils.convertSafeString(mEtKeyword.getText())));
			} else {
				showDialog(DIALOG_RELEASE_INFO_ID);
			}
			// Reached in both branches, after startActivity or showDialog has been called.
			getMainLoadingView().hide();
		}
	};

	private View.OnClickListener mSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isValidate()) {
				LogisticsApplication la = (LogisticsApplication) getApplicationContext();
				History history = new History();
				history.setStartId(StringUtils.convertSafeString(mEtFrom.getTag()));
				history.setEndingId(StringUtils.convertSafeString(mEtTo.getTag()));
				history.setStarting(mEtFrom.getText().toString());
				history.setEnding(mEtTo.getText().toString());
				history.setSelectedType(mSelectedType);
				history.setKeyWord(mEtKeyword.getText().toString());
				// Seconds precision on a 24-hour clock, in the device's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = sdf.format(new Date());
				history.setTime(date);
				// The entry is stored before the search runs, so it is kept even when the search
				// finds nothing or fails.
				la.historyList.add(history);
				historyAdapter.notifyDataSetChanged();
				// Arguments are positional: type, departure key, destination key, keyword.
				new DoSearchTask(mCallback, InfoSearch.this, null).execute(mSelectedType,
						StringUtils.convertSafeString(mEtFrom.getTag()),
						StringUtils.convertSafeString(mEtTo.getTag()), mEtKeyword.getText().toString());
			}
		}
	};

	private boolean isValidate() {
		boolean isValid = false;

		// Checks the visible text, not the tags: valid when any of the three is non-empty; for
		// example, a keyword alone gives true, while all three blank shows a toast and gives
		// false.
		if (TextUtils.isEmpty(mEtFrom.getText().toString()) &&
				TextUtils.isEmpty(mEtTo.getText().toString()) && TextUtils
				.isEmpty(mEtKeyword.getText().toString())) {
			Toast.makeText(this, "至少提供一个搜索条件", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}

		return isValid;
	}

	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mSelectedId = v.getId();
				showDialog(DIALOG_CHANGE_ID);
			}
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mSelectedId = v.getId();
			// Both place fields share this listener; the destination field calls
			// setUpDisplay(true) and any other view calls it with false before the same picker is
			// shown.
			if (mSelectedId == R.id.et_search_destion) {
				mLocationDataView.setUpDisplay(true);

			}
			else
			{
				// 否则默认是显示一级层次
				mLocationDataView.setUpDisplay(false);
			}
			// showDialog builds the dialog once through onCreateDialog and reuses it afterwards,
			// so the single mLocationDataView lives in that one dialog for both fields.
			showDialog(DIALOG_CHANGE_ID);
		}
	};

	static final private int DIALOG_CHANGE_ID = 3;
	static final private int DIALOG_RELEASE_INFO_ID = 4;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_CHANGE_ID:
			// Not cancelable, so the user leaves only through one of the two buttons, each of
			// which acts on the field named by mSelectedId.
			dialog = new AlertDialog.Builder(InfoSearch.this).setTitle("选择城市区域").setCancelable(false)
					.setView(mLocationDataView)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel resets the picker and empties both the text and the tag of
							// the selected field, so cancelling also drops an earlier choice.
							mLocationDataView.clearStatus();
							switch (mSelectedId) {
								case R.id.et_search_departure:
									mEtFrom.setText("");
									mEtFrom.setTag("");
									break;
								case R.id.et_search_destion:
									mEtTo.setText("");
									mEtTo.setTag("");
									break;
							}
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The pair's key becomes the field's tag, later sent as the place key,
							// and its value becomes the shown text; a null pair leaves the field
							// unchanged.
							KeyValue kv = mLocationDataView.getFullFinalResult();
							TextView v = null;
							switch (mSelectedId) {
								case R.id.et_search_departure:
									v = mEtFrom;
									break;
								case R.id.et_search_destion:
									v = mEtTo;
									break;
							}
							if (kv != null) {
								v.setTag(kv.getKey());
								v.setText(kv.getValue().toString());
							}
							dismissDialog(DIALOG_CHANGE_ID);
						}
					}).create();

			break;
		case DIALOG_RELEASE_INFO_ID:
			dialog = new AlertDialog.Builder(InfoSearch.this).setTitle("提示")
					.setMessage("没有找到符合条件的信息，一键发布您的需求信息吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The current search type is handed to InfoIssue under the
							// SPE_ISSUE_SELECT key.
							bundle.putString("SPE_ISSUE_SELECT", mSelectedType);
							intent.putExtras(bundle);
							intent.setClass(InfoSearch.this,InfoIssue.class);
							startActivity(intent);
						}
					}).create();

			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes processIntentData read the reset flag of the new
		// intent instead of the one that started the activity.
		setIntent(intent);
		processIntentData();
	}

	private void processIntentData() {
		// Runs on create and on every new intent. A true "reset" extra clears the text and the
		// tag (the key sent) of both place fields.
		if (getIntent().getBooleanExtra("reset", false)) {
			mEtFrom.setText("");
			mEtFrom.setTag("");
			mEtTo.setText("");
			mEtTo.setTag("");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_search);
		Util.setBottomButtonBackground("search", this);
		Util.setBottomButtonOnClickListener("search", this);
		listview = (ListView) findViewById(R.id.lv_his_data);
		final LogisticsApplication la = (LogisticsApplication) getApplicationContext();
		// The list lives on the application object, so entries outlast this activity within the
		// same process.
		historyAdapter = new HistoryAdapter(this, la.historyList);
		listview.setAdapter(historyAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Each row click runs a new task with that row's stored criteria; position is
				// final so the callback can read the same row again for the SearchResult extras,
				// and this path adds no history entry.
				new DoSearchTask(new BaseTask.TaskCallback() {
					@Override
					public void taskStart() {
						getMainLoadingView().show("搜索中,请稍等");
					}

					@Override
					public void taskFinish(TaskResult result) {
						ArrayList<HashMap<String, Object>> res = null;
						try {
							res = (ArrayList<HashMap<String, Object>>) result.data;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (result.isOk() && res != null && !res.isEmpty()) {
							startActivity(new Intent().setClass(InfoSearch.this, SearchResult.class)
									.putExtra("data", res)
									.putExtra("type", la.historyList.get(position).getSelectedType())
									.putExtra("from", la.historyList.get(position).getStartId())
									.putExtra("to", la.historyList.get(position).getEndingId())
									.putExtra("keyword", la.historyList.get(position).getKeyWord()));
						} else {
							showDialog(DIALOG_RELEASE_INFO_ID);
						}
						getMainLoadingView().hide();
					}
				}, InfoSearch.this, null).execute(la.historyList.get(position).getSelectedType(), la.historyList.get(position).getStartId(),
						la.historyList.get(position).getEndingId(), la.historyList.get(position).getKeyWord());
			}
		});

		mDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.drawer);
		mCloseButton = (Button)findViewById(R.id.button_close);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawer.animateClose();
			}
		});
		mRgTypes = (RadioGroup)findViewById(R.id.rg_search_type);
		mRgTypes.setOnCheckedChangeListener(mChangeListener);
		mEtFrom = (TextView) findViewById(R.id.et_search_departure);
		mEtTo = (TextView) findViewById(R.id.et_search_destion);
		mEtFrom.setOnClickListener(mClickListener);
		mEtTo.setOnClickListener(mClickListener);
		mEtKeyword = (EditText) findViewById(R.id.et_search_keyword);
		mBtnSearch = (Button)findViewById(R.id.butn_search);
		mBtnSearch.setOnClickListener(mSearchListener);
		mBtnTopSearch = (Button)findViewById(R.id.btn_search_top_submit);
		// This button only opens the drawer; closing it is left to mCloseButton.
		mBtnTopSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mDrawer.isOpened()) {
					mDrawer.animateOpen();
				}
			}
		});
		// Must exist before any place field is clicked, since the area dialog embeds this view.
		mLocationDataView = new NewLocationDataView(this);
		// Called last because it needs mEtFrom and mEtTo to be found already.
		processIntentData();
	}
}
