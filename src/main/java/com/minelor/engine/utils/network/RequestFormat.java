package com.minelor.engine.utils.network;

/**
 * Result formats, numbered as the engine passes them.
 */
public enum RequestFormat {
    EXT_HTTP_UNKNOWN,
    EXT_HTTP_TEXT,
    EXT_HTTP_JSON,
    EXT_HTTP_BINARY;

    public static RequestFormat valueOf(int value) {
        return values()[value];
    }
}
