/*
 * Base for the app's background tasks. Subclasses fill mResult in doInBackground, and this class
 * reports start and finish to a TaskCallback on the UI thread. onPostExecute passes mResult rather
 * than the value it receives, so subclasses must store their outcome in mResult.
 */
package com.lorralio.logistics.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lorralio.logistics.UrlHelper;

public abstract class BaseTask extends AsyncTask<String, Void, TaskResult> {

    protected TaskCallback mCallback;

    protected UrlHelper mUrlHelper;
    protected Context mContext;
    /**
     * Starts as TaskResult.EMPTY, so taskFinish still gets a result when doInBackground fails
     * before assigning one.
     */
    protected TaskResult mResult = TaskResult.EMPTY;


    public BaseTask(TaskCallback callback, Context context) {
        mCallback = callback;
        mContext = context;
        mUrlHelper = new UrlHelper(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallback.taskStart();
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        mCallback.taskFinish(mResult);
    }

    public interface TaskCallback {
        void taskStart();
        void taskFinish(TaskResult result);
    }
}
