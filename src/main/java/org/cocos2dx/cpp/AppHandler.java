/*
 * Executes the platform work that AppHelper queues from native code: handleMessage switches on
 * msg.what, casts msg.obj to the matching AppHelper payload, and then calls AppActivity, shows a
 * dialog or launches a system activity. SMS, gallery, camera and crop launches go through
 * runOnGLThread on the stored listener. Photo requests use the PHOTO_REQUEST_* codes, so the
 * picked, captured or cropped picture arrives in onActivityResult of the AppActivity held in
 * AppHelper.mpContext. Dialog buttons report back through AppHelper.doDialogCallback.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHandler;

public class AppHandler extends Handler{
	@Override
	public void handleMessage(Message msg){
		// Each branch casts msg.obj to the type its AppHelper sender put there, so a message code
		// and its payload class must be changed together.
		if(msg.what == AppHelper.PayProduct){
			AppHelper.PayMessage s = (AppHelper.PayMessage) msg.obj; 
			Log.v("debug", "Pay:" + s.productid + "|" + s.orderid);

			AppActivity.payMoney(s.productid, s.orderid, s.tokenid, s.paytype);
		}else if(msg.what == AppHelper.Dialog){
			Cocos2dxHandler.DialogMessage s = (Cocos2dxHandler.DialogMessage) msg.obj;
			Log.v("debug", "Dialog:" + msg.arg1 + "|" + s.titile + "|" + s.message);
			
			// arg1 carries the type from showDialogEx: 0 gives an OK-only dialog, 1 adds a Cancel
			// button, and any other value shows nothing and never calls doDialogCallback. Dialogs
			// are non-cancelable, so once one is shown the native side gets exactly "ok" or
			// "cancel".
			if(msg.arg1 == 0){
				new AlertDialog.Builder(AppHelper.mpContext).setTitle(s.titile)
		        .setMessage(s.message)
		        .setCancelable(false)
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialogInterface, int i) {
		              AppHelper.doDialogCallback("ok");
		            }}).create().show();
			}else if(msg.arg1 == 1){
				new AlertDialog.Builder(AppHelper.mpContext).setTitle(s.titile)
				.setMessage(s.message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						  AppHelper.doDialogCallback("ok");
					}})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						  AppHelper.doDialogCallback("cancel");
					}}).create().show();
			}
		}else if(msg.what == AppHelper.SMS){
			AppHelper.SMSMessage s = (AppHelper.SMSMessage) msg.obj;
			Log.v("debug", "SMS:" + s.number + "|" + s.message);

			// ACTION_SENDTO with an smsto: URI opens a messaging screen addressed to the number,
			// with sms_body prefilled.
			Uri smsToUri = Uri.parse("smsto:" + s.number); 
			final Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri); 
			intent.putExtra("sms_body", s.message); 
			AppHelper.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					AppHelper.mpContext.startActivity(intent); 
				}
			});
		}else if(msg.what == AppHelper.OpenGallery) {
			Log.v("debug", "OpenGallery");

			final Intent intent = new Intent(Intent.ACTION_PICK,null);  
	        intent.setType("image/*");  

			AppHelper.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					((AppActivity)AppHelper.mpContext).startActivityForResult(intent, AppHelper.PHOTO_REQUEST_GALLERY);
				}
			});
		}else if(msg.what == AppHelper.OpenCamera) {
			Log.v("debug", "OpenCamera");
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
			// The output file is set only when external storage is mounted; otherwise the camera
			// is still launched, just without EXTRA_OUTPUT.
			if (hasSdcard()) {  
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")));  
				Log.v("debug", "OpenCamera");
			} else {  
				Log.v("debug", "no sdcard");
			}			
			
			AppHelper.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					((AppActivity)AppHelper.mpContext).startActivityForResult(intent, AppHelper.PHOTO_REQUEST_CAMERA);
				}
			});
		} else if(msg.what == AppHelper.WXShareUrl) {
			AppHelper.WXShareMessage s = (AppHelper.WXShareMessage) msg.obj;
			Log.v("debug", "wxshare:" + s.title + "|" + s.content + "|" + s.url + "|" + s.logo);

			AppActivity.wxShareUrl(s.title, s.content, s.url, s.logo);
		} else if(msg.what == AppHelper.WXInvite) {
			AppHelper.WXShareMessage s = (AppHelper.WXShareMessage) msg.obj;
			Log.v("debug", "wxinvite:" + s.title);

			AppActivity.wxInvite(s.title, s.content, s.url, s.logo);
		} else if(msg.what == AppHelper.WXShareImg) {
			AppHelper.WXShareMessage s = (AppHelper.WXShareMessage) msg.obj;					
			Log.v("debug", "wxshare:" + s.title + "|" + s.content + "|" + s.url + "|" + s.logo);

			// Only title and content are forwarded; AppHelper.wxShareImg fills them with the image
			// path and type.
			AppActivity.wxShareImg(s.title, s.content);
		} else if(msg.what == AppHelper.Login3rd) {
			AppHelper.LoginMessage s = (AppHelper.LoginMessage) msg.obj;					
			Log.v("debug", "login3rd:" + s.channel + "|" + s.user);

			// Only the "weixin" channel is acted on; any other channel is logged and dropped with
			// no login callback.
			if(s.channel.equals("weixin")) {
				AppActivity.wxLogin(s.user, s.pwd);
			} else {
				Log.v("debug", "login error channel");
			}
		} else if(msg.what == AppHelper.SavePic) {
			String s = (String) msg.obj;									
			Log.v("debug", "savePicToGallery:" + s);
			Bitmap bmp = BitmapFactory.decodeFile(s, null);
			// The bitmap decoded from the path in msg.obj is inserted into the media store with an
			// empty title and description.
			MediaStore.Images.Media.insertImage(
				AppHelper.mpContext.getContentResolver(), 
				bmp, "", "");
		}
	}
	
	/**
	 * Launches the system crop action on the given image URI for a square 250 by 250 JPEG returned
	 * as data in the result, which arrives under PHOTO_REQUEST_CUT.
	 */
	public static void crop(Uri uri) {  
	    // 裁剪图片意图  
	    final Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(uri, "image/*");  
	    intent.putExtra("crop", "true");  
	    // 裁剪框的比例，1：1  
	    intent.putExtra("aspectX", 1);  
	    intent.putExtra("aspectY", 1);  
	    // 裁剪后输出图片的尺寸大小  
	    intent.putExtra("outputX", 250);  
	    intent.putExtra("outputY", 250);  
	  
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式  
	    intent.putExtra("noFaceDetection", true);// 取消人脸识别  
	    intent.putExtra("return-data", true); 
	    // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT  

	    AppHelper.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			  @Override
			  public void run() {
				  ((AppActivity)AppHelper.mpContext).startActivityForResult(intent, AppHelper.PHOTO_REQUEST_CUT);  
			  }
		  });
	}  
	public static boolean hasSdcard() {  
	    String state = Environment.getExternalStorageState();  
	    // Only the fully mounted state counts; read-only or absent storage gives false.
	    if (state.equals(Environment.MEDIA_MOUNTED)) {  
	        return true;  
	    } else {  
	        return false;  
	    }  
	}
}
