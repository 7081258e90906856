/*
 * Provides the shared base for the app's screens: a process-wide version check, a common exit path
 * and the main menu. The first activity created starts DoCheckVersionTask, and its callback marks
 * the check done and hands the result to verTaskFinish. verTaskFinish stores any newer version in
 * the static updataV and shows a non-cancelable update dialog. Because updataV is static, every
 * activity started later reopens that dialog in onStart. The update and exit dialogs both
 * broadcast the exit action, and each activity whose receiver is registered finishes when it
 * arrives.
 */
package com.lorralio.logistics.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lorralio.logistics.Constants;
import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoCheckVersionTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.LoadingView;

public class BaseActivity extends Activity {

	private LoadingView mMainLoadingView;
	protected SharedPreferences mPrefs;

	/**
	 * These are ids for showDialog. This class builds dialogs only for DIALOG_EXIT and
	 * DIALOG_V_UPDATA, and other ids fall through to the default handling.
	 */
	public static final int DIALOG_NO_NETWORK = 0;
	public static final int DIALOG_EXIT = 1;
	public static final int DIALOG_LOADING = 2;
	public static final int DIALOG_LOCATION = 3;
	public static final int DIALOG_SEARCH_EMPTY = 4;
	public static final int DIALOG_V_UPDATA = 5;

	/**
	 * The flag is static, so every activity in the process shares it. It is set only when a check
	 * finishes, so activities created while a check is still running start their own.
	 */
	private static boolean hasLoadLastVer = false;
	/**
	 * The update dialog shows only when this exceeds Constants.Ver. Starting at Constants.Ver keeps
	 * it hidden until a check result raises it.
	 */
	public static int updataV = Constants.Ver;

	/**
	 * Looks up pnl_loading on the first call and caches it. If the current layout lacks that view,
	 * null is returned and the lookup repeats on the next call.
	 */
	public LoadingView getMainLoadingView() {
		if (mMainLoadingView == null) {
			mMainLoadingView = (LoadingView) findViewById(R.id.pnl_loading);
		}
		return mMainLoadingView;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (updataV > Constants.Ver) {
			showDialog(DIALOG_V_UPDATA);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction(Constants.INTENT_ACTION_APP_EXIT);
		registerReceiver(mExitReceiver, exitFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mExitReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (!hasLoadLastVer) {
			DoCheckVersionTask checkTask = new DoCheckVersionTask(
					mVerCallback, BaseActivity.this);
			checkTask.execute();
		}
	}

	private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exit broadcast closes this activity, so a single broadcast ends every registered
			// screen.
			finish();
		}

	};

	/**
	 * 获取一个回调函数对象, 用于异步任务执行控制的回调<br>
	 * 避免了多次调用DoCheckVersionTask时，会多次执行回调后的处理内容
	 */
	private BaseTask.TaskCallback mVerCallback = new BaseTask.TaskCallback() {

		@Override
		public void taskStart() {
			// do nothing
		}

		@Override
		public void taskFinish(TaskResult result) {
			// Marks the check as done for the process, so activities created afterwards do not
			// start another task.
			hasLoadLastVer = true;
			verTaskFinish(result);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		final AlertDialog.Builder ab;

		switch (id) {
		// This dialog cannot be cancelled. Its only button opens the download address in a viewer,
		// broadcasts exit so every registered activity finishes, and then clears the session.
		case DIALOG_V_UPDATA:
			ab = new AlertDialog.Builder(this).setTitle("提示")
					.setCancelable(false).setMessage("您的软件版本过低，请点击更新")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								int whichButton) {

							Uri uri = Uri
									.parse("https://downloads.example/zyt/zyt.apk");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
							sendBroadcast(new Intent().setAction(Constants.INTENT_ACTION_APP_EXIT));
							((LogisticsApplication) getApplication())
									.clearSession();
						}
					});
			return ab.create();
		case DIALOG_EXIT:
			// The exit button sends the same exit broadcast and clears the session. Cancel just
			// closes the dialog.
			ab = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要退出程序么?")
					.setNegativeButton("取消", null)
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								int whichButton) {
							sendBroadcast(new Intent().setAction(Constants.INTENT_ACTION_APP_EXIT));
							((LogisticsApplication) getApplication())
									.clearSession();
						}
					});
			return ab.create();

		default:
			return super.onCreateDialog(id);
		}

	}

	/** Creating the Main menu of the app */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** Selecting the menu actions. */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnu_about:
			startActivity(new Intent().setClass(this, About.class));
			break;
		case R.id.exit_progr:
			showDialog(DIALOG_EXIT);
			break;
		}
		// The super result is returned for every item, handled or not.
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Returns true only when a successful result carries a version above Constants.Ver and the
	 * dialog was shown. A non-zero statusCode leaves updataV unchanged.
	 */
	protected boolean verTaskFinish(TaskResult result) {
		int newV;
		if (result.statusCode == 0) {
			String s = (String) result.data;
			try {
				// Unparsable text becomes -1, which is ignored, as are 0 and 1. Example: "3" sets
				// updataV to 3 and shows the dialog. "2" (Constants.Ver) sets it to 2 with no dialog.
				newV = Integer.parseInt(s);
			} catch (Exception e) {
				newV = -1;
			}
			if (newV > 1) {
				updataV = newV;
				if (updataV > Constants.Ver) {
					showDialog(DIALOG_V_UPDATA);
					return true;
				}
			}
		}
		return false;
	}

}
