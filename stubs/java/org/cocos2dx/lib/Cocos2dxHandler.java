package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x engine's handler: only the dialog message that AppHelper sends.
 */
public class Cocos2dxHandler {
    public static class DialogMessage {
        public String titile;
        public String message;

        public DialogMessage(String title, String message) {
            this.titile = title;
            this.message = message;
        }
    }
}
