package com.minelor.engine.google.gcmrenew;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Gets the push token and tells the game through a local broadcast: "RegistrationSuccess" with
 * extra "token", or "RegistrationError" when there is no token or getting it fails.
 */
public class GCMRegistrationIntentService extends IntentService {
    private static final String TAG = "GCMRegIntentService";

    public GCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result;
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "token: " + token);
            if (token == null) {
                result = new Intent("RegistrationError");
            } else {
                result = new Intent("RegistrationSuccess");
                result.putExtra("token", token);
            }
        } catch (Exception e) {
            Log.e(TAG, "registration failed", e);
            result = new Intent("RegistrationError");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
