// Stand-in for the Umeng update SDK, written from the app's calls. The update check is the
// vendor's service: no network, no update is offered.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
