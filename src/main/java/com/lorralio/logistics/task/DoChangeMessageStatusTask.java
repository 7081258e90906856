/*
 * Sends a message-status change through UrlHelper.mineMessageStatus. It keeps the server's
 * "result" code, or -1 if that is absent, together with the whole answer as a map. After the
 * callback has been told, it shows a toast for that code. Codes 0 to 2 have texts in mResultMap,
 * and any other code shows the generic unknown-error text.
 */
package com.lorralio.logistics.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorralio.logistics.lib.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoChangeMessageStatusTask extends BaseTask {

    private Map<Integer, String> mResultMap = new HashMap<Integer, String>() {{
        put(0, "设置成功");
        put(1, "错误的消息id");
        put(2, "错误的状态设置");
    }};

    public DoChangeMessageStatusTask(BaseTask.TaskCallback callback, Context context) {
        super(callback, context);
    }

    /**
     * @param params 0:messageId+""  1:msgstatus+""
     */
    @Override
    protected TaskResult doInBackground(String... params) {
        try {
            String jsonRaw = mUrlHelper.mineMessageStatus(params[0], params[1]);
            JSONObject root = new JSONObject(jsonRaw);
            mResult = new TaskResult(root.optInt("result", -1), StringUtils.jsonToMap(root));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResult;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        // super.onPostExecute runs first, so the callback's taskFinish fires before this toast is
        // shown.
        String msg = mResultMap.get(result.statusCode);
        Toast.makeText(mContext, TextUtils.isEmpty(msg) ? "未知错误" : msg, Toast.LENGTH_SHORT).show();
    }
}
