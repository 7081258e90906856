/*
 * Builds the settings screen. Each table row gets a TableRowOnClickListener holding an int code,
 * and its onClick switch opens another screen, starts a version check, shows the password dialog
 * or opens Umeng feedback. Two callbacks drive the shared loading view: mCallback serves the
 * profile update sent from the password dialog, and mVerCallback serves the version check. setType
 * hides the carport row for user types "1" and "2", so it has to run after carportRow is looked up
 * in onCreate.
 */
package com.lorralio.logistics.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.Toast;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.R;
import com.lorralio.logistics.Util;
import com.lorralio.logistics.lib.EnvironmentUtil;
import com.lorralio.logistics.task.BaseTask;
import com.lorralio.logistics.task.DoCheckVersionTask;
import com.lorralio.logistics.task.DoUpdateProfileTask;
import com.lorralio.logistics.task.TaskResult;
import com.lorralio.logistics.view.ChangePswView;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;
import java.util.Map;

public class More extends BaseActivity {

    /**
     * Row codes 1 to 8, used only to pick a branch in TableRowOnClickListener.onClick.
     */
    private static final int ACCOUNT_MANAGER = 1;
    private static final int ABOUT = 2;
    private static final int CHECK_UPDATE = 3;
    private static final int HELP_INFO = 4;
    private static final int MY_INFO = 5;
    private static final int MY_CARPORT = 6;
    private static final int FEEDBACK = 7;
    private static final int KM_SEARCH = 8;
    
    /**
     * Dialog id shared by showDialog and onCreateDialog.
     */
    private static final int DIALOG_CHANGE_PSW = 81;
    /**
     * Created in onCreate and reused as the dialog body; its fields are cleared whenever a profile
     * update finishes.
     */
    private ChangePswView mChangePswView;
    private TableRow carportRow;
    private TableRow feedbackRow;
    private TableRow kmSearchRow;

    private BaseTask.TaskCallback mCallback = new BaseTask.TaskCallback() {

        @Override
        public void taskStart() {
            getMainLoadingView().show("加载中,请稍等");
        }

        @Override
        public void taskFinish(TaskResult result) {
            // This runs on success and failure alike, so the password fields are emptied either
            // way.
            getMainLoadingView().hide();
            if (mChangePswView != null) {
                mChangePswView.clearText();
            }
        }
    };

    private BaseTask.TaskCallback mVerCallback = new BaseTask.TaskCallback() {
        @Override
        public void taskStart() {
            getMainLoadingView().show("加载中,请稍等");
        }

        @Override
        public void taskFinish(TaskResult result) {
            getMainLoadingView().hide();
            // Any false result from verTaskFinish is shown as "already the latest version".
            boolean ok = verTaskFinish(result);
            if(!ok){
                Toast.makeText(More.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Activity-managed dialogs: onCreateDialog runs the first time an id is shown and the dialog
     * is reused afterwards, so mChangePswView is attached only once.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_CHANGE_PSW:
            dialog = new AlertDialog.Builder(this)
                    .setTitle("密码修改")
                    .setView(mChangePswView)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EnvironmentUtil.closeDialog(dialog);
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only valid input starts DoUpdateProfileTask, with the old and new
                            // passwords followed by six nulls; invalid input calls holdDialog
                            // instead of closeDialog.
                            if (mChangePswView.isValidate()) {
                                new DoUpdateProfileTask(mCallback, More.this)
                                        .execute(mChangePswView.getOldPsw(),
                                                mChangePswView.getNewPsw(),
                                                null,null,null,null,null,null);
                                EnvironmentUtil.closeDialog(dialog);
                            }
                            else {
                                EnvironmentUtil.holdDialog(dialog);
                            }
                        }
                    }).create();
            break;
        default:
            // Any other id goes to the parent implementation.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        Util.setBottomButtonBackground("more", this);
        Util.setBottomButtonOnClickListener("more", this);
        // This view must exist before the dialog is first built, since onCreateDialog uses it as
        // the dialog view.
        mChangePswView = new ChangePswView(this);

        TableRow accountManagerRow = (TableRow) findViewById(R.id.tbr_more_account_manager);
        TableRow aboutRow = (TableRow) findViewById(R.id.tbr_more_about);
        TableRow checkUpdateRow = (TableRow) findViewById(R.id.tbr_more_check_update);
        TableRow helpInfoRow = (TableRow) findViewById(R.id.tbr_more_help_info);
        TableRow myInfoRow = (TableRow) findViewById(R.id.tbr_more_myinfo);
        carportRow = (TableRow) findViewById(R.id.tbr_more_mycarport);
        feedbackRow = (TableRow) findViewById(R.id.feedback);
        kmSearchRow = (TableRow) findViewById(R.id.meter);
        // Called after carportRow is found, since it may hide that row.
        setType();

        accountManagerRow.setOnClickListener(new TableRowOnClickListener(ACCOUNT_MANAGER));
        aboutRow.setOnClickListener(new TableRowOnClickListener(ABOUT));
        checkUpdateRow.setOnClickListener(new TableRowOnClickListener(CHECK_UPDATE));
        helpInfoRow.setOnClickListener(new TableRowOnClickListener(HELP_INFO));
        myInfoRow.setOnClickListener(new TableRowOnClickListener(MY_INFO));
        carportRow.setOnClickListener(new TableRowOnClickListener(MY_CARPORT));
        feedbackRow.setOnClickListener(new TableRowOnClickListener(FEEDBACK));
        kmSearchRow.setOnClickListener(new TableRowOnClickListener(KM_SEARCH));
    }
    
    private void setType(){
        LogisticsApplication la = (LogisticsApplication) getApplication();
        String userType = la.getUserType();
        // Type "0" and any unknown type keep the carport row; "1" and "2" hide it.
        if(TextUtils.equals("0", userType)){
           
        }else if(TextUtils.equals("1", userType)){
            carportRow.setVisibility(View.GONE);
        }else if(TextUtils.equals("2", userType)){
            carportRow.setVisibility(View.GONE);
        }
    }

    /**
     * One listener per row, told apart by the code passed to its constructor.
     */
    class TableRowOnClickListener implements View.OnClickListener {

        private int type;

        public TableRowOnClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
            case ACCOUNT_MANAGER:
                More.this.startActivity(new Intent().setClass(More.this,
                        UserInfo.class));
                break;
            case ABOUT:
                More.this.startActivity(new Intent().setClass(More.this,
                        About.class));
                break;
            case CHECK_UPDATE:
                // The result goes to mVerCallback, which shows a toast when verTaskFinish returns
                // false.
                new DoCheckVersionTask(mVerCallback, More.this).execute();
                break;
            case HELP_INFO:
                // The HELP_INFO row opens the password change dialog.
                More.this.showDialog(DIALOG_CHANGE_PSW);
                break;
            case MY_INFO:
                More.this.startActivity(new Intent().setClass(More.this,
                        MyLogiInfo.class));
                break;
            case MY_CARPORT:
                More.this.startActivity(new Intent().setClass(More.this,
                        MyCarPort.class));
                break;
            case FEEDBACK:
                // Reads the stored feedback user info and contact map, creating empty ones when
                // they are missing, then opens the Umeng feedback screen.
                FeedbackAgent agent = new FeedbackAgent(More.this);
                com.umeng.fb.model.UserInfo info = agent.getUserInfo();
                if (info == null) {
                    info = new com.umeng.fb.model.UserInfo();
                }
                Map<String, String> contact = info.getContact();
                if (contact == null) {
                    contact = new HashMap<String, String>();
                }
                agent.startFeedbackActivity();
                break;
             case KM_SEARCH:
                More.this.startActivity(new Intent().setClass(More.this,
                        KmActivity.class));
                    
            }
        }

    }
}
