package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK, which no registry serves:  a login request and its answer. */
public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        /** The auth code, given with ERR_OK. */
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
