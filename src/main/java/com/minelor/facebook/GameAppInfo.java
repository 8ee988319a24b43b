package com.minelor.facebook;

import android.app.Activity;

/**
 * The game's main activity, which the Facebook helpers work on.
 */
public class GameAppInfo {
    private static Activity mainActivity = null;

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }
}
