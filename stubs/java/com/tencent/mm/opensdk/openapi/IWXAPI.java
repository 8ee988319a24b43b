/*
 * Stand-in for the WeChat SDK (billing, not rebuilt here): the app's handle on WeChat.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /**
     * Intent extras of a payment's return to the app: the prepay id and the data the app gave the
     * payment.
     */
    String EXTRA_PREPAY_ID = "wxapi_prepay_id";
    String EXTRA_EXT_DATA = "wxapi_ext_data";

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
