/*
 * Turns incoming Firebase Cloud Messaging data messages into local notifications.
 * onMessageReceived reads the "message" and "url" data entries and hands them to sendNotification.
 * sendNotification decodes both through decodeData and passes them to
 * NotificationUtils.generateNotification. A notification payload is only logged. decodeData
 * URL-decodes, turns spaces back into '+', Base64-decodes and reads the bytes as UTF-8, and it
 * returns an empty string if any step throws.
 */
package com.minelor.engine.google.gcmrenew;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.minelor.engine.utils.network.NetUtils;
import com.minelor.engine.utils.notification.NotificationUtils;

public class GCMTokenRefreshListenerService extends FirebaseMessagingService {
    private static final String TAG = "GCMTokenRefresh";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Either key may be missing, which gives null; a null or empty message leads to no
            // notification.
            String message = remoteMessage.getData().get("message");
            String url = remoteMessage.getData().get("url");
            sendNotification(message, url);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void sendNotification(String message, String url) {
        Log.d("GCMPushReceiverService", "GCM receive:" + message);

        if (!TextUtils.isEmpty(message)) {
            message = decodeData(message);
            // A null url stays null rather than going through decodeData, while a url that fails
            // to decode becomes an empty string.
            url = (null == url) ? null : decodeData(url);
            Log.d("GCMPushReceiverService", "GCM receive after decode message:" + message);
            Log.d("GCMPushReceiverService", "GCM receive after decode url:" + url);

            // A message that does not decode posts nothing.
            if (!TextUtils.isEmpty(message)) {
                NotificationUtils.generateNotification(this, message, url);
            }
        }

    }

    private String decodeData(String encodeData) {
        String decodeData = "";
        try {
            // The space-to-plus step restores '+' characters of the Base64 text if the URL
            // decoding turned them into spaces, as form decoding does.
            decodeData = new String(Base64.decode(NetUtils.urlDecode(encodeData).replace(" ", "+"), Base64.DEFAULT),
                    "UTF-8");
        } catch (Exception ex) {
            Log.e("GCMPushReceiverService", "decode failed", ex);

        }
        // An empty result on failure is what the second isEmpty check in sendNotification treats
        // as nothing to post.
        return decodeData;
    }
}
