/*
 * Keeps one shared instance that starts GCMRegistrationIntentService and holds a broadcast
 * receiver for the local "RegistrationSuccess" and "RegistrationError" broadcasts. register() has
 * to run first: it creates the receiver, and until then onResume and onPause do nothing. The
 * activity lifecycle pairs the other two calls, with onResume attaching the receiver to
 * LocalBroadcastManager and onPause detaching it. All three methods use the static
 * GameActivity.gameActivity as their context.
 */
package com.minelor.engine.google.gcmrenew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.minelor.engine.GameActivity;

public class GCMNewUtils {

    private static final String TAG = "GCMUtils";

    public static final boolean enabled = true;

    private static GCMNewUtils gcmUtils = null;
    /**
     * Null until register() runs; while it is null, onResume and onPause skip all work.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    public static GCMNewUtils getInstance() {
        if (gcmUtils == null) {
            gcmUtils = new GCMNewUtils();
        }

        return gcmUtils;
    }

    /**
     * Each call builds a fresh receiver, replacing the field, then starts the service.
     * GameActivity.gameActivity must be non-null here, because unlike onResume and onPause this
     * method does not check it.
     */
    public void register() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("RegistrationSuccess")){
                    String token = intent.getStringExtra("token");
                } else if(intent.getAction().equals("RegistrationError")){
                    Log.e(TAG, "GCM registration error!");
                } else {
                    Log.e(TAG, "Error occurred");
                }
            }
        };

        Intent intent = new Intent(GameActivity.gameActivity, GCMRegistrationIntentService.class);
        GameActivity.gameActivity.startService(intent);
    }

    public void onResume() {
        Log.w(TAG, "onResume");

        if(GameActivity.gameActivity != null) {
            // The same receiver is added under two filters, so it receives both actions; the
            // single unregisterReceiver call in onPause removes both registrations.
            if(mRegistrationBroadcastReceiver != null) {
                // Register GCM registration completed receiver
                LocalBroadcastManager.getInstance(GameActivity.gameActivity).registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("RegistrationSuccess"));
                LocalBroadcastManager.getInstance(GameActivity.gameActivity).registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("RegistrationError"));
            }
        }
    }

    public void onPause() {
        Log.w(TAG, "onPause");

        if(GameActivity.gameActivity != null) {
            if(mRegistrationBroadcastReceiver != null) {
                // Unregister GCM registration completed receiver
                LocalBroadcastManager.getInstance(GameActivity.gameActivity).unregisterReceiver(mRegistrationBroadcastReceiver);
            }
        }

    }
}
