/*
 * Stand-in for the Flurry SDK (not rebuilt here): keeps the session (an id made on
 * onStartSession, after init) and logs each call under the tag "FlurryAgent".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * Nothing reaches Flurry here: the setters and event calls only write to the log. The listener is
 * called on the caller's thread within onStartSession. A session id exists only after
 * onStartSession and before onEndSession.
 */
public class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static FlurryAgentListener listener = null;
    private static String apiKey = null;
    private static String sessionId = null;

    public static void setFlurryAgentListener(FlurryAgentListener agentListener) {
        listener = agentListener;
    }

    public static void init(Context context, String key) {
        apiKey = key;
        Log.i(TAG, "init " + key);
    }

    public static void onStartSession(Context context) {
        if (apiKey == null) {
            Log.w(TAG, "onStartSession before init");
            return;
        }
        sessionId = UUID.randomUUID().toString();
        Log.i(TAG, "onStartSession " + apiKey + " " + sessionId);
        if (listener != null) {
            listener.onSessionStarted();
        }
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession " + sessionId);
        sessionId = null;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setAge(int age) {
        Log.i(TAG, "setAge " + age);
    }

    public static void setGender(byte gender) {
        Log.i(TAG, "setGender " + gender);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void setLogLevel(int level) {
        Log.i(TAG, "setLogLevel " + level);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void onError(String errorId, String message, Throwable exception) {
        Log.i(TAG, "onError " + errorId + " " + message + " " + exception);
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + parameters);
    }

    public static void logEvent(String eventName, boolean timed) {
        Log.i(TAG, "logEvent " + eventName + " timed=" + timed);
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        Log.i(TAG, "logEvent " + eventName + " " + parameters + " timed=" + timed);
    }

    public static void endTimedEvent(String eventName) {
        Log.i(TAG, "endTimedEvent " + eventName);
    }

    public static void endTimedEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "endTimedEvent " + eventName + " " + parameters);
    }
}
