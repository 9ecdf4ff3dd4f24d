// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): page-time events are
// not rebuilt; it keeps only the activity now resumed. Nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static volatile String resumed;

    public static void onResume(Context context) {
        resumed = context.getClass().getName();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(resumed)) resumed = null;
    }
}
