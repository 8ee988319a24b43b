package com.minelor.facebook;

import com.facebook.appevents.AppEventsLogger;

/**
 * Facebook app events for the game's main activity (GameAppInfo).
 */
public class FacebookAppEventLogger {

    public static void activateApp() {
        AppEventsLogger.activateApp(GameAppInfo.getMainActivity());
    }

    public static void deactivateApp() {
        AppEventsLogger.deactivateApp(GameAppInfo.getMainActivity());
    }
}
