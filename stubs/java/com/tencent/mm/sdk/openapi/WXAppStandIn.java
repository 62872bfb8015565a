package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat app, which is not here (a sign-in service). It keeps the last request
 * sent to it and answers as the app would, by starting <package>.wxapi.WXEntryActivity with the
 * answer in the intent; handleIntent reads it back. A login is denied unless a test's own call to
 * answerNextLogin set another answer; any other request is answered ERR_OK.
 */
public class WXAppStandIn implements IWXAPI {
    static final String RESP_TYPE = "wx_resp_type";
    public static final String REQ_TYPE = "wx_req_type";
    static final String ERR_CODE = "wx_resp_errcode";
    static final String CODE = "wx_resp_code";

    /** The last request sent to WeChat. */
    public static BaseReq lastReq;
    private static int sLoginErrCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
    private static String sLoginCode;

    public String registeredAppId;
    private final Context mContext;

    WXAppStandIn(Context context) {
        mContext = context;
    }

    /** Sets the answer to the next login only. */
    public static void answerNextLogin(int errCode, String code) {
        sLoginErrCode = errCode;
        sLoginCode = code;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        // Always true here; the WeChat SDK's registerApp can return false, as when WeChat is not
        // installed.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        lastReq = req;
        Intent answer = new Intent()
                .setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(RESP_TYPE, req.getType())
                .putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
        if (req instanceof SendAuth.Req) {
            answer.putExtra(ERR_CODE, sLoginErrCode).putExtra(CODE, sLoginCode);
            answerNextLogin(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        }
        mContext.startActivity(answer);
        // Every request is answered and true returned here; the SDK's sendReq returns false for a
        // request that fails its argument checks.
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        final int type = intent.getIntExtra(RESP_TYPE, intent.getIntExtra(REQ_TYPE, 0));
        if (intent.hasExtra(RESP_TYPE)) {
            BaseResp resp;
            if (type == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(CODE);
                resp = auth;
            } else {
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
            }
            resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
        } else if (intent.hasExtra(REQ_TYPE)) {
            handler.onReq(new BaseReq() {
                @Override
                public int getType() {
                    return type;
                }
            });
        } else {
            return false;
        }
        return true;
    }
}
