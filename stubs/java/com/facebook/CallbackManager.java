/*
 * Stand-in for the Facebook SDK (not rebuilt here): takes the activity results meant for Facebook's
 * dialogs and logs them under the tag "CallbackManager".
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.i("CallbackManager", "onActivityResult " + requestCode + " " + resultCode + " " + data);
                    return false;
                }
            };
        }
    }
}
