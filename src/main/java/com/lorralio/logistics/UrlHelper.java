/*
 * Builds the form parameters for each server endpoint under HOST, posts them through
 * HttpClientUtils.executePostRequest and returns the raw response string. Except phoneStatus,
 * register, bind, login and version, each request first adds the session id read from
 * LogisticsApplication, then signs: the pairs gathered so far are form-encoded into a query
 * string, getToken appends the session key, hashes it with MD5 and keeps eight characters, and
 * that value is appended as a final "token" pair. Only pairs added before the token is computed
 * are covered, and they are hashed in insertion order. The Context given must have a
 * LogisticsApplication as its application context.
 */
package com.lorralio.logistics;

import android.content.Context;
import android.text.TextUtils;

import com.lorralio.logistics.lib.HttpClientUtils;
import com.lorralio.logistics.lib.NetworkUtils;
import com.lorralio.logistics.lib.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class UrlHelper {
    /**
     * Endpoint paths are appended directly, so this base must keep its trailing slash.
     */
    public static final String HOST = "http://logistics.example:8080/";


    /**
     * Only used to reach the application object; its application context is cast to
     * LogisticsApplication on every session lookup.
     */
    private Context mContext;

    public UrlHelper(Context context) {
        mContext = context;
    }

    /**
     * Unsigned: sends the mobile number alone, with neither session id nor token.
     */
    public String phoneStatus(String mobile) {
        String target = HOST + "phone_status";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("mobile", mobile));
        return HttpClientUtils.executePostRequest(target, params);
    }

    /**
     * @param mobile
     * @param username
     * @param password
     * @param addrCode
     * @param type     用户类型
     * @return
     */
    public String register(String mobile, String username, String password, String addrCode, String type) {
        String target = HOST + "register";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("addr_code", addrCode));
        params.add(new BasicNameValuePair("type", type));
        // Unsigned like bind and login; besides the form fields it sends the device identifier
        // from NetworkUtils.getIMeiString.
        params.add(new BasicNameValuePair("imei", NetworkUtils.getIMeiString(mContext)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    public String bind(String mobile, String username, String password) {
        String target = HOST + "bind";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("imei", NetworkUtils.getIMeiString(mContext)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    public String login(String mobile, String password) {
        String target = HOST + "login";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("imei", NetworkUtils.getIMeiString(mContext)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    /**
     * @param type
     * @param addr
     * @param addr_type
     * @param start
     * @param limit     一次获取的信息
     * @return
     */
    public String feedUpdate(String type, String addr, String addr_type, String start, String limit) {
        // Same parameters as feedMore; only the endpoint path differs.
        String target = HOST + "feed/update";
        return feedTemplate(type, addr, addr_type, start, limit, target);
    }

    /**
     * 往上翻页
     *
     * @param type
     * @param addr
     * @param start
     * @param limit
     * @return
     */
    public String feedMore(String type, String addr, String addr_type, String start, String limit) {
        String target = HOST + "feed/more";
        return feedTemplate(type, addr, addr_type, start, limit, target);
    }

    private String feedTemplate(String type, String addr, String addr_type, String start, String limit, String target) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("addr", addr));
        params.add(new BasicNameValuePair("addr_type", addr_type));
        // A null start or limit is left out of both the signed string and the body, since the
        // token is built after these checks.
        if (start != null)
            params.add(new BasicNameValuePair("start", start));
        if (limit != null)
            params.add(new BasicNameValuePair("limit", limit));

        // The leading "?" is stripped again by getToken; for example sessionid=7, type=0,
        // addr=110000, addr_type=0 gives "?sessionid=7&type=0&addr=110000&addr_type=0".
        String queryString = "?" + URLEncodedUtils.format(params, "UTF-8");

        params.add(new BasicNameValuePair("token", getToken(queryString)));

        return HttpClientUtils.executePostRequest(target, params);
    }

    public String search(String type, String from, String to, String text, String start, String limit) {
        String target = HOST + "search";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        params.add(new BasicNameValuePair("type", type));
        // from, to and text are dropped when null or empty, while start is dropped only when null;
        // limit is always added, even when null.
        if (!TextUtils.isEmpty(from))
            params.add(new BasicNameValuePair("from", from));
        if (!TextUtils.isEmpty(to))
            params.add(new BasicNameValuePair("to", to));
        if (!TextUtils.isEmpty(text))
            params.add(new BasicNameValuePair("text", text));
        if (start != null)
            params.add(new BasicNameValuePair("start", start));
        params.add(new BasicNameValuePair("limit", limit));

        String queryString = "?" + URLEncodedUtils.format(params, "UTF-8");
        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    public String publish(String type, String from, String to, String message) {
        String target = HOST + "publish";
        List<NameValuePair> params = new ArrayList<NameValuePair>(5);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("from", from));
        params.add(new BasicNameValuePair("to", to));
        // All five fields are always sent, so they are all covered by the token.
        params.add(new BasicNameValuePair("message", message));

        String queryString = "?" + URLEncodedUtils.format(params, "UTF-8");
        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    public String mineMessageStatus(String message, String status) {
        String target = HOST + "mine/message/status";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        params.add(new BasicNameValuePair("message", message));
        params.add(new BasicNameValuePair("status", status));

        // No "?" prefix here: getToken's indexOf returns -1, the substring starts at 0 and the
        // whole string is hashed, giving the same token as the prefixed form.
        String queryString = URLEncodedUtils.format(params, "UTF-8");
        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    public String contact(String user) {
        String target = HOST + "contact";
        // Built with String.format rather than URLEncodedUtils, so the user value is hashed
        // exactly as given, without form encoding. getSessionId re-reads preferences for each of
        // its two calls.
        String queryString = String.format("?sessionid=%s&user=%s", getSessionId(), user);
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        params.add(new BasicNameValuePair("user", user));

        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    public String mineMessage() {
        String target = HOST + "mine/message";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));

        String queryString = "?" + URLEncodedUtils.format(params, "UTF-8");
        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    public String mineProfile() {
        String target = HOST + "mine/profile";
        // Same String.format signing as contact; with a single session id pair the result equals
        // the encoded form unless the id holds characters that form encoding would change.
        String queryString = String.format("?sessionid=%s", getSessionId());
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));

        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    public String mineProfileUpdate(String password, String newpassword, String name, String idcard, String city,
                                    String addr, String tel, String mobile) {
        String target = HOST + "mine/profile/update";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        params.add(new BasicNameValuePair("password", password));
        // password is always sent; every other field is sent only when non-null, so an empty
        // string still goes out and is signed.
        if (newpassword != null)
            params.add(new BasicNameValuePair("newpassword", newpassword));
        if (name != null)
            params.add(new BasicNameValuePair("name", name));
        if (idcard != null)
            params.add(new BasicNameValuePair("idcard", idcard));
        if (city != null)
            params.add(new BasicNameValuePair("city", city));
        if (addr != null)
            params.add(new BasicNameValuePair("addr", addr));
        if (tel != null)
            params.add(new BasicNameValuePair("tel", tel));
        if (mobile != null)
            params.add(new BasicNameValuePair("mobile", mobile));

        String queryString = "?" + URLEncodedUtils.format(params, "UTF-8");
        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    /**
     * 用于获取我的车库
     *
     * @return
     */
    public String CarList() {
        String target = HOST + "MyGarage";
        // Signs only the session id, in the same unencoded way as mineProfile.
        String queryString = String.format("?sessionid=%s", getSessionId());
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));

        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    /**
     * 获取车辆定位信息
     *
     * @param ids
     * @return
     */
    public String LocationLBS(String ids) {
        String target = HOST + "GetMyCarPosition";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        // ids goes out verbatim as car_list and is signed ahead of sessionid, because pairs are
        // hashed in the order they were added.
        params.add(new BasicNameValuePair("car_list", ids));
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        String queryString = "?" + URLEncodedUtils.format(params, "UTF-8");
        params.add(new BasicNameValuePair("token", getToken(queryString)));

        return HttpClientUtils.executePostRequest(target, params);

    }

    /**
     * 改变汽车状态
     *
     * @param states 状态
     * @param id     车牌号
     * @return
     */
    public String ChangeStates(String states, String id) {
        String target = HOST + "ChanageMyCarState";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("status", states));
        params.add(new BasicNameValuePair("licenseplateNum", id));
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        // Signed order is status, licenseplateNum, sessionid, following the insertion order above.
        String queryString = "?" + URLEncodedUtils.format(params, "UTF-8");
        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    public String syspost() {
        String target = HOST + "syspost";
        // Signs only the session id, like mineProfile and CarList.
        String queryString = String.format("?sessionid=%s", getSessionId());
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));

        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    /**
     * 电子证照
     *
     * @param type 电子证照类型
     * @param id   电子证照ID
     * @return
     */
    public String transportationEcert(String type, String id) {
        String target = HOST + "transportation/ecert";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("id", id));
        // Unprefixed query string; getToken hashes it whole, as in mineMessageStatus.
        String queryString = URLEncodedUtils.format(params, "UTF-8");
        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    /**
     * 交通运输车辆基本信息查询
     * 查询list
     *
     * @param id
     * @param color
     * @param type
     * @return
     */
    public String transVehicleBasic(String id, String color, String type) {
        String target = HOST + "transportation/vehicle_basic";
        return transVehicleTemplate(target, id, color, type);
    }

    /**
     * 交通运输车辆档案查询
     *
     * @param id
     * @param color
     * @param type
     * @return
     */
    public String transVehicleFile(String id, String color, String type) {
        String target = HOST + "transportation/vehicle_file";
        return transVehicleTemplate(target, id, color, type);
    }

    /**
     * 车辆明细
     *
     * @param id
     * @param color
     * @param type
     * @return
     */
    public String transVehicle(String id, String color, String type) {
        String target = HOST + "transportation/vehicle";
        return transVehicleTemplate(target, id, color, type);
    }

    /**
     * 业户信息查询
     *
     * @param id
     * @return
     */
    public String transOwner(String id) {
        String target = HOST + "transportation/owner";
        return transTemplate(target, id);
    }

    /**
     * 查途：车辆违法查询
     *
     * @param id
     * @return
     */
    public String transCaseVehicle(String id) {
        String target = HOST + "transportation/case/vehicle";
        return transTemplate(target, id);
    }

    /**
     * 查途：业户违法查询
     *
     * @param id
     * @return
     */
    public String transCaseOwner(String id) {
        String target = HOST + "transportation/case/owner";
        return transTemplate(target, id);
    }

    /**
     * 查途：驾驶员违法查询
     *
     * @param id
     * @return
     */
    public String transCaseIdcard(String id) {
        String target = HOST + "transportation/case/idcard";
        return transTemplate(target, id);
    }

    /**
     * Shared by transOwner and the three case lookups; signs sessionid then id.
     */
    private String transTemplate(String target, String id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        params.add(new BasicNameValuePair("id", id));
        String queryString = URLEncodedUtils.format(params, "UTF-8");
        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    /**
     * Shared by the three vehicle lookups; signs sessionid, id, color and type in that order.
     */
    private String transVehicleTemplate(String target, String id, String color, String type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("sessionid", getSessionId()));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("color", color));
        params.add(new BasicNameValuePair("type", type));
        String queryString = URLEncodedUtils.format(params, "UTF-8");
        params.add(new BasicNameValuePair("token", getToken(queryString)));
        return HttpClientUtils.executePostRequest(target, params);
    }

    /**
     * 获取客户端版本信息
     *
     * @return
     */
    public String version() {
        // Sent with a null parameter list, so no session id and no token.
        return HttpClientUtils.executePostRequest(HOST + "version", null);
    }

    public String demo() {
        // The "HOST" text before "?" is discarded by getToken, so only the fixed pairs plus the
        // current session key are hashed; nothing is sent.
        final String template = "HOST?sessionid=1&type=0&addr=110000&addr_type=0";
        return getToken(template);
    }

    /**
     * Re-reads preferences on each call, so a session stored or cleared after construction is
     * picked up; yields "SESSION_ERROR" when none is stored.
     */
    public String getSessionId() {
        LogisticsApplication la = (LogisticsApplication) mContext.getApplicationContext();
        return la.getSessionInfo().id;
    }

    public String getSessionKey() {
        LogisticsApplication la = (LogisticsApplication) mContext.getApplicationContext();
        return la.getSessionInfo().key;
    }


    /**
     * 获取通讯token
     *
     * @param oriUrl
     * @return
     */
    public String getToken(String oriUrl) {

        // Keeps everything after the first "?"; with no "?", indexOf gives -1 and the whole string
        // is used. Example: "?sessionid=1&type=0" becomes "sessionid=1&type=0&key=K" for session
        // key K.
        String queryString = oriUrl.substring(oriUrl.indexOf("?") + 1);
        queryString += "&key=" + getSessionKey();
        // getBytes uses the platform default charset, so non-ASCII values are hashed as that
        // encoding produces them.
        String digest = StringUtils.getMD5(queryString.getBytes());
        // Keeps the last eight characters of the digest, lowercased; the digest must therefore be
        // at least eight characters long.
        return digest.substring(digest.length() - 8).toLowerCase();
    }

}
