/*
 * Paged feed loader. DoPageableDataTask calls fetchJson for one page, then calls fixResult on each
 * message row to add an HTML title.
 */
package com.lorralio.logistics.task;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public class DoLoadMainDataTask extends DoPageableDataTask {

    public DoLoadMainDataTask(BaseTask.TaskCallback callback, Context context, String start) {
        super(callback, context, start);
    }

    @Override
    public String fetchJson(String start, int limit, String... params) {
        String result;
        // Needs at least four params. The first three are forwarded, and params[3] equal to "more"
        // selects feedMore; any other value selects feedUpdate.
        if ("more".equals(params[3])) {
            result = mUrlHelper.feedMore(params[0], params[1], params[2], start, String.valueOf(limit));
        } else {
            result = mUrlHelper.feedUpdate(params[0], params[1], params[2], start, String.valueOf(limit));
        }
        return result;
    }

    @Override
    public void fixResult(Map<String, Object> row, JSONObject json) {
        // For example, from "A" and message "hi" give "<b>A</b>---<font
        // color='#666666'>hi</font>". A missing key becomes an empty string through optString.
        String format = "<b>%s</b>---<font color='#666666'>%s</font>";
        String title = String.format(format, json.optString("from"), json.optString("message"));
        row.put("title", title);
    }
}
