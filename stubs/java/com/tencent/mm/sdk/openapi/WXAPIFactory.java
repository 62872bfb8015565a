package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** Stand-in for the WeChat SDK, which no registry serves:  makes the app's link to WeChat. */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        // The appId argument is dropped in this stub; the WeChat SDK's api keeps it.
        return new WXAppStandIn(context);
    }
}
