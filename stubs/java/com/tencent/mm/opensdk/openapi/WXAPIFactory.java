/*
 * Stand-in for the WeChat SDK (billing, not rebuilt here). It takes no payment: a payment's return
 * intent is answered as cancelled by the user, unless a test sets another error code.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    /**
     * For tests only: the error code that the following payments answer.
     */
    public static void setPayErrCodeForTest(int errCode) {
        payErrCode = errCode;
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_PREPAY_ID)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = payErrCode;
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                Log.i("WXAPI", appId + " pay " + resp.prepayId + " -> " + resp.errCode);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
