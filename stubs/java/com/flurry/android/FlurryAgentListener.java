/*
 * Stand-in for the Flurry SDK (not rebuilt here): told when a session starts.
 */
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
