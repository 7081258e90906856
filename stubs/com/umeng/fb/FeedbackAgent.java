// Stand-in for the Umeng feedback SDK, written from the app's calls. Feedback is the vendor's
// service: no network; the feedback screen is the app's own FeedBackActivity.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    /** No user info is kept. */
    public UserInfo getUserInfo() {
        return null;
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent().setClassName(mContext,
                "com.lorralio.logistics.ui.FeedBackActivity");
        mContext.startActivity(intent);
    }
}
