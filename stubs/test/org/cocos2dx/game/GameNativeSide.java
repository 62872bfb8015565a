package org.cocos2dx.game;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native (C++) side, which is not here: under Robolectric it receives
 * AppHelper's native*CallBack calls, keeps the last result of each and logs it.
 */
@Implements(AppHelper.class)
public class GameNativeSide {
    /** The last result of each callback, by its name: "Web", "Pay", "DL", "Photo", "Login", "Dialog". */
    public static final Map<String, String> received = new HashMap<>();

    private static void receive(String name, String result) {
        received.put(name, result);
        Log.v("native", name + ":" + result);
    }

    @Implementation
    protected static void nativeWebCallBack(String pResult) {
        receive("Web", pResult);
    }

    @Implementation
    protected static void nativePayCallBack(String pResult) {
        receive("Pay", pResult);
    }

    @Implementation
    protected static void nativeDLCallBack(String pResult) {
        receive("DL", pResult);
    }

    @Implementation
    protected static void nativePhotoCallBack(String pResult) {
        receive("Photo", pResult);
    }

    @Implementation
    protected static void nativeLoginCallBack(String pResult) {
        receive("Login", pResult);
    }

    @Implementation
    protected static void nativeDialogCallBack(String pResult) {
        receive("Dialog", pResult);
    }
}
