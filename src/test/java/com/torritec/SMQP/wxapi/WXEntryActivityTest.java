/*
 * Robolectric tests of the WeChat round trip, from a call through AppHelper to the answer reaching
 * the game. Each test idles the main looper and reads the request that WXAppStandIn recorded. The
 * answer helper then builds the WXEntryActivity that the answer was started for and checks that it
 * finished. Results are read from the toast and from GameNativeSide.received.
 */
package com.torritec.SMQP.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAppStandIn;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppActivityTest;
import org.cocos2dx.cpp.AppHelper;
import org.cocos2dx.game.GameNativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private AppActivity game;

    @Before
    public void start() throws Exception {
        game = AppActivityTest.launch().get();
        // lastReq is static and outlives each test, so it is cleared after launch; otherwise
        // otherLoginChannelSendsNothing could see an earlier test's request.
        WXAppStandIn.lastReq = null;
    }

    /** Starts the activity that WeChat's answer went to, and checks that it finished. */
    private void answer() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each request's
        // answer is checked once; with no started activity, answer is null and the next line
        // throws.
        Intent answer = shadowOf(game).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup runs the entry activity through start-up with the answer intent, and it must have
        // called finish by then.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    /**
     * One login through AppHelper, then the toast text and the game's Login value are compared
     * with the expected ones.
     */
    private void login(String toast, String code) {
        AppHelper.login3rd("weixin", "user", "pwd");
        AppActivityTest.idle();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAppStandIn.lastReq).scope);
        answer();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(code, GameNativeSide.received.get("Login"));
    }

    @Test
    public void loginAnswersReachTheGame() {
        // The first login uses the set answer, ERR_OK with "auth-code", which the game receives as
        // its Login value.
        WXAppStandIn.answerNextLogin(BaseResp.ErrCode.ERR_OK, "auth-code");
        login("微信登录成功", "auth-code");
        // No answer set here: answerNextLogin lasts for one login, so this one gets the default
        // ERR_AUTH_DENIED and the game receives "cancel".
        login("微信登录失败", "cancel");
        // A user cancel with a null code also gives the game "cancel"; only the toast tells it
        // apart from the denied login.
        WXAppStandIn.answerNextLogin(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        login("微信登录取消", "cancel");
    }

    @Test
    public void otherLoginChannelSendsNothing() {
        // Only the "weixin" channel reaches WeChat: with "qq" nothing is sent and no answer
        // activity starts.
        AppHelper.login3rd("qq", "user", "pwd");
        AppActivityTest.idle();
        assertNull(WXAppStandIn.lastReq);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void linksGoToTimelineAndChat() throws Exception {
        // A 200x200 file, so thumb has to scale it down to 100x100.
        String logo = AppActivityTest.jpeg(game, "logo.jpg", 200).getPath();
        AppHelper.wxShareUrl("title", "content", "http://example.com/a", logo);
        AppActivityTest.idle();
        // Kept in a local before the next share, since every send overwrites lastReq.
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXAppStandIn.lastReq;
        answer();
        AppHelper.wxInvite("title", "content", "http://example.com/a", logo);
        AppActivityTest.idle();
        SendMessageToWX.Req invite = (SendMessageToWX.Req) WXAppStandIn.lastReq;
        answer();

        assertEquals(SendMessageToWX.Req.WXSceneTimeline, share.scene);
        assertEquals(SendMessageToWX.Req.WXSceneSession, invite.scene);
        assertEquals("http://example.com/a", ((WXWebpageObject) invite.message.mediaObject).webpageUrl);
        assertEquals("title", invite.message.title);
        assertEquals("content", invite.message.description);
        assertNotNull(invite.message.thumbData);
        // Both shares used the same logo file, so their thumbnails must encode to the same bytes.
        assertArrayEquals(share.message.thumbData, invite.message.thumbData);
    }

    @Test
    public void imageGoesToTimeline() throws Exception {
        File img = AppActivityTest.jpeg(game, "shot.jpg", 200);
        // Type "1" must choose the timeline; the image is sent by path, and its thumbnail is made
        // from the same file.
        AppHelper.wxShareImg(img.getPath(), "1");
        AppActivityTest.idle();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAppStandIn.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(img.getPath(), ((WXImageObject) req.message.mediaObject).imagePath);
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void requestFromWeChatFinishes() {
        // An intent with REQ_TYPE and no RESP_TYPE takes the request path, onReq rather than
        // onResp; the entry activity must finish for that too.
        Intent request = new Intent(game, WXEntryActivity.class).putExtra(WXAppStandIn.REQ_TYPE, 4);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, request).setup().get().isFinishing());
    }
}
