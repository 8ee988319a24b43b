/*
 * Sets up the engine's game activity for this build. Before the engine's onCreate runs, it copies
 * the app, document and auto-update sub-paths from string resources into DeviceInfo statics;
 * afterwards it registers itself with GameAppInfo and initializes PFPay. Lifecycle callbacks are
 * passed on to Facebook event logging (resume and pause), PFPay (new intents) and
 * FacebookInterface (activity results). Getters supply the project ID, the preference name and SDK
 * keys, some from resources and some from literals.
 */
package com.minelor.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minelor.engine.GameActivity;
import com.minelor.engine.R;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.facebook.FacebookAppEventLogger;
import com.minelor.facebook.FacebookInterface;
import com.minelor.facebook.GameAppInfo;
import com.minelor.store.PFPay;

public class CustomGameActivity extends GameActivity  {

    private final static String TAG = "CustomGameActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The getString calls below go through gameActivity, so it must be assigned first.
        gameActivity = this;

        // Assigned before super.onCreate, so any use of DeviceInfo during the engine's own
        // onCreate already sees these values.
        DeviceInfo.APP_SUB_PATH = gameActivity.getString(R.string.APP_SUB_PATH);
        DeviceInfo.DOC_SUB_PATH  = gameActivity.getString(R.string.DOC_SUB_PATH);
        // Unlike the two lines above, this string comes from the com.minelor.ta.gplay R class.
        DeviceInfo.AUTOUP_SUB_PATH  = gameActivity.getString(com.minelor.ta.gplay.R.string.AUTOUP_SUB_PATH);

        // Each log line prints both the resolved string and the numeric resource ID it came from.
        DebugUtil.LogVerbose(TAG, "apppath " + DeviceInfo.APP_SUB_PATH + " " + R.string.APP_SUB_PATH);
        DebugUtil.LogVerbose(TAG, "docpath " + DeviceInfo.DOC_SUB_PATH + " " + R.string.DOC_SUB_PATH);
        DebugUtil.LogVerbose(TAG, "cachepath " + DeviceInfo.AUTOUP_SUB_PATH + " " + com.minelor.ta.gplay.R.string.AUTOUP_SUB_PATH);
        super.onCreate(savedInstanceState);
        GameAppInfo.setMainActivity(this);

        PFPay.initialize(this);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public String getProjectID() {
        // Same string that onCreate stores in DeviceInfo.APP_SUB_PATH.
        return gameActivity.getString(R.string.APP_SUB_PATH);
    }

    public String getSharedPreferenceName() {
        return gameActivity.getString(com.minelor.ta.gplay.R.string.PreferenceName);
    }

    /**
     * These key getters return fixed literals, while getFacebookAppID reads a resource.
     */
    public String getAppsflyerKey() {
        return "YOUR_APPSFLYER_KEY";
    }

    public String getFlurryKey() {
        return "YOUR_FLURRY_KEY";
    }

    public String getFacebookAppID() {
        return getString(R.string.facebook_app_id);
    }

    public String getUmengKey(){
        return "YOUR_UMENG_KEY";
    }

    public String getUmengChannel(){
        return "GooglePlay";
    }


    @Override
    protected void onResume() {
        super.onResume();
        FacebookAppEventLogger.activateApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FacebookAppEventLogger.deactivateApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PFPay.handleNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super is skipped only for the one combination of request code 64206, RESULT_CANCELED and
        // null data. FacebookInterface still receives every result, including that one.
        if (!(requestCode == 64206 && resultCode == Activity.RESULT_CANCELED && data == null)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        FacebookInterface.handleActivityResult( requestCode,  resultCode,  data);
    }
}
