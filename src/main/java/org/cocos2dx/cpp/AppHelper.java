/*
 * Static bridge between native game code and the Android side. Request methods wrap their
 * arguments in small message objects and post them to one AppHandler, so the work runs on the
 * Looper thread where init created it. Results travel back through the do*Callback methods, which
 * schedule the matching native method on the GL thread via the stored listener. init must run
 * before any other method, because it sets mpContext, the listener and Handler that nearly all of
 * them dereference, and it caches the device, version, channel and WeChat app id values read by
 * the getters.
 */
package org.cocos2dx.cpp;

import OpenUDID.OpenUDID_manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppHelper
{
	public static class PayMessage {
		public String productid;
		public String orderid;
		public String tokenid;
		public String paytype;
		public PayMessage(String pProductID, String pOrderID, String pTokenID, String pPayType){
			productid = pProductID;
			orderid = pOrderID;
			tokenid = pTokenID;
			paytype = pPayType;
		}
	};

	public static class SMSMessage {
		public String number;
		public String message; 
		public SMSMessage(String pNumber, String pMessage){
			number = pNumber;
			message = pMessage;
		}
	};
	
	public static class WXShareMessage {
		public String title;
		public String content;
		public String url;
		public String logo; 
		public WXShareMessage(String pTitle, String pContent, String pUrl, String pLogo){
			title = pTitle;
			content = pContent;
			url = pUrl;
			logo = pLogo;
		}
	};	
	
	public static class LoginMessage {
		public String channel;
		public String user;
		public String pwd; 
		public LoginMessage(String pChannel, String pUser, String pPwd){
			channel = pChannel;
			user = pUser;
			pwd = pPwd;
		}
	};

	/**
	 * Created in init with no Looper argument, so it binds to the thread that called init; every
	 * post method throws a NullPointerException if init has not run.
	 */
	public static AppHandler Handler;
	
	private static String sDeviceName;
	public static String sAppVersion;
	public static String sAppChannel;
	public static String sAppName;
	
	public static String mUserID;
	public static String mPwd;
	
	public static String sWXAppID;
	  
    /**
     * Package-private so AppHandler can launch activities and dialogs with it; several methods
     * cast it to AppActivity, so init must receive that activity.
     */
    static Context mpContext;
    static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
    private static String sDeviceID;

    /**
     * Codes for Message.what; AppHandler compares them in an if/else chain, so each must stay
     * distinct from the others.
     */
    static final int LocalNotification = 0;
    static final int PayProduct = 1;
    static final int WebView = 2;
    static final int EditText = 3;
    static final int Dialog = 4;
    static final int SMS = 5;
    static final int OpenUrl = 6;
    static final int OpenGallery = 7;
    static final int OpenCamera = 8;    
    static final int WXShareUrl = 9;
    static final int WXInvite = 10;  
    static final int SavePic = 11;
    static final int WXShareImg = 12;
    static final int Login3rd = 13;
    
    /**
     * Activity request codes form a separate namespace from the message codes above, so sharing a
     * value such as 11 with SavePic does not clash.
     */
    static final int PHOTO_REQUEST_CAMERA = 11;// 拍照  
    static final int PHOTO_REQUEST_GALLERY = 12;// 从相册中选择  
    static final int PHOTO_REQUEST_CUT = 13;// 裁剪

    /**
     * Last Intent seen by getIntentHost; null until the first call, so the first call always reads
     * the current Intent.
     */
    public static Intent mIntent;
	
    public static void init(Context pContext, Cocos2dxHelper.Cocos2dxHelperListener pCocos2dxHelperListener)
    {
    	ApplicationInfo appInfo = pContext.getApplicationInfo();
        mpContext=pContext;
        sCocos2dxHelperListener=pCocos2dxHelperListener;
        
        OpenUDID_manager.sync(pContext);
        sDeviceID = genDeviceID();
        Handler = new AppHandler();
        
        sDeviceName=android.os.Build.MODEL;
        // Fallback values, kept if the package lookup below throws.
        sAppVersion="100";
        sAppChannel="1";
        try{
	        PackageManager pm = mpContext.getPackageManager();  
	        PackageInfo pi = pm.getPackageInfo(mpContext.getPackageName(), 0);  
	        sAppVersion=Integer.toString(pi.versionCode);
	        sAppName=pi.applicationInfo.loadLabel(pm).toString();
	        
	        ApplicationInfo ai = pm.getApplicationInfo(mpContext.getPackageName(), PackageManager.GET_META_DATA);
	        // A missing APP_CHANNEL or WX_APP_ID key makes get return null and toString throw,
	        // which the catch logs. For example, a missing APP_CHANNEL leaves sAppChannel at "1"
	        // and sWXAppID null, so getIntentHost and getIntentParam then match no scheme.
	        sAppChannel=ai.metaData.get("APP_CHANNEL").toString();
	        sWXAppID=ai.metaData.get("WX_APP_ID").toString();
        }catch(Exception e){  
        	Log.e("VersionInfo", "Exception", e);  
        } 
        Log.v("debug", "init:" + sDeviceName + " " + sAppVersion + " " + sAppChannel);

    }
    
    private static String genDeviceID(){
    	// Each Build string contributes its length modulo 10; for example a 7-character BOARD
    	// gives 7 and a 12-character BRAND gives 2, so the id starts "10072".
    	return "100" + (Build.BOARD.length()%10) + (Build.BRAND.length()%10) +
		(Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) +
		(Build.DISPLAY.length()%10) + (Build.HOST.length()%10) +
		(Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) +
		(Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) +
		(Build.TAGS.length()%10) + (Build.TYPE.length()%10) +
		(Build.USER.length()%10); // "100" followed by 13 digits
    }
    
    public static void setUserInfo(String id, String pwd) {
    	mUserID = id;
    	mPwd = pwd;
    	Log.v("debug", "setUserInfo:" + mUserID);
    }
    
    public static void payMoney(String paycode, String orderid, String tokenid, String paytype) {
    	Message msg =new Message();  
    	
    	msg.what = PayProduct;
    	msg.obj = new PayMessage(paycode, orderid, tokenid, paytype);
    	// sendMessage returns at once; the payment itself runs later, when AppHandler calls
    	// AppActivity.payMoney on the handler's thread.
    	Handler.sendMessage(msg);  

    	Log.v("debug", "payMoney:" + paycode);  
    }
    
    public static void showDialogEx(String pTitle, String pMessage, int type) {
    	Message msg =new Message();  
    	
    	msg.what = Dialog;
    	// The type rides in arg1; AppHandler shows a dialog only for 0 or 1.
    	msg.arg1 = type;
    	msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
    	Handler.sendMessage(msg);  
    }
    
    public static void sendSMS(String pMessage, String pNumber) {
    	Message msg =new Message();  
    	
    	msg.what = SMS;
    	msg.obj = new SMSMessage(pNumber, pMessage);
    	Handler.sendMessage(msg);  
    }
        
    public static void openGallery(){
    	Message msg =new Message();  
    	
    	msg.what = OpenGallery;
    	Handler.sendMessage(msg);  
    }
    
    public static void openCamera(){
    	Message msg =new Message();
    	
    	msg.what = OpenCamera;
    	Handler.sendMessage(msg);
    }  
    
    public static void wxShareUrl(String title, String content, String url, String logo){
    	Message msg =new Message();
    	
    	msg.what = WXShareUrl;
    	msg.obj = new WXShareMessage(title, content, url, logo);
    	Handler.sendMessage(msg);  
    }
    
    public static void wxInvite(String title, String content, String url, String logo){
    	Message msg =new Message();
    	
    	msg.what = WXInvite;
    	msg.obj = new WXShareMessage(title, content, url, logo);
    	Handler.sendMessage(msg);  
    }
    
    public static void wxShareImg(String path, String type){
    	Message msg =new Message();
    	
    	msg.what = WXShareImg;
    	// Reuses WXShareMessage with the path in title and the type in content, leaving url and
    	// logo empty; AppHandler forwards only those first two fields.
    	msg.obj = new WXShareMessage(path, type, "", "");
    	Handler.sendMessage(msg);  
    }
    
    public static void login3rd(String channel, String user, String pwd){
    	Message msg =new Message();
    	
    	msg.what = Login3rd;
    	msg.obj = new LoginMessage(channel, user, pwd);
    	Handler.sendMessage(msg); 
 
    }
    
	public static void savePicToGallery(String file){
    	Message msg =new Message();
    	
    	msg.what = SavePic;
    	// The bare file path is the payload, not a wrapper object, and AppHandler casts it back to
    	// String.
    	msg.obj = file;
    	Handler.sendMessage(msg);  
	}
	
    public static String getCocos2dxDeviceName(){
        return sDeviceName;
        
    }
    
    public static String getAppVersion(){
        Log.v("debug", "getAppVersion:" + sAppVersion);
        return sAppVersion;
    }
    
    public static String getAppChannel(){
        Log.v("debug", "getAppChannel:" + sAppChannel);
        return sAppChannel;
    }
    
    public static  String getIntentHost(){
    	Log.v("debug", "getIntentHost");
    	
    	String param = "";

    	// The cast requires mpContext to be AppActivity, and the Intent it currently holds is what
    	// gets checked.
    	final Intent tIntent = ((AppActivity)mpContext).getIntent();

    	// each intent is reported only once
    	if(tIntent.equals(mIntent)){
    		Log.v("debug", "Intent filter");
    	}else{
    		mIntent = tIntent;
    	
	    	final String tScheme = tIntent.getScheme();
	    	final Uri myURI = tIntent.getData();
	    	
	    	// Empty string when there is no data URI or the scheme differs from sWXAppID, as with
	    	// a plain launch Intent.
	    	if(myURI!=null && tScheme.equals(sWXAppID)){
	    		param = myURI.getHost();
	    	}
    	}

    	return param;
    }
    
    public static  String getIntentParam(){
    	Log.v("debug", "getIntentParam");
    	
    	// Unlike getIntentHost, this re-reads the current Intent on every call with no duplicate
    	// filter; it returns the "param" query value, which is null when the URI matches but lacks
    	// that parameter.
    	String param = "";
    	final Intent tIntent = ((AppActivity)mpContext).getIntent();
    	final String tScheme = tIntent.getScheme();
    	final Uri myURI = tIntent.getData();
    	
    	if(myURI!=null && tScheme.equals(sWXAppID)){
    		param = myURI.getQueryParameter("param");
    	}
    	 
    	return param;
    }
	
	public static boolean isWifiEnv(){
		boolean ans=false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) mpContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, meaning no connection, is reported as not Wi-Fi.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            ans=true;
            Log.v("debug", "isWifiEnv:true");
        } else
        {
            ans=false;
            Log.v("debug", "isWifiEnv:false");
        }
        
		return ans;
	}
     
    public static String getCocos2dxDeviceID(){
    	String szUDID = "";
    	
    	// An empty string, not null, is returned until OpenUDID_manager reports it is initialized
    	// after the sync that init starts.
    	if(OpenUDID_manager.isInitialized()){
    		szUDID = OpenUDID_manager.getOpenUDID();
    		Log.v("debug", "udid:" + szUDID);
    	}else{
    		Log.v("debug", "udid:null");
    	}
    	
        return szUDID;
    }
	
   public static void doDLCallback(final String pResult){
        // runOnGLThread queues the native call for the renderer thread rather than running it on
        // the caller's thread; pResult is final so the Runnable can capture it.
        sCocos2dxHelperListener.runOnGLThread(new Runnable()
        {
                @Override
                public void run()
                {
                        AppHelper.nativeDLCallBack(pResult);
                }
        });
        
    }

    public static void doPayCallback(final String pResult){
        sCocos2dxHelperListener.runOnGLThread(new Runnable()
        {
                @Override
                public void run()
                {
                        AppHelper.nativePayCallBack(pResult);
                }
        });
        
    }
    public static void doPhotoCallback(final String pResult){
	 sCocos2dxHelperListener.runOnGLThread(new Runnable()
	 {
	                 @Override
	                 public void run()
	                 {
	                         AppHelper.nativePhotoCallBack(pResult);
	                 }
	 });
	 
	}
    public static void doLoginCallback(final String pResult){
        sCocos2dxHelperListener.runOnGLThread(new Runnable()
        {
                @Override
                public void run()
                {
                        AppHelper.nativeLoginCallBack(pResult);
                }
        });
        
    }
    
    /**
     * Receives "ok" or "cancel" from the dialog buttons AppHandler builds.
     */
    public static void doDialogCallback(final String pResult){
        sCocos2dxHelperListener.runOnGLThread(new Runnable()
        {
                @Override
                public void run()
                {
                        AppHelper.nativeDialogCallBack(pResult);
                }
        });
        
    }
    
    private static native void nativeWebCallBack(String pResult);
    private static native void nativePayCallBack(String pResult);
    private static native void nativeDLCallBack(String pResult);
    private static native void nativePhotoCallBack(String pResult);
    private static native void nativeLoginCallBack(String pResult);
    private static native void nativeDialogCallBack(String pResult);
}
