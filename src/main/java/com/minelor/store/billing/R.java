package com.minelor.store.billing;

public final class R {
    public static final class attr {
    }

    public static final class string {
        public static int WXAppID = 0x7f020000;
        public static int WXAppKey = 0x7f020001;
    }
}
