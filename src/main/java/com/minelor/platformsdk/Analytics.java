/*
 * Holds what every plugin shares (the activity from onCreate, the keys object from setInfo, a
 * currency that starts as USD) and gives every lifecycle, user and tracking call an empty default,
 * so a plugin overrides only what its SDK needs. The log helpers tag each line with the concrete
 * plugin's simple class name.
 */
package com.minelor.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Base of the analytics plugins. The game hands a plugin its keys (setInfo) before onCreate, then
 * the lifecycle and the engine's track, purchase and user calls. A call that a plugin does not
 * override does nothing.
 */
public abstract class Analytics {
    /**
     * Left for subclasses to keep; the base setters below don't write them.
     */
    protected boolean _debugMode = false;
    protected boolean _initialized = false;
    protected int _age = 0;
    protected String _gender = "";
    protected int _logLevel = 0;
    protected String _userID = "";

    private Activity activity = null;
    /**
     * Starts as an empty object, so getInfo is not null unless setInfo is given null.
     */
    private JSONObject info = new JSONObject();
    private String currency = "USD";

    public void onCreate(Activity activity) {
        this.activity = activity;
        // An override that skips this call leaves getActivity null and _initialized false.
        _initialized = true;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setInfo(JSONObject info) {
        this.info = info;
    }

    public JSONObject getInfo() {
        return info;
    }

    /**
     * ISO 4217 code of the prices that trackPurchase receives.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * GameActivity forwards each of its activity results here after its own super call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setDebugMode(boolean isDebugMode) {
    }

    public void setLogLevel(int logLevel) {
    }

    public void setAge(int age) {
    }

    public void setGender(String gender) {
    }

    public void setUserID(String userID) {
    }

    public void setUserProperty(String name, String value) {
    }

    public void setCustomerUID(String receiveSDK, String uid) {
    }

    public void trackError(String eventName, String message, Throwable exception) {
    }

    public void trackEvent(String eventName) {
    }

    public void trackEvent(String eventName, HashMap<String, Object> params) {
    }

    public void trackEvent(String eventName, HashMap<String, Object> params, double valueToSum) {
    }

    public void trackTimedEventBegin(String eventName) {
    }

    public void trackTimedEventBegin(String eventName, HashMap<String, Object> params) {
    }

    public void trackTimedEventEnd(String eventName) {
    }

    public void trackTimedEventEnd(String eventName, HashMap<String, Object> params) {
    }

    public void trackPurchase(String productID, String productName, double unitPrice, int quantity, String transactionID) {
    }

    public String getVersion() {
        return "";
    }

    private String tag() {
        // Uses the runtime class, so e.g. an AnalyticsFlurry instance logs under
        // "AnalyticsFlurry".
        return getClass().getSimpleName();
    }

    protected void ALog(String msg) {
        // Logs at ASSERT, the highest priority, through Log.println since Log has no short method
        // for that level.
        Log.println(Log.ASSERT, tag(), msg);
    }

    protected void ELog(String msg) {
        Log.e(tag(), msg);
    }

    protected void ELog(String msg, Throwable e) {
        Log.e(tag(), msg, e);
    }

    protected void WLog(String msg) {
        Log.w(tag(), msg);
    }

    protected void ILog(String msg) {
        Log.i(tag(), msg);
    }

    protected void DLog(String msg) {
        Log.d(tag(), msg);
    }
}
