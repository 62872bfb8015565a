package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity: the engine (GL view, renderer, native library)
 * is not here. It is the helper listener that AppHelper posts GL-thread work to.
 */
public class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
    /** There is no GL thread here: the work runs at once on the calling thread. */
    @Override
    public void runOnGLThread(Runnable pRunnable) {
        // The cocos2d-x Cocos2dxActivity instead queues pRunnable on its GL surface view.
        pRunnable.run();
    }
}
