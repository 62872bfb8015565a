/*
 * Receives results from the WeChat SDK: each intent delivered to this activity, at creation or as
 * a new intent, is handed to the shared AppActivity.api, which calls back onReq or onResp. Login
 * responses become a toast plus one string passed to the native login callback, and the activity
 * finishes after every request or response.
 */
package com.torritec.SMQP.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    public void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        AppActivity.api.handleIntent(getIntent(), this);       
    }
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery, since a running instance
        // receives later responses here instead of in onCreate.
        setIntent(intent);
        AppActivity.api.handleIntent(intent, this);      
    }
	
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {		
        // No request type is handled; the activity just closes.
        default:
            finish();
            break;
        }
    }
	
    @Override
    public void onResp(BaseResp resp) {
        // 1: response to a SendAuth (login) request
        if (resp.getType() == 1) {
            String msg;
            // Stays "cancel" unless the result is ERR_OK, so cancel, denied and any other error
            // code all report "cancel" to native code; only success replaces it with the auth
            // code.
            String code = "cancel";
			
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp sp = (SendAuth.Resp) resp;
                code = sp.code;
                msg = "微信登录成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                msg = "微信登录取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                msg = "微信登录失败";
                break;
            default:
                msg = "微信登录失败";
                break;				
            }
			
            Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_LONG).show();
            AppHelper.doLoginCallback(code);											
        }
        // Runs for every response, login or not, so the activity never lingers on screen.
        finish();
    }
}
