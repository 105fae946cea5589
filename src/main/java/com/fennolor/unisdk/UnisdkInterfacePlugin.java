package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra custom actions of this channel beyond those ZLSDK handles itself. This channel has none.
 */
public class UnisdkInterfacePlugin {

    /**
     * @return the action's result, or null when the action is not handled here
     */
    public static String onCustomAction(SDKBase sdk, Map<String, Param> initConfig, Map<String, Param> loginConfig,
                                        Map<String, Param> payConfig, String functionName,
                                        HashMap<String, String> params,
                                        SDKInterface.CustomActionCallBack customActionCallback) {
        return null;
    }
}
