/*
 * Drives one channel adapter: init stores the Activity and the game's callback, loads the channel
 * config through getConfigReader, then hands over to initImpl; login, logout and pay forward
 * straight to the matching Impl hooks. The channel reports outcomes through the protected helpers,
 * which wrap them in a string map keyed by flag (0 success, -1 failure, -2 cancel, 1 config error)
 * and send them to the game's callback under an action name such as onLogin. The config maps, the
 * app id and the activity stay null until init has run. The single Account is shared between the
 * channel, which fills it, and loginSucceed, which reads it.
 */
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.listeners.AsyncDeviceInfoBackListener;
import com.fennolor.sdk.core.param.Account;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * The core of a channel adapter: the game calls init, login, logout, pay, customAction and the
 * lifecycle hooks; the channel implements the *Impl methods and reports back through the
 * callbacks below, which reach the game's CustomActionCallBack.
 */
public abstract class SDKBase {

    protected static final String TAG = "FennolorSDK";

    /**
     * Null until init; setAsyncDeviceInfoBackListener and getActivity depend on it.
     */
    private Activity activity;
    private SDKInterface.CustomActionCallBack callBack;
    /**
     * Set only after a successful read, so the config getters return null both before init and
     * after a config error.
     */
    private ConfigReader configReader;
    /**
     * One instance for the adapter's lifetime; the channel writes the user id and token into it
     * before calling loginSucceed.
     */
    private final Account account = new Account();

    public abstract int getChannelId();

    public abstract String getChannelName();

    protected abstract String getVersion();

    public abstract String getChannelAppid();

    protected abstract ConfigReader getConfigReader();

    protected abstract void initImpl();

    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams orderParams);

    /**
     * Reads the channel config, then starts the channel's init. A config error is reported
     * through onInit with flag 1.
     */
    public void init(Activity activity, SDKInterface.CustomActionCallBack callBack) {
        // Both are stored before the config is read, so a config error can still reach the game
        // through onInit.
        this.activity = activity;
        this.callBack = callBack;
        Log.d(TAG, "init channel " + getChannelId() + " " + getChannelName() + " version " + getVersion());
        ConfigReader reader = getConfigReader();
        try {
            reader.read();
        } catch (IOException | JSONException e) {
            Log.e(TAG, "config error", e);
            // A missing asset, for example, gives {flag=1, msg=config error: ...}; returning here
            // means initImpl never runs.
            onInit(flag("1", "config error: " + e.getMessage()));
            return;
        }
        configReader = reader;
        initImpl();
    }

    public void login() {
        doLoginImpl();
    }

    public void logout() {
        doLogoutImpl();
    }

    public void pay(OrderParams orderParams) {
        doPayImpl(orderParams);
    }

    /**
     * The last turn for an action that nobody handled.
     */
    public String customAction(String functionName, HashMap<String, String> params,
                               SDKInterface.CustomActionCallBack customActionCallback) {
        // Returns an empty string and sends no callback, so the caller sees "" for any name that
        // no subclass handled.
        Log.w(TAG, "unhandled custom action: " + functionName + " " + params);
        return "";
    }

    public Activity getActivity() {
        return activity;
    }

    public Map<String, Param> getInitConfig() {
        return configReader == null ? null : configReader.getInitParams();
    }

    public Map<String, Param> getLoginConfig() {
        return configReader == null ? null : configReader.getLoginParams();
    }

    public Map<String, Param> getPayConfig() {
        return configReader == null ? null : configReader.getPayParams();
    }

    public String getAppid() {
        return configReader == null ? null : configReader.getAppId();
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Reads the device's id off the main thread (ANDROID_ID stands for the OAID) and hands it to
     * the listener on the main thread as "onGetOAIDAsync".
     */
    protected void setAsyncDeviceInfoBackListener(final AsyncDeviceInfoBackListener listener) {
        // Needs init to have run first, since the worker thread reads the stored Activity's
        // content resolver.
        new Thread(new Runnable() {
            public void run() {
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("oaid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
                // The map is filled on the worker thread before the post, so the main-thread
                // callback gets a finished map.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onListener("onGetOAIDAsync", map);
                    }
                });
            }
        }).start();
    }

    protected void extCallBackAction(String actionName, HashMap<String, String> params) {
        // Results produced before init has set a callback are dropped without notice.
        if (callBack != null) {
            callBack.onAction(actionName, params);
        }
    }

    protected void onInit(HashMap<String, String> params) {
        extCallBackAction("onInit", params);
    }

    protected void loginSucceed(String ext) {
        HashMap<String, String> map = flag("0", null);
        // Reads the shared Account at call time, so its id and token must already be set; unset
        // fields go in as null.
        map.put("userId", account.getUserId());
        map.put("token", account.getToken());
        map.put("ext", ext);
        extCallBackAction("onLogin", map);
    }

    protected void loginCancelled() {
        extCallBackAction("onLogin", flag("-2", null));
    }

    protected void loginFailed(String msg) {
        extCallBackAction("onLogin", flag("-1", msg));
    }

    protected void logoutSucceed() {
        extCallBackAction("onLogout", flag("0", null));
    }

    protected void paySucceed(String ext) {
        HashMap<String, String> map = flag("0", null);
        map.put("ext", ext);
        extCallBackAction("onPay", map);
    }

    protected void payFailed(String msg) {
        extCallBackAction("onPay", flag("-1", msg));
    }

    /**
     * msg is left out when null, so flag("-2", null) yields just {flag=-2}, while flag("-1",
     * "bad") also adds msg=bad.
     */
    private static HashMap<String, String> flag(String flag, String msg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("flag", flag);
        if (msg != null) {
            map.put("msg", msg);
        }
        return map;
    }

    // Lifecycle hooks that the game forwards from its Activity; a channel overrides what it needs.

    public void onCreate(Bundle bundle, SDKInterface.CompleteCallBack callBack) {
    }

    public void onStart(SDKInterface.CompleteCallBack callBack) {
    }

    public void onRestart(SDKInterface.CompleteCallBack callBack) {
    }

    public void onResume(SDKInterface.CompleteCallBack callBack) {
    }

    public void onPause(SDKInterface.CompleteCallBack callBack) {
    }

    public void onStop(SDKInterface.CompleteCallBack callBack) {
    }

    public void onDestroy(SDKInterface.CompleteCallBack callBack) {
    }

    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack callBack) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, SDKInterface.CompleteCallBack callBack) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           SDKInterface.CompleteCallBack callBack) {
    }

    public void onConfigurationChanged(Configuration newConfig, SDKInterface.CompleteCallBack callBack) {
    }

    public void onWindowFocusChanged(boolean hasFocus, SDKInterface.CompleteCallBack callBack) {
    }

    /**
     * Both boolean hooks answer false unless a channel overrides them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event, SDKInterface.CompleteCallBack callBack) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev, SDKInterface.CompleteCallBack callBack) {
        return false;
    }
}
