/*
 * Stand-in for the Facebook SDK (not rebuilt here): what the SDK may log.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS,
    REQUESTS,
    DEVELOPER_ERRORS
}
