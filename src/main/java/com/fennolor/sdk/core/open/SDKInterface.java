package com.fennolor.sdk.core.open;

import java.util.HashMap;

/**
 * The callbacks that a game hands to the SDK.
 */
public interface SDKInterface {

    /**
     * Receives every result of the SDK, one action name each (onInit, onLogin, onPay, ...).
     */
    interface CustomActionCallBack {
        void onAction(String actionName, HashMap<String, String> params);
    }

    /**
     * Handed to the lifecycle hooks by the game.
     */
    interface CompleteCallBack {
    }
}
