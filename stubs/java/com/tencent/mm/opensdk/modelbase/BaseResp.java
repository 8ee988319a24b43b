/*
 * Stand-in for the WeChat SDK (billing, not rebuilt here): a response from WeChat and its error code.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
