/*
 * Paged search that plugs into DoPageableDataTask. fetchJson sends four search values plus the
 * page start and size, and fixResult adds an HTML "title" to each result row.
 */
package com.lorralio.logistics.task;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public class DoSearchTask extends DoPageableDataTask {

	public DoSearchTask(TaskCallback callback, Context context, String start) {
		super(callback, context, start);
	}

	@Override
	public String fetchJson(String start, int limit, String... params) {
		// The page size is sent as a string, for example limit 20 becomes "20".
		return mUrlHelper.search(params[0], params[1], params[2], params[3], start, String.valueOf(limit));
	}

	@Override
	public void fixResult(Map<String, Object> it, JSONObject jo) {// 处理搜索的title
		// optString yields "" for a missing key. For from "A" and message "B" the title is
		// <b>A</b>---<font color='#666666'>B</font>.
		String title = String.format("<b>%s</b>---<font color='#666666'>%s</font>", jo.optString("from"), jo.optString("message"));
		it.put("title", title);
	}

}
