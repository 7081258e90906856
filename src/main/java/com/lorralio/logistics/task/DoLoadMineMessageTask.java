/*
 * Fetches the user's messages through mineMessage, with no paging and no parameters. Each entry of
 * the "messages" array becomes a map with an added HTML "title" key, and the list is returned with
 * the answer's "result" code. The parsing loop matches DoPageableDataTask.doInBackground.
 */
package com.lorralio.logistics.task;

import android.content.Context;

import com.lorralio.logistics.lib.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoLoadMineMessageTask extends BaseTask {

    public DoLoadMineMessageTask(BaseTask.TaskCallback callback, Context context) {
        super(callback, context);
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        try {
            String jsonRaw = mUrlHelper.mineMessage();
            JSONObject root = new JSONObject(jsonRaw);
            // optInt without a default reads a missing "result" as 0.
            mResult = new TaskResult(root.optInt("result"), data);

            JSONArray messages = root.optJSONArray("messages");
            // A missing or non-array "messages" value yields an empty list, not a failure.
            if (messages != null) {
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject row = messages.optJSONObject(i);
                    Map<String, Object> map = StringUtils.jsonToMap(row);
                    fixResult(map, row);
                    data.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResult;
    }

    /**
     * Uses the same title format as DoLoadMainDataTask: the sender in bold, then "---", then the
     * message in grey.
     */
    public void fixResult(Map<String, Object> row, JSONObject json) {
        String format = "<b>%s</b>---<font color='#666666'>%s</font>";
        String title = String.format(format, json.optString("from"), json.optString("message"));
        row.put("title", title);
    }
}
