/*
 * Stand-in for the WeChat SDK (billing, not rebuilt here): a request from WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
