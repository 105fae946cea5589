/*
 * Turns the channel platform's JSON parameter blocks into maps of Param objects for init, login
 * and pay. The init reader also copies the app id, app key and debug flag into static fields.
 * Those fields keep their defaults (false, 0, null) until readChannelInitParams has run.
 */
package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取渠道平台的配置
 */
public class ZLConfigReader extends ConfigReader {

    public static boolean CHANNEL_DEBUG_MODE = false;
    public static int CHANNEL_APPID;
    public static String CHANNEL_APP_KEY;

    public ZLConfigReader(Context context) {
        super(context);
    }

    @Override
    protected Map<String, Param> readChannelInitParams(JSONObject paramsInfo) throws JSONException {
        Map<String, Param> initParams = new HashMap<String, Param>();
        // 渠道平台的appId 从分包配置中获取,配置该appId
        String appId = paramsInfo.getString("gid");
        Param appIdParam = new Param("channel_appId", appId, true);
        // The map key "appId" differs from the Param name "channel_appId", and likewise for
        // "appKey" below.
        initParams.put("appId", appIdParam);
        // parseInt throws NumberFormatException rather than JSONException when "gid" is not a
        // plain integer, such as "10a".
        CHANNEL_APPID =Integer.parseInt(appId);

        String auAppid = paramsInfo.getString("auAppid");
        Param auAppidParam = new Param("auAppid", auAppid, true);
        initParams.put("auAppid", auAppidParam);

        // 渠道平台的appKey 从分包配置中获取
        CHANNEL_APP_KEY = paramsInfo.getString("gamekey");
        Param appKeyParam = new Param("channel_appKey", CHANNEL_APP_KEY, true);
        initParams.put("appKey", appKeyParam);

        // 从配置中获取是否SDK的调试模式
        CHANNEL_DEBUG_MODE = paramsInfo.getBoolean("debugMode");
        // The flag is stored as the text "true" or "false".
        Param debugModeParam = new Param("debugMode", CHANNEL_DEBUG_MODE + "", true);
        initParams.put("debugMode", debugModeParam);

        return initParams;
    }

    @Override
    protected Map<String, Param> readChannelLoginParams(JSONObject paramsInfo) throws JSONException {
        Map<String, Param> loginParams = new HashMap<String, Param>();
        Iterator<String> iter = paramsInfo.keys();
        while(iter.hasNext()){
            String name = iter.next();
            // getString turns non-string JSON values into their text form, so the number 5 becomes
            // "5". Every key of the block is copied unchanged.
            Param p = new Param(name, paramsInfo.getString(name), true);
            loginParams.put(name, p);
        }
        return loginParams;
    }

    @Override
    protected Map<String, Param> readChannelPayParams(JSONObject paramsInfo) throws JSONException {
        Map<String, Param> payParams = new HashMap<String, Param>();
        Iterator<String> iter = paramsInfo.keys();
        while(iter.hasNext()){
            String name = iter.next();
            // Same key-for-key copy as the login reader.
            Param p = new Param(name, paramsInfo.getString(name), true);
            payParams.put(name, p);
        }
        return payParams;
    }
}
