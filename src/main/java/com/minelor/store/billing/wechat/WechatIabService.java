/*
 * handleNewIntent lets the WeChat SDK parse an intent the game activity received, and its handler
 * turns each pay response into one call to the native handlePurchaseResult; requests and other
 * response types are dropped.
 */
package com.minelor.store.billing.wechat;

import android.app.Activity;
import android.content.Intent;

import com.minelor.store.PFPay;
import com.minelor.store.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Reports WeChat pay responses, which come back to the game activity as new intents, to the
 * engine as AlipayIabService reports its own: (error, requestId, itemId).
 */
public class WechatIabService {
    private static final String TAG = "WechatIabService";
    private static int ERROR_NO_ERROR = 0;
    private static int ERROR_USER_CANCEL = 10;
    private static int ERROR_UNKNOWN = -1;

    public static void handleNewIntent(Activity activity, Intent intent) {
        String appId = PFPay.getStringResourceOfApp("WXAppID");
        // The app id comes from PFPay's WXAppID string; a new API object is built for each intent.
        WXAPIFactory.createWXAPI(activity, appId).handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                if (resp instanceof PayResp) {
                    PayResp payResp = (PayResp) resp;
                    LogUtil.d(TAG, "pay response " + resp.errCode);
                    // WeChat codes map to the engine's: OK to 0, user cancel to 10, any other code
                    // to -1.
                    int error = ERROR_UNKNOWN;
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        error = ERROR_NO_ERROR;
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        error = ERROR_USER_CANCEL;
                    }
                    // extData is passed as the request id and prepayId as the item id.
                    handlePurchaseResult(error, payResp.extData, payResp.prepayId);
                }
            }
        });
    }

    /**
     * Native; a loaded native library must provide it before the first pay response arrives.
     */
    private static native void handlePurchaseResult(int error, String requestId, String itemId);
}
