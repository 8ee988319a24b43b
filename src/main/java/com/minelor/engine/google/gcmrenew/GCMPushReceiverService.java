package com.minelor.engine.google.gcmrenew;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Called when the InstanceID token is updated; fetches the latest token
 * and restarts the registration service.
 */
public class GCMPushReceiverService extends FirebaseInstanceIdService {
    private static final String TAG = "GCMPushReceiverService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Starts the registration service; the token itself is not passed on.
     * @param token the refreshed token
     */
    private void sendRegistrationToServer(String token) {
        // This is the same service register() starts, so a token refresh repeats the whole
        // registration flow.
        Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        startService(intent);
    }
}
