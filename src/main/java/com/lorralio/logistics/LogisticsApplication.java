/*
 * Application object that starts the Baidu map SDK at process start and keeps login state. Session
 * id and key, address code, user name, user type and password are each written to the default
 * SharedPreferences with a synchronous commit and read back on every getter call. Getters return
 * sentinel strings when a key is absent, which is the state clearSession leaves for the session
 * pair and address code.
 */
package com.lorralio.logistics;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.baidu.mapapi.SDKInitializer;
import com.lorralio.logistics.lib.BaseApplication;
import com.lorralio.logistics.model.CarInfo;
import com.lorralio.logistics.model.History;
import com.lorralio.logistics.model.Province;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LogisticsApplication extends BaseApplication {
    /**
     * Overwritten by every getSessionInfo call, so it only mirrors the values last read from
     * preferences.
     */
    private SessionInfo mSession;

    // session信息键
    private static final String KEY_SESSIONID = "key_sessionId";
    private static final String KEY_SESSIONKEY = "key_sessionKey";
    private static final String KEY_ADDRCODE = "key_addrCode";
    private static final String KEY_USERNAME = "key_userName";
    private static final String KEY_USERTYPE = "key_userType";

    /**
     * In-memory state with no persistence: historyList starts empty, while province, locationIndex
     * and the two JSON objects stay null until something assigns them.
     */
    public List<History> historyList = new ArrayList<>();

    public List<Province> province;

    public Map<String,Object> locationIndex;

    public JSONObject transQueryData;

    public JSONObject locationData;

    /**
     * getLists hands out this same list object, so changes made through it are seen by every later
     * caller; setLists replaces it wholesale.
     */
    private ArrayList<CarInfo> lists = new ArrayList<CarInfo>();//存储我的车辆信息

    /**
     * Holder for one session id and key pair as read from preferences.
     */
    public class SessionInfo {
        public String id;
        public String key;

        public SessionInfo(String id, String key) {
            this.id = id;
            this.key = key;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
    }

    public ArrayList<CarInfo> getLists() {
        return lists;
    }

    public void setLists(ArrayList<CarInfo> lists) {
        this.lists = lists;
    }

    /**
     * 清除登录缓冲信息
     */
    public void clearSession() {
        // Removes only the session id, key and address code; user name, user type and the stored
        // password survive this call. The boolean result of commit is ignored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Editor editor = sp.edit();
        editor.remove(KEY_SESSIONID);
        editor.remove(KEY_SESSIONKEY);
        editor.remove(KEY_ADDRCODE);
        editor.commit();
    }


    /**
     * 存储用户名 到默认 run commit
     */
    public void storeUsername(String username) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Editor editor = sp.edit();
        editor.putString(KEY_USERNAME, username);
        editor.commit();
    }

    public void storePsword(String psword) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Editor editor = sp.edit();
        // Stored under the literal key "Password" rather than a KEY_ constant, and no getter in
        // this class reads it back.
        editor.putString("Password", psword);
        editor.commit();
    }

    /**
     * 获取用户名
     */
    public String getUsername() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Empty string when no user name has been stored.
        return sp.getString(KEY_USERNAME, "");
    }

    /**
     * 存储当前地址码 到默认 run commit
     */
    public void storeAddrCode(String addrCode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Editor editor = sp.edit();
        editor.putString(KEY_ADDRCODE, addrCode);
        editor.commit();

    }

    /**
     * 获取当前地址码
     */
    public String getAddrCode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Yields "SESSION_ERROR" when unset, for example right after clearSession, so callers see
        // that sentinel rather than null.
        return sp.getString(KEY_ADDRCODE, "SESSION_ERROR");
    }

    /**
     * 存储session信息
     */
    public void storeSession(String sessionId, String sessionKey) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Editor editor = sp.edit();
        editor.putString(KEY_SESSIONID, sessionId);
        editor.putString(KEY_SESSIONKEY, sessionKey);
        editor.commit();
    }

    /**
     * 获取session信息
     */
    public SessionInfo getSessionInfo() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Both values fall back to "SESSION_ERROR", so UrlHelper still signs and sends requests
        // using that text as id and key when no login is stored.
        String sessionId = sp.getString(KEY_SESSIONID, "SESSION_ERROR");
        String sessionKey = sp.getString(KEY_SESSIONKEY, "SESSION_ERROR");
        mSession = new SessionInfo(sessionId, sessionKey);
        return mSession;
    }

    /**
     * 获取用户类型
     */
    public String getUserType() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "USERTYPE_ERROR" when no type has been stored; clearSession leaves this key in place.
        return sp.getString(KEY_USERTYPE, "USERTYPE_ERROR");
    }

    /**
     * 存储用户类型 到默认 run commit
     */
    public void storeUserType(String userType) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Editor editor = sp.edit();
        editor.putString(KEY_USERTYPE, userType);
        editor.commit();
    }

}
