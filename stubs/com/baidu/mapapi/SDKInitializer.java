// Stand-in for the Baidu map SDK, written from the app's calls: the map is a plain view, nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
