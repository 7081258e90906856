// Stand-in for the Umeng push SDK, written from the app's calls. Push is the vendor's service:
// this one only records the alias and the enabled state, with no network.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.aD;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent sInstance;

    private final Map<String, String> mAliases = new HashMap<String, String>();
    private boolean mEnabled;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public synchronized boolean addAlias(String alias, String type) throws aD.e, JSONException {
        mAliases.put(type, alias);
        return true;
    }

    public synchronized String getAlias(String type) {
        return mAliases.get(type);
    }

    public synchronized void enable() {
        mEnabled = true;
    }

    public synchronized boolean isEnabled() {
        return mEnabled;
    }
}
