/*
 * Stand-in for the 37wan channel SDK (com.sqwan.msdk), which no registry serves. Its sign-in and
 * billing servers are not rebuilt: accounts are made here, pay answers unpaid unless a test's own
 * call sets it, and the float window's buttons are public calls. Settings come from the asset
 * sqwan_config.properties. Every call is recorded in the log under the tag "SQwanCore".
 */
package com.sqwan.msdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.sqwan.msdk.api.SQResultListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

public class SQwanCore {

    private static final String TAG = "SQwanCore";
    private static final SQwanCore INSTANCE = new SQwanCore();

    private Context context;
    private final Properties settings = new Properties();
    private int userNumber = 100000;
    private Integer nextFailureCode;
    private String nextFailureMsg;
    private boolean paid = false;
    private SQResultListener backToGameLoginListener;
    private SQResultListener switchAccountListener;

    public static SQwanCore getInstance() {
        return INSTANCE;
    }

    /** The settings read at init; a test may change them. */
    public Properties getSettings() {
        return settings;
    }

    /** Makes the next answer to a listener a failure (a test's call). */
    public void failNext(int code, String msg) {
        nextFailureCode = code;
        nextFailureMsg = msg;
    }

    /** Lets pay succeed (a test's call); the default is unpaid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The float window's "switch account" button: signs in another account first. */
    public void clickSwitchAccount() {
        if (switchAccountListener != null) {
            changeAccount(context, switchAccountListener);
        }
    }

    /** The float window's "back to game login" button. */
    public void clickBackToGameLogin() {
        if (backToGameLoginListener != null) {
            answer(backToGameLoginListener, new Bundle());
        }
    }

    private void answer(SQResultListener listener, Bundle data) {
        if (listener == null) {
            return;
        }
        if (nextFailureCode != null) {
            int code = nextFailureCode;
            nextFailureCode = null;
            listener.onFailture(code, nextFailureMsg);
        } else {
            listener.onSuccess(data);
        }
    }

    public void init(Context context, String appKey, SQResultListener listener) {
        this.context = context;
        Log.i(TAG, "init appKey=" + appKey);
        try (InputStream in = context.getAssets().open("sqwan_config.properties")) {
            settings.load(in);
        } catch (IOException e) {
            listener.onFailture(10001, "settings unreadable: " + e.getMessage());
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            listener.onFailture(10002, "appKey is empty");
            return;
        }
        Bundle data = new Bundle();
        data.putString("imei", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        data.putBoolean("is_update", false);
        data.putString("update_type", "");
        answer(listener, data);
    }

    public AppConfig getAppConfig() {
        return new AppConfig(settings);
    }

    private Bundle account() {
        Bundle data = new Bundle();
        data.putString("userid", String.valueOf(userNumber));
        data.putString("token", UUID.randomUUID().toString());
        data.putString("gid", settings.getProperty("gameid"));
        data.putString("pid", settings.getProperty("partner"));
        return data;
    }

    public void login(Context context, SQResultListener listener) {
        Log.i(TAG, "login");
        answer(listener, account());
    }

    public void changeAccount(Context context, SQResultListener listener) {
        Log.i(TAG, "changeAccount");
        userNumber++;
        answer(listener, account());
    }

    public void pay(Context context, String orderId, String productName, String currencyName, String serverId,
                    String serverName, String extend, String roleId, String roleName, int roleLevel, float money,
                    int rate, SQResultListener listener) {
        Log.i(TAG, "pay order=" + orderId + " product=" + productName + " money=" + money + " " + currencyName
                + " server=" + serverId + "/" + serverName + " role=" + roleId + "/" + roleName + " lv=" + roleLevel
                + " rate=" + rate + " ext=" + extend);
        if (!paid && nextFailureCode == null) {
            listener.onFailture(20003, "unpaid");
            return;
        }
        Bundle data = new Bundle();
        data.putString("orderId", orderId);
        data.putFloat("money", money);
        answer(listener, data);
    }

    public void performFeature(Context context, String name, Bundle args, SQResultListener listener) {
        Log.i(TAG, "performFeature " + name);
        Bundle data = new Bundle();
        if ("age_appropriate_icon".equals(name)) {
            data.putString("age_appropriate_icon", settings.getProperty("age_appropriate_icon", ""));
        } else if ("showAgeAppropriate".equals(name)) {
            show(context, "Age-appropriate notice", "This game is suitable for players aged 12 and over.");
        }
        answer(listener, data);
    }

    public void showExitDailog(Context context, final SQResultListener listener) {
        new AlertDialog.Builder(context).setTitle("37wan").setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(new Bundle());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailture(20002, "cancelled");
                    }
                }).show();
    }

    public void showUAgreement(Context context) {
        show(context, "User agreement", "The 37wan user agreement.");
    }

    public void showSQWebDialog(String url) {
        show(context, "37wan", "Web page: " + url);
    }

    private void show(Context context, String title, String message) {
        Log.i(TAG, "show " + title + ": " + message);
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        backToGameLoginListener = listener;
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        switchAccountListener = listener;
    }

    public void creatRoleInfo(HashMap<String, String> roleInfo) {
        Log.i(TAG, "creatRoleInfo " + roleInfo);
    }

    public void submitRoleInfo(HashMap<String, String> roleInfo) {
        Log.i(TAG, "submitRoleInfo " + roleInfo);
    }

    public void upgradeRoleInfo(HashMap<String, String> roleInfo) {
        Log.i(TAG, "upgradeRoleInfo " + roleInfo);
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged " + hasFocus);
    }
}
