/*
 * Stand-in for the Facebook SDK (not rebuilt here): logs each call under the tag "FacebookSdk".
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Here sdkInitialize only sets a flag and logs; the Facebook SDK's own also reads the app ID.
 */
public class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static boolean initialized = false;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
        Log.i(TAG, "sdkInitialize " + context.getPackageName());
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Log.i(TAG, "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i(TAG, "addLoggingBehavior " + behavior);
    }

    public static void clearLoggingBehaviors() {
        Log.i(TAG, "clearLoggingBehaviors");
    }
}
