/*
 * Stand-in for the 37wan channel SDK's result listener (the real SDK is not served by any
 * registry). Only the members that ZLSDK calls.
 */
package com.sqwan.msdk.api;

import android.os.Bundle;

public interface SQResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
