/*
 * Stand-in for the Play licensing library and its licence server (not rebuilt here). The server
 * refuses every request: checkAccess is always false. No key is made or checked.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
    private static final String TAG = "LicenseChecker";
    private final Context context;

    public LicenseChecker(Context context, String publicKey, byte[] salt) {
        this.context = context;
    }

    public boolean checkAccess() {
        Log.w(TAG, "licence server: " + context.getPackageName() + " is not licensed");
        return false;
    }
}
