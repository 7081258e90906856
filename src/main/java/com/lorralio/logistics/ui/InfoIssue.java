/*
 * Builds and publishes a transport listing from one screen. The user picks a listing type with
 * radio buttons, adds one departure and up to five destinations through a shared location dialog,
 * and can add one block of extra details through a form dialog. Each pick becomes a row in one of
 * three tables whose child 0 is a title row, so real entries start at index 1. After every add or
 * removal, and whenever the remark field gains focus, the rows are summed up into the remark text.
 * Submitting checks the tables and hands the type, the first departure key, the first destination
 * key and the remark to a publish task.
 */
package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.lib.EnvironmentUtil;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoPublishTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.InfoIssueForm;
import com.lorralio.logistics.view.InfoIssueItemView;
import com.lorralio.logistics.view.LoadingView;
import com.lorralio.logistics.view.LocationDataView;

import org.apache.commons.collections4.KeyValue;

/**
 * Acts as its own listener for the two submit buttons, the type radio group and remark focus,
 * while the location and extra buttons and title rows go through mClickListener.
 */
public class InfoIssue extends BaseActivity implements OnClickListener, OnCheckedChangeListener, OnFocusChangeListener {
	
	/**
	 * Dialog ids for the extra form. There are two so each listing type gets its own form, because
	 * showDialog reuses the dialog first built for an id and InfoIssueForm gets mSelected only
	 * when built.
	 */
	public static final int DIALOG_EXTRA1 = 71;
	public static final int DIALOG_EXTRA2 = 72;
	
	/**
	 * Intent extra key read once in onStart, where "1" selects the car type and "2" the goods
	 * type.
	 */
	public static final String SPE_ISSUE_SELECT = "SPE_ISSUE_SELECT";
	
	/**
	 * Listing type sent first to the publish task: "1" for goods, "2" for car, kept in step with
	 * the radio buttons by onCheckedChanged, the user-type setup and onStart.
	 */
	private String mSelected = "1";
	private Button mBtnDeptreAdd;
	private Button mBtnDestionAdd;
	private Button mBtnExtraAdd;
	
	private TableLayout mTbFrom, mTbTo, mTbExtra;
	private TableRow mTbFromTitle, mTbToTitle, mTbExtraTitle;
	
	private RadioButton mRbBox, mRbCar;
	
	private LocationDataView mLocationDataView;
	
	/**
	 * Id of the view that opened the location dialog, read by its confirm handler to pick the
	 * target table.
	 */
	private int mSelectedTable;
	
	private RadioGroup mRgType;
	private LoadingView mLoadingView;
	private Button mBtnSubmit;
	private Button mBtnTopSubmit;
	private EditText mEtRemark;
	
	/**
	 * Enables radio buttons by the application's user type: "0" enables and checks car, "1"
	 * enables and checks goods, "2" enables both with goods checked. Any other value leaves the
	 * buttons as the layout set them and mSelected at "1".
	 */
	private void setupTypeByUserType() {
		LogisticsApplication app = (LogisticsApplication) getApplication();
		String userType = app.getUserType();
		if (TextUtils.equals("0", userType)) {
			mRbCar.setEnabled(true);
			mRbCar.setChecked(true);
			mSelected = "2";
		} else if (TextUtils.equals("1", userType)) {
			mRbBox.setEnabled(true);
			mRbBox.setChecked(true);
		} else if (TextUtils.equals("2", userType)) {
			mRbCar.setEnabled(true);
			mRbBox.setEnabled(true);
			mRbBox.setChecked(true);
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_issue);
		Util.setBottomButtonBackground("issue", this);
		Util.setBottomButtonOnClickListener("issue", this);
		mBtnDeptreAdd = (Button) findViewById(R.id.butn_info_issue_deptre_add);
		mBtnDestionAdd = (Button) findViewById(R.id.butn_info_issue_destion_add);
		mBtnExtraAdd = (Button) findViewById(R.id.butn_info_issue_extra1_add);
		mBtnDeptreAdd.setOnClickListener(mClickListener);
		mBtnDestionAdd.setOnClickListener(mClickListener);
		mBtnExtraAdd.setOnClickListener(mClickListener);		
		
		mTbFrom = (TableLayout) findViewById(R.id.tb_info_issue_departure);
		mTbFromTitle = (TableRow) findViewById(R.id.tb_info_issue_deptre_title);
		
		mTbTo = (TableLayout) findViewById(R.id.tb_info_issue_destination);
		mTbToTitle = (TableRow) findViewById(R.id.tb_info_issue_destion_title);
		
		mTbExtra = (TableLayout) findViewById(R.id.tb_info_issue_extra1);
		mTbExtraTitle = (TableRow) findViewById(R.id.tb_info_issue_extra1_title);
		
		mRbBox = (RadioButton) findViewById(R.id.rb_info_issue_goods);
		mRbCar = (RadioButton) findViewById(R.id.rb_info_issue_car);
		
		mTbFromTitle.setOnClickListener(mClickListener);
		mTbToTitle.setOnClickListener(mClickListener);
		mTbExtraTitle.setOnClickListener(mClickListener);
		
		mLocationDataView = new LocationDataView(this);
		
		mRgType = (RadioGroup) findViewById(R.id.rg_info_issue_type);
		
		mRgType.setOnCheckedChangeListener(this);
		
		mLoadingView = (LoadingView) findViewById(R.id.pnl_loading);
		mBtnSubmit = (Button) findViewById(R.id.butn_info_issue);
		mBtnTopSubmit = (Button) findViewById(R.id.butn_issue_top_issue);
		
		mBtnSubmit.setOnClickListener(this);
		mBtnTopSubmit.setOnClickListener(this);
		
		mEtRemark = (EditText) findViewById(R.id.et_info_issue_remark);
		mEtRemark.setOnFocusChangeListener(this);
		
		setupTypeByUserType();
	}
	
	
	
	
	
	
	/**
	 * Makes onStart apply the intent's type only on the first start, so coming back to the
	 * activity doesn't undo a type the user chose later.
	 */
	private boolean hasInitBySpeDatas = false;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		try {
			if(!hasInitBySpeDatas) {
				hasInitBySpeDatas = true;
				
				Intent intent = getIntent();
				if(intent != null) {
					Bundle data = intent.getExtras();
					if(data != null) {
						String speSelect = data.getString(SPE_ISSUE_SELECT);
						if(speSelect != null) {
							// The mapping is crossed: "1" picks car (type "2") and "2" picks goods
							// (type "1"). Since onStart runs after onCreate, this overrides the
							// user-type default.
							if(speSelect.equals("1")) {
								mRbCar.setEnabled(true);
								mRbCar.setChecked(true);
								mSelected = "2";
							} else if(speSelect.equals("2")) {
								mRbBox.setEnabled(true);
								mRbBox.setChecked(true);
								mSelected = "1";
							}
						}
					}
				}
			}
		} catch(Exception e) {
			
		}
	}






	/**
	 * 地点及附加信息选择监听器
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tb_info_issue_deptre_title:
			case R.id.butn_info_issue_deptre_add:
			case R.id.tb_info_issue_destion_title:
			case R.id.butn_info_issue_destion_add:
				// Child counts include the title row, so 2 means one departure is already there
				// and 6 means five destinations are.
				if((v.getId() == R.id.butn_info_issue_deptre_add || v.getId() == R.id.tb_info_issue_deptre_title) && mTbFrom.getChildCount() >= (1 + 1)) {
					Toast.makeText(InfoIssue.this, "出发地最多只能有1个!", Toast.LENGTH_SHORT).show();
				} else if((v.getId() == R.id.butn_info_issue_destion_add || v.getId() == R.id.tb_info_issue_destion_title) && mTbTo.getChildCount() >= (5 + 1)) {
						Toast.makeText(InfoIssue.this, "目的地最多只能有5个!", Toast.LENGTH_SHORT).show();
				} else {
					// The location dialog is created once and reused, so this id is how its confirm
					// handler knows which table gets the chosen place.
					mSelectedTable = v.getId();	
					showDialog(DIALOG_LOCATION);
				}
				break;
			case R.id.tb_info_issue_extra1_title:
			case R.id.butn_info_issue_extra1_add:
				// The form dialog is picked by the current type, so each type shows the form built
				// for it.
				if (TextUtils.equals("1", mSelected)){
					showDialog(DIALOG_EXTRA1);
				} else{
					showDialog(DIALOG_EXTRA2);
				}
				break;
			default:
				break;				
			}
			
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOCATION:
			AlertDialog.Builder builder = new AlertDialog.Builder(InfoIssue.this)
				.setView(mLocationDataView)
				.setTitle("请选择一个地点")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The key becomes the row tag, used for the submit and for the same-place
						// check, and the value is the shown text.
						KeyValue kv = mLocationDataView.getFullFinalResult("-");
						// One-element array lets the callback reach its own row, which doesn't
						// exist yet when the callback is built.
						final InfoIssueItemView[] row = new InfoIssueItemView[1];
						InfoIssueItemView itemView = row[0] = new InfoIssueItemView(InfoIssue.this, new InfoIssueItemView.IssueItemCallback() {
							
							@Override
							public void subClick(int selectedIndex) {
								// The value 1 is taken as the departure row. Any other value is
								// a destination row, removed itself since rows above it may be gone.
								if (selectedIndex == 1){
									mTbFrom.removeViewAt(selectedIndex);
								} else{
									mTbTo.removeView(row[0]);
								}
								computeRemark();
							}
						});
						itemView.setTag(kv.getKey());
						switch (mSelectedTable) {
						case R.id.tb_info_issue_deptre_title:
						case R.id.butn_info_issue_deptre_add:						
							// Departure rows always pass 1 to show.
							itemView.show(kv.getValue().toString(), 1); 
							mTbFrom.addView(itemView);
							break;
						case R.id.tb_info_issue_destion_title:
						case R.id.butn_info_issue_destion_add:
							// Passes the child count plus one, and that count includes the title
							// row: the first destination, added to a table holding only its title,
							// gets 2, so a destination never passes 1.
							itemView.show(kv.getValue().toString(), mTbTo.getChildCount() + 1); 
							mTbTo.addView(itemView);
							break;
						default:
							break;
						}
						// Runs even if mSelectedTable matched neither table and no row was added.
						computeRemark();
					}
				});
			dialog = builder.create();
			break;
		case DIALOG_EXTRA1:
		case DIALOG_EXTRA2:
			dialog = buildExtraDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	private Dialog buildExtraDialog() {
		// The form takes the type as it is at creation time.
		final InfoIssueForm baseForm = new InfoIssueForm(this, mSelected);
		// Not cancelable, so the dialog ends only through the two buttons' handlers.
		return new AlertDialog.Builder(this)
			.setView(baseForm)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					// 非法的输入
					if(!baseForm.isValidate()) {
						Toast.makeText(InfoIssue.this, "请输入必填项", Toast.LENGTH_SHORT).show();
						EnvironmentUtil.holdDialog(dialog);
					} else {
						// 合法的输入
						// 生成新的表格行
						InfoIssueItemView itemView = new InfoIssueItemView(InfoIssue.this, new InfoIssueItemView.IssueItemCallback() {
							
							@Override
							public void subClick(int selectedIndex) {
								mTbExtra.removeViewAt(1);
								computeRemark();
							}
						});
						
						// 如果附加信息已经填写一次，那么，新的信息将会取代原来的数据
						if (mTbExtra.getChildCount() >= 2){
							mTbExtra.removeViewAt(1);
						}
						itemView.show(baseForm.getCombineText(), 1);
						mTbExtra.addView(itemView);
						computeRemark();
						
						// 关闭对话框
						EnvironmentUtil.closeDialog(dialog);
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EnvironmentUtil.closeDialog(dialog);
					
				}
			})
			.setCancelable(false)
			.create();
	}
	
	/**
	 * Needs a row past the title in both tables, and compares only the tags of the first departure
	 * and the first destination, the same two keys the submit sends.
	 */
	private boolean validate() {
		boolean isValid = false;
		if(mTbFrom.getChildCount() <= 1) {
			Toast.makeText(this, "请选择一个出发地", Toast.LENGTH_SHORT).show();
		} else if(mTbTo.getChildCount() <= 1) {
			Toast.makeText(this, "请选择一个目的地", Toast.LENGTH_SHORT).show();
		} else if(mTbFrom.getChildAt(1).getTag().equals(mTbTo.getChildAt(1).getTag())) {
			Toast.makeText(this, "出发地和目的地不能相同", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	private void computeRemark() {
		// Each count drops the title row.
		int toCount = mTbTo.getChildCount() - 1;
		int fromCount = mTbFrom.getChildCount() - 1;
		int extraCount = mTbExtra.getChildCount() - 1;
		StringBuffer sb = new StringBuffer("");
		// With departure A and destinations B and C this builds "A 出发 <br/>目的地-(B,C)<br/>", then
		// adds the extra text with each space turned into a line break.
		if (fromCount >= 1){
			for (int i = 0; i < fromCount; i++){
				InfoIssueItemView item = (InfoIssueItemView) mTbFrom.getChildAt(i+1);
				sb.append(item.getText());
			}
			sb.append(" 出发 <br/>");
		}
		if (toCount >= 1){
			sb.append("目的地-(");
			for (int i = 0; i < toCount; i++){
				InfoIssueItemView item = (InfoIssueItemView) mTbTo.getChildAt(i+1);
				sb.append(item.getText());
				if (i + 1 < toCount)
					sb.append(",");
			}
			sb.append(")<br/>");
		}
		if (extraCount >= 1){
			InfoIssueItemView item = (InfoIssueItemView) mTbExtra.getChildAt(1);
			sb.append(item.getText().replace(" ", "<br/>")).append("\n");
		}
		// fromHtml turns the br tags into line breaks, and rebuilding replaces anything typed into
		// the field.
		mEtRemark.setText(Html.fromHtml(sb.toString()));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butn_issue_top_issue:
		case R.id.butn_info_issue:
			if(validate()) {
				DoPublishTask task = new DoPublishTask(new BaseTask.TaskCallback() {
					
					@Override
					public void taskStart() {
						mLoadingView.show("正在发布,请稍后");
					}
					
					@Override
					public void taskFinish(TaskResult result) {
						mLoadingView.hide();
					}
				}, InfoIssue.this);
				// Order is type, departure key, first destination key, remark, so any other
				// destinations reach the task only inside the remark text.
				task.execute(new String[]{ mSelected,
						mTbFrom.getChildAt(1).getTag().toString(),
						mTbTo.getChildAt(1).getTag().toString(),
						mEtRemark.getText().toString().replace("<br/>", "")});
			}
			break;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {	
		switch (checkedId) {
		case R.id.rb_info_issue_car:
			mSelected = "2";
			break;
		case R.id.rb_info_issue_goods:
			mSelected = "1";
			break;
		default:
			break;
		}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each time the field gains focus, the remark is rebuilt from the tables.
		if(hasFocus) {
			computeRemark();
		}
	}
	
	
	
}
