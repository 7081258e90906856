/*
 * Process-wide uncaught-exception handler, kept as a lazily created singleton. init installs it as
 * the default handler and remembers the handler it replaces. Each uncaught throwable is then
 * logged, its stack trace is written to a private file in the app's files directory, and it is
 * passed on to that earlier handler.
 */
package com.lorralio.logistics.lib;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理: 记录日志并把堆栈写入应用 files 目录, 然后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    /**
     * Created on the first getInstance; synchronized there keeps two threads from creating two
     * instances.
     */
    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * init must run before any crash is handled, since saveCrashInfo opens its file through
     * mContext.
     */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 已经安装过时不再把自己当作原来的处理器
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        saveCrashInfo(ex);
        // With no earlier handler, handling ends once the trace is saved.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        FileOutputStream fos = null;
        try {
            // Naming by the current millisecond gives each crash its own file; MODE_PRIVATE
            // replaces a file of the same name.
            fos = mContext.openFileOutput("crash-" + System.currentTimeMillis() + ".log", Context.MODE_PRIVATE);
            fos.write(writer.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "save crash info failed: " + e.getMessage());
        } finally {
            // Closing in finally runs whether the open or write failed or succeeded.
            IOUtils.closeQuite(fos);
        }
    }
}
