/*
 * Fetches the profile through mineProfile. It keeps the "result" code, or -1 if missing, with the
 * parsed JSONObject itself as data rather than a map. Any exception leaves mResult as it was.
 */
package com.lorralio.logistics.task;

import android.content.Context;

import org.json.JSONObject;

public class DoLoadProfileTask extends BaseTask {

    public DoLoadProfileTask(BaseTask.TaskCallback callback, Context context) {
        super(callback, context);
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        try {
            String jsonRaw = mUrlHelper.mineProfile();
            JSONObject root = new JSONObject(jsonRaw);
            mResult = new TaskResult(root.optInt("result", -1), root);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResult;
    }
}
