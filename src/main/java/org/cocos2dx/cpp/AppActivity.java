/*
 * Launcher activity whose static api, made and registered in onCreate, carries every wx* call to
 * WeChat as a SendAuth or SendMessageToWX request. Photo results come back through
 * onActivityResult in two rounds: a gallery pick or a camera capture is passed to AppHandler.crop,
 * and the crop's bitmap is saved as photo.jpg before its path goes to AppHelper.doPhotoCallback.
 * payMoney hands PaymentStandIn.pay's answer straight to AppHelper.doPayCallback. onCreate must
 * run before any wx* method, since api is null until then.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

import payment.PaymentStandIn;

/**
 * The launcher activity: starts AppHelper and the WeChat API, and carries the photo flow that
 * AppHandler starts.
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Shared by every static wx method and null before the first onCreate, so a wx call made
	 * earlier throws a NullPointerException; each later onCreate replaces it with a new api.
	 */
	public static IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppHelper.init(this, this);

		api = WXAPIFactory.createWXAPI(this, AppHelper.sWXAppID);
		api.registerApp(AppHelper.sWXAppID);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntentHost reads the newest deep link from getIntent().
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick, capture or crop that returns nothing ends here.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Gallery pick: the chosen image's uri goes to crop as is, and a result with no intent or
		// no uri is dropped without any callback to the game.
		if (requestCode == AppHelper.PHOTO_REQUEST_GALLERY) {
			if (data != null && data.getData() != null) {
				AppHandler.crop(data.getData());
			}
		} else if (requestCode == AppHelper.PHOTO_REQUEST_CAMERA) {
			// Camera: nothing is read from the result intent, so it may be null; the photo is
			// taken from the fixed file temp_photo.jpg in external storage, and when
			// AppHandler.hasSdcard() is false nothing is cropped and the game gets no callback.
			if (AppHandler.hasSdcard()) {
				AppHandler.crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")));
			}
		} else if (requestCode == AppHelper.PHOTO_REQUEST_CUT && data != null) {
			// The crop answers with the image itself as a Bitmap in the "data" extra, not as a
			// file; a missing extra ends here without a callback.
			Bitmap bmp = data.getParcelableExtra("data");
			if (bmp != null) {
				// One fixed name in the app's files dir, so each new photo overwrites the last and
				// the game always gets the same path.
				File file = new File(getFilesDir(), "photo.jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					// JPEG at quality 90; try-with-resources closes the stream before the path is
					// passed on, so the file is complete when the game reads it.
					bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} catch (IOException e) {
					Log.e("debug", "photo", e);
					// A failed write sends the game no photo callback at all, only this log entry.
					return;
				}
				AppHelper.doPhotoCallback(file.getAbsolutePath());
			}
		}
	}

	public static void payMoney(String productid, String orderid, String tokenid, String paytype) {
		// The answer string from pay goes unchanged to doPayCallback on the calling thread, before
		// payMoney returns.
		AppHelper.doPayCallback(PaymentStandIn.pay(orderid, tokenid, paytype));
	}

	public static void wxLogin(String user, String pwd) {
		SendAuth.Req req = new SendAuth.Req();
		// Asks WeChat for a login with the snsapi_userinfo scope; the answer does not come back
		// here but later, in the activity that receives WeChat's intents.
		req.scope = "snsapi_userinfo";
		api.sendReq(req);
	}

	public static void wxShareUrl(String title, String content, String url, String logo) {
		// Link shares differ only in scene: wxShareUrl posts to the timeline, wxInvite to a chat
		// session.
		api.sendReq(webpage(title, content, url, logo, SendMessageToWX.Req.WXSceneTimeline));
	}

	public static void wxInvite(String title, String content, String url, String logo) {
		api.sendReq(webpage(title, content, url, logo, SendMessageToWX.Req.WXSceneSession));
	}

	public static void wxShareImg(String path, String type) {
		WXImageObject img = new WXImageObject();
		img.imagePath = path;
		WXMediaMessage msg = new WXMediaMessage(img);
		// The thumbnail comes from the shared file itself; if it cannot be decoded, thumbData is
		// null and the image is still sent.
		msg.thumbData = thumb(path);
		// Only type "1" picks the timeline; any other value, null included, gives a chat session,
		// since "1".equals(null) is false.
		api.sendReq(message(msg, "1".equals(type) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession));
	}

	/**
	 * logo must be a local file path, not a URL, because thumb reads it with
	 * BitmapFactory.decodeFile.
	 */
	private static BaseReq webpage(String title, String content, String url, String logo, int scene) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = content;
		msg.thumbData = thumb(logo);
		return message(msg, scene);
	}

	/**
	 * Wraps a built message with its scene in a send request; both link and image shares end here.
	 */
	private static BaseReq message(WXMediaMessage msg, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = scene;
		return req;
	}

	/**
	 * A 100x100 JPEG of the image file at path, or null when there is none.
	 */
	private static byte[] thumb(String path) {
		// decodeFile gives null for a missing or undecodable file instead of throwing, which is
		// where thumb's null comes from.
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Scaled to exactly 100x100 whatever the source's shape, so a 200x100 image is squashed;
		// filtering smooths the scaling, and the JPEG is written at quality 80.
		Bitmap.createScaledBitmap(bmp, 100, 100, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
