package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorralio.logistics.R;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoPrepareDataTask;
import com.lorralio.logistics.task.TaskResult;

/**
 * This is the entry screen. It prepares data on every start, moves to Login on success, and
 * otherwise offers retry or exit through the DIALOG_NO_NETWORK dialog.
 */
public class Start extends BaseActivity {
	private BaseTask.TaskCallback mCallback = new BaseTask.TaskCallback() {
		@Override
		public void taskStart() {
		}

		@Override
		public void taskFinish(TaskResult result) {
			if (result.isOk()) {
				startActivity(new Intent(Start.this, Login.class));
				Start.this.finish();
			} else {
				// showDialog builds this dialog once through onCreateDialog and reuses it afterwards.
				Start.this.showDialog(DIALOG_NO_NETWORK);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog;
		switch (id) {
		case DIALOG_NO_NETWORK:
			alertDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("提示").setMessage("网络连接失败,您可能无法正常使用本软件").setNegativeButton("重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retry reuses mCallback, so another failure shows the same dialog again.
					new DoPrepareDataTask(mCallback, Start.this).execute();
				}
			}).setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Start.this.finish();
				}
			}).create();
			break;
		default:
			alertDialog = super.onCreateDialog(id);
		}
		return alertDialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, including a return from the background, not only on first
		// launch.
		new DoPrepareDataTask(mCallback, Start.this).execute();
	}
}
