/*
 * Stand-in for the Facebook SDK (not rebuilt here): logs each call under the tag "FacebookSdk".
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static boolean initialized = false;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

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
        loggingBehaviors.add(behavior);
        Log.i(TAG, "addLoggingBehavior " + behavior);
    }

    public static void clearLoggingBehaviors() {
        loggingBehaviors.clear();
        Log.i(TAG, "clearLoggingBehaviors");
    }
}
