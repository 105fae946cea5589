package com.fennolor.sdk.core.listeners;

import java.util.HashMap;

/**
 * Gets the device information that is read off the main thread, such as "onGetOAIDAsync".
 */
public interface AsyncDeviceInfoBackListener {
    void onListener(String callbackName, HashMap<String, String> map);
}
