/*
 * Stand-in for the Flurry SDK (not rebuilt here): logs the intents it is given under the tag
 * "FlurryAgent".
 */
package com.flurry.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FlurryInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("FlurryAgent", "install receiver " + intent);
    }
}
