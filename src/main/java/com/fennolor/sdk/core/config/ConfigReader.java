/*
 * Loads one JSON asset into memory, reads its top-level appId string and its init, login and pay
 * objects, and passes each object to the matching abstract hook so a channel subclass builds its
 * own name-to-Param map. read must run before the getters, which return null until it has
 * succeeded. SDKBase calls it from init and keeps the reader only when it returns normally.
 */
package com.fennolor.sdk.core.config;

import android.content.Context;

import com.fennolor.sdk.core.param.Param;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the game's packed channel config (an asset) and hands each section to its channel hook.
 */
public abstract class ConfigReader {

    /** The asset that holds the channel config. */
    public static String CONFIG_FILE = "sdk_config.json";

    private final Context context;
    private String appId;
    private Map<String, Param> initParams;
    private Map<String, Param> loginParams;
    private Map<String, Param> payParams;

    public ConfigReader(Context context) {
        this.context = context;
    }

    /**
     * Reads the config. A missing file throws IOException, a malformed one JSONException.
     */
    public void read() throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the asset stream even when a read throws.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // Decoded as UTF-8; the whole file must be one JSON object.
        JSONObject config = new JSONObject(out.toString("UTF-8"));
        // Fields are filled in this order, so a missing or non-object section further down throws
        // after appId and the earlier maps are already set.
        appId = config.getString("appId");
        initParams = readChannelInitParams(config.getJSONObject("init"));
        loginParams = readChannelLoginParams(config.getJSONObject("login"));
        payParams = readChannelPayParams(config.getJSONObject("pay"));
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, Param> getInitParams() {
        return initParams;
    }

    public Map<String, Param> getLoginParams() {
        return loginParams;
    }

    public Map<String, Param> getPayParams() {
        return payParams;
    }

    protected abstract Map<String, Param> readChannelInitParams(JSONObject paramsInfo) throws JSONException;

    protected abstract Map<String, Param> readChannelLoginParams(JSONObject paramsInfo) throws JSONException;

    protected abstract Map<String, Param> readChannelPayParams(JSONObject paramsInfo) throws JSONException;
}
