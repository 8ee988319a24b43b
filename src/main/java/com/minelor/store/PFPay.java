/*
 * Keeps the host Activity in a static field so billing code can reach the app's context, string
 * resources and storage paths. initialize must run before getAppContext, getStringResourceOfApp or
 * anything that uses getMainActivity. handleNewIntent passes incoming intents on to the WeChat
 * billing handler.
 */
package com.minelor.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.minelor.store.billing.wechat.WechatIabService;

public class PFPay {

    private static Activity mainActivity = null;

    public static Context getAppContext() {
        return mainActivity.getApplicationContext();
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static boolean initialize(Activity activity) {
        mainActivity = activity;
        return true;
    }

    public static boolean handleNewIntent(Activity activity, Intent intent) {
        WechatIabService.handleNewIntent(activity, intent);
        return true;
    }

    public static String getStringResourceOfApp(String resName) {
        // Looks up a string resource's id by name in the app's own package; an unknown name yields
        // id 0, which getString rejects with an exception.
        int rid = getAppContext().getResources().getIdentifier(resName, "string", getAppContext().getPackageName());
        return getAppContext().getResources().getString(rid);
    }

    public static String getAppDir() {
        if (mainActivity != null) {
            return mainActivity.getFilesDir().getAbsolutePath();
        } else {
            return "";
        }
    }

    public static String getExternalDocDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
