package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's helper: only the listener that AppHelper uses.
 */
public class Cocos2dxHelper {
    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable pRunnable);
    }
}
