/*
 * Logs in with the user name in params[0] and the password in params[1]. On success it stores the
 * session id and key, the user name, and the profile's address code and user type in
 * LogisticsApplication. After the callback's taskFinish, onPostExecute opens Main for status 0 or
 * shows a toast for the other codes.
 */
package com.lorralio.logistics.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lorralio.logistics.LogisticsApplication;
import com.lorralio.logistics.lib.StringUtils;
import com.lorralio.logistics.ui.Main;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoLoginTask extends BaseTask {

	public static final int LOGIN_STATUS_OK = 0;
	public static final int LOGIN_STATUS_NOUSER = 1;
	public static final int LOGIN_STATUS_ERRPSW = 2;
	public static final int LOGIN_STATUS_ERRPIMEI = 3;
    /**
     * Only this code has an entry in the messages map. The other codes use inline texts in
     * onPostExecute.
     */
    public static final int LOGIN_STATUS_DENIED = 403;

    /**
     * Key under which a successful login adds the address code to the result map.
     */
    public static final String KEY_ADDRCODE ="AddrCode";

    private Map<Integer,String> messages = new HashMap<Integer,String>(){{
    	put(LOGIN_STATUS_DENIED,"您没有访问系统的权限");
    }};

    public DoLoginTask(Context context, TaskCallback callback) {
        super(callback, context);
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        LogisticsApplication la = (LogisticsApplication)mContext.getApplicationContext();

        try {
            String jsonRaw = mUrlHelper.login(params[0], params[1]);
            JSONObject root = new JSONObject(jsonRaw);
            Map<String, Object> map = StringUtils.jsonToMap(root);
            mResult = new TaskResult(root.optInt("result", -1), map);

            // The session is stored before the profile request is made. A missing addr_code
            // defaults to "310000", and a missing type defaults to "0".
            if (mResult.isOk()) {
                la.storeSession((String)root.opt("sessionid"), (String)root.opt("sessionkey"));
                la.storeUsername(params[0]);
                JSONObject jsonProfile = new JSONObject(mUrlHelper.mineProfile());
                String code = jsonProfile.optString("addr_code", "310000");
                String type = jsonProfile.optString("type", "0");
                la.storeAddrCode(code);
                la.storeUserType(type);
                map.put(KEY_ADDRCODE, code);
            }
        } catch (Exception e) {
            // If the profile request or its parsing fails after a successful login, the session
            // stays stored and mResult keeps the login's status. In that case onPostExecute still
            // opens Main, but KEY_ADDRCODE is absent from the map.
            Log.e("iiapk-TASK", "LOGIN ERR: " + e.getLocalizedMessage());
        }

        return mResult;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        // Switches on mResult, the same object that was returned from doInBackground.
        switch (mResult.statusCode) {
            case LOGIN_STATUS_OK:
                toNextActivity();
                break;
            case LOGIN_STATUS_NOUSER:
                Toast.makeText(mContext, "无权限，请联系客服人员5550199", Toast.LENGTH_SHORT).show();
                break;
            case LOGIN_STATUS_ERRPSW:
                Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                break;
            case LOGIN_STATUS_ERRPIMEI:
                Toast.makeText(mContext, "IMEI号码有误", Toast.LENGTH_SHORT).show();
                break;
            case LOGIN_STATUS_DENIED:
                Toast.makeText(mContext, messages.get(LOGIN_STATUS_DENIED), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(mContext, "未知错误", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    void toNextActivity() {
        mContext.startActivity(new Intent().setClass(mContext, Main.class));
    }
}
