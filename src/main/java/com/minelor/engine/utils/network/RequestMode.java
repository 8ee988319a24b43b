package com.minelor.engine.utils.network;

/**
 * Request modes, numbered as the engine passes them.
 */
public enum RequestMode {
    EXT_HTTP_MODE_NORMAL,
    EXT_HTTP_MODE_NOT_ENCRYPT,
    EXT_HTTP_MODE_DOWNLOAD;

    public static RequestMode valueOf(int value) {
        return values()[value];
    }
}
