package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK, which no registry serves:  a request between the app and WeChat. */
public abstract class BaseReq {
    /** 1: SendAuth, 2: SendMessageToWX. */
    public abstract int getType();
}
