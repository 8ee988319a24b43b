package com.minelor.facebook;

import android.content.Intent;

import com.facebook.CallbackManager;

public class FacebookInterface {
    private static final CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Hands an activity result to the Facebook SDK, whose dialogs and login report through it.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
