// Stand-in for the Umeng analytics SDK (com.umeng.commonsdk.UMConfigure): analytics are not
// rebuilt; this only records that the app initialised it. Nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean initialized;
    private static boolean logEnabled;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initialized = true;
        if (logEnabled) Log.i("UMConfigure", "init channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Whether init has run in this process. */
    public static boolean getInitStatus() {
        return initialized;
    }
}
