/*
 * Plays a game's call order against ZLSDK on a Robolectric Activity. It runs init with a callback
 * that prints every result, then login, a pay and a getChannelId custom action, and finally runs
 * the main looper so posted callbacks get delivered. It stops early unless onInit with flag 0
 * arrived during init itself.
 */
package com.fennolor.unisdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.OrderParams;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, with Robolectric as the Android host (not one of the tests):
 * mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ZLSDK sdk = new ZLSDK();
        // A one-element array lets the anonymous callback set a flag that the enclosing method
        // reads.
        final boolean[] initDone = {false};
        SDKInterface.CustomActionCallBack callBack = new SDKInterface.CustomActionCallBack() {
            public void onAction(String actionName, HashMap<String, String> params) {
                System.out.println("GAME <- " + actionName + " " + params);
                if ("onInit".equals(actionName) && "0".equals(params.get("flag"))) {
                    initDone[0] = true;
                }
            }
        };
        sdk.init(activity, callBack);
        if (!initDone[0]) {
            return;
        }
        sdk.login();
        sdk.pay(new OrderParams("order-1", "60 gems", "CNY", 1, "Server 1", "", "role-1", "Hero", "10", 6f));
        System.out.println("GAME: getChannelId returned "
                + sdk.customAction("getChannelId", new HashMap<String, String>(), callBack));
        // Runs work posted to the main looper, which would otherwise not run before the method
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
