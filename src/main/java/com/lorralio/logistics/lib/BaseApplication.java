/*
 * Application base that installs the crash handler only in non-debuggable builds and creates one
 * shared AsyncImageLoader on the main thread, so the loader's callbacks arrive there.
 */
package com.lorralio.logistics.lib;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public abstract class BaseApplication extends Application {

    public AsyncImageLoader imageLoader;
    private CrashHandler mCrashHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mCrashHandler = CrashHandler.getInstance();
        if (!isDebugable()) {
            mCrashHandler.init(getApplicationContext());
        }
        imageLoader = new AsyncImageLoader(getApplicationContext());
    }

    /**
     * True when the installed package carries the debuggable flag from its manifest.
     */
    public boolean isDebugable() {
        return ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
