package com.minelor.engine.utils.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.minelor.engine.GameActivity;
import com.minelor.engine.R;

/**
 * The game's preferences, the file named by the PreferenceName string, which
 * LocalNotificationService reads as well.
 */
public class DataUtils {

    public static SharedPreferences getSharedPreferences() {
        return GameActivity.gameActivity.getSharedPreferences(
                GameActivity.gameActivity.getString(R.string.PreferenceName), Context.MODE_PRIVATE);
    }

    public static void saveBooleanValue(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }
}
