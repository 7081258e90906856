/*
 * Template for paged list loads. doInBackground asks the subclass's fetchJson for one page
 * beginning at the start marker given at construction, with PAGE_SIZE as the limit. Each entry of
 * the answer's "messages" array becomes a map, and fixResult adjusts it before it joins the result
 * list. The status is the "result" code, which reads as 0 when missing.
 */
package com.lorralio.logistics.task;

import android.content.Context;

import com.lorralio.logistics.lib.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DoPageableDataTask extends BaseTask {

    public static final int PAGE_SIZE = 20;

    /**
     * Fixed per instance, and an AsyncTask runs only once, so each page needs a new task.
     */
    private String mStart;

    public DoPageableDataTask(BaseTask.TaskCallback callback, Context context, String start) {
        super(callback, context);
        mStart = start;
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        try {
            // The execute() parameters are handed to fetchJson unchanged. Their meaning is up to
            // the subclass.
            String jsonRaw = fetchJson(mStart, PAGE_SIZE, params);
            JSONObject root = new JSONObject(jsonRaw);
            mResult = new TaskResult(root.optInt("result"), data);

            JSONArray messages = root.optJSONArray("messages");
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
     * Must return the raw JSON text for one page. Any exception it throws is caught in
     * doInBackground.
     */
    public abstract String fetchJson(String start, int limit, String... params);
    /**
     * Called once per row, with the map built from that row and the row's JSONObject, before the
     * map is added.
     */
    public abstract void fixResult(Map<String, Object> result, JSONObject jsonObject);
}
