/*
 * Connects the shared SDK base to the SQwanCore channel. It reports a fixed channel identity,
 * loads config through ZLConfigReader, and implements init, login, logout and pay by forwarding
 * each call to SQwanCore. Each SQwanCore Bundle result is turned into the matching base-class
 * callback, such as onInit, loginSucceed or payFailed. customAction routes named game requests to
 * SQwanCore or CrashSightManager, and names it does not know go to the plugin and then to the base
 * class. A successful init starts crash reporting and DaiZong once per process and registers
 * SQwanCore listeners whose events reach the game through extCallBackAction. Each lifecycle
 * override calls super first and then, in most cases, forwards the event to SQwanCore.
 */
package com.fennolor.unisdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQResultListener;
import com.zloong.crashsight.CrashSightManager;
import com.fennolor.daizong.DaiZong;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.listeners.AsyncDeviceInfoBackListener;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;

/**
 * Channel adapter for the base class. Results reach the game only through base-class callbacks,
 * extCallBackAction or the CustomActionCallBack a caller supplies.
 */
public final class ZLSDK extends SDKBase {

    /**
     * Fixed id returned by getChannelId and, as a decimal string, by the getChannelId custom
     * action.
     */
    private static final int CHANNEL_ID = 29;
    private static final String VERSION = "3.7.8.7.5";

    /**
     * Every user id built here gets "$" plus this name appended, so ids from login, changeAccount
     * and the switch-account listener all end the same way.
     */
    private static final String CHANNEL_NAME = "37wan";

    public int getChannelId() {
        return CHANNEL_ID;
    }

    public String getChannelName() {
        return CHANNEL_NAME;
    }

    protected String getVersion() {
        return VERSION;
    }

    /**
     * Reads "appId" from the init config, which the reader from getConfigReader supplies.
     */
    public String getChannelAppid() {
        return getInitConfig().get("appId").getStringValue();
    }

    /**
     * A new ZLConfigReader over the current activity is built on each call.
     */
    protected ConfigReader getConfigReader() {
        return new ZLConfigReader(getActivity());
    }

    /**
     * Uses an if/else chain on functionName. The return value is the synchronous answer: an empty
     * string for actions that only trigger work, and a value for getAppId, getChannelId, getPid,
     * getGid and getRefer. Asynchronous results arrive through customActionCallback under an
     * "on..." event name, and every branch that uses the callback checks it for null first.
     * functionName must be non-null, because the later functionName.equals checks would throw on
     * null.
     */
    @Override
    public String customAction(String functionName, HashMap<String, String> params, final SDKInterface.CustomActionCallBack customActionCallback) {
        LogUtil.d(TAG, "customAction functionName: " + functionName + " ,params: " + params);
        String handleRes;
        // The account switch runs on the UI thread, so this returns "" before the switch finishes,
        // and the outcome arrives later as onChangeAccount.
        if ("changeAccount".equals(functionName)) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SQwanCore.getInstance().changeAccount(getActivity(), new SQResultListener() {
                        public void onSuccess(Bundle bundle) {
                            LogUtil.d(TAG, "change account success.\n token:" + bundle.getString("token") + "\n gid:" + bundle
                                    .getString("gid") + "\n pid:" + bundle.getString("pid"));
                            // The success payload has the same shape as the switch-account
                            // listener in initImpl: flag "0", the userid with "$" and the channel
                            // name appended, and the token with "$" and the init config's auAppid
                            // appended. For example, userid "u1" becomes "u1$" followed by the
                            // channel name.
                            if (customActionCallback != null) {
                                HashMap<String, String> retMap = new HashMap<String, String>();
                                retMap.put("flag", "0");
                                retMap.put("userId", bundle.getString("userid") + "$" + getChannelName());
                                retMap.put("token", bundle.getString("token") + "$" + getInitConfig().get("auAppid").getStringValue());
                                retMap.put("pid", bundle.getString("pid"));
                                customActionCallback.onAction("onChangeAccount", retMap);
                            }
                        }

                        public void onFailture(int code, String msg) {
                            LogUtil.d(TAG, "change account fail. " + code + ", " + msg);
                            if (customActionCallback != null) {
                                HashMap<String, String> retMap = new HashMap<String, String>();
                                // Code 20002 gives flag "-2" with no msg. Any other code gives
                                // flag "-1" and a JSON msg holding the code and text. Login maps
                                // 20002 the same way, to loginCancelled.
                                if (code == 20002) {
                                    retMap.put("flag", "-2");
                                } else {
                                    retMap.put("flag", "-1");
                                    retMap.put("msg", "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}");
                                }
                                customActionCallback.onAction("onChangeAccount", retMap);
                            }
                        }
                    });
                }
            });
            handleRes = "";
        } else if ("createRoleInfo".equals(functionName)) {
            // The three role calls pass the game's params map unchanged to SQwanCore, return ""
            // and send no callback.
            SQwanCore.getInstance().creatRoleInfo(params);
            handleRes = "";
        } else if ("submitRoleInfo".equals(functionName)) {
            SQwanCore.getInstance().submitRoleInfo(params);
            handleRes = "";
        } else if ("upgradeRoleInfo".equals(functionName)) {
            SQwanCore.getInstance().upgradeRoleInfo(params);
            handleRes = "";
        } else if ("getAgeAppropriateIcon".equals(functionName)) {
            // Every outcome is reported as onGetAgeAppropriateIcon with a flag: "0" when a url
            // came back, "1" when it is empty so the game hides the icon, and "2" on failure with
            // the SDK code.
            SQwanCore.getInstance().performFeature(getActivity(), "age_appropriate_icon", null, new SQResultListener() {
                @Override
                public void onSuccess(Bundle data) {
                    String iconUrl = data.getString("age_appropriate_icon");
                    LogUtil.d(TAG, "适龄icon url:" + iconUrl);
                    // TextUtils.isEmpty treats null and "" alike, so a missing
                    // "age_appropriate_icon" key also leads to flag "1".
                    if (!TextUtils.isEmpty(iconUrl)) {
                        // icon url非空，交给游戏显示
                        if ( customActionCallback != null) {
                            HashMap<String, String> retMap = new HashMap<String, String>();
                            retMap.put("flag", "0");
                            retMap.put("iconUrl", iconUrl);
                            retMap.put("code", "0");
                            retMap.put("msg", "");
                            customActionCallback.onAction("onGetAgeAppropriateIcon", retMap);
                        }
                    } else {
                        // icon url为空，需要游戏自动隐藏适龄icon显示
                        if ( customActionCallback != null) {
                            HashMap<String, String> retMap = new HashMap<String, String>();
                            retMap.put("flag", "1");
                            retMap.put("iconUrl", "");
                            retMap.put("code", "0");
                            retMap.put("msg", "");
                            customActionCallback.onAction("onGetAgeAppropriateIcon", retMap);
                        }

                    }
                }

                @Override
                public void onFailture(int code, String msg) {
                    LogUtil.d(TAG, "获取适龄提醒icon失败，msg: " + msg);
                    // 获取icon url失败
                    if ( customActionCallback != null) {
                        HashMap<String, String> retMap = new HashMap<String, String>();
                        retMap.put("flag", "2");
                        // The int code becomes a string by concatenation, for example 500 becomes
                        // "500".
                        retMap.put("code", "" + code);
                        retMap.put("iconUrl", "");
                        retMap.put("msg", msg);
                        customActionCallback.onAction("onGetAgeAppropriateIcon", retMap);
                    }
                }
            });
            handleRes = "";
        } else if ("showAgeAppropriate".equals(functionName)) {
            // The listener is null, so no result from this feature reaches the game.
            SQwanCore.getInstance().performFeature(getActivity(), "showAgeAppropriate", null, null);
            handleRes = "";
        } else if ("showExitDailog".equals(functionName)) {
            // Only success is passed on, as onShowExitDailog with an empty map; the failure branch
            // sends nothing.
            SQwanCore.getInstance().showExitDailog(getActivity(), new SQResultListener() {
                @Override
                public void onSuccess(Bundle data) {
                    if (customActionCallback != null) {
                        HashMap<String, String> retMap = new HashMap<String, String>();
                        customActionCallback.onAction("onShowExitDailog", retMap);
                    }
                }

                @Override
                public void onFailture(int code, String msg) {
                }
            });
            handleRes = "";
        } else if ("showUAgreement".equals(functionName)) {
            SQwanCore.getInstance().showUAgreement(getActivity());
            handleRes = "";
        } else if ("showSQWebDialog".equals(functionName)) {
            // params must be non-null here, as in every branch below that reads from it. A missing
            // "url" key passes null on to SQwanCore.
            String url = params.get("url");
            SQwanCore.getInstance().showSQWebDialog(url);
            handleRes = "";
        } else if ("getAppId".equals(functionName)) {
            // Uses the base class getAppid, not getChannelAppid. If it returns null,
            // String.valueOf puts the text "null" into the callback map while the method itself
            // returns null.
            handleRes = getAppid();
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                newParams.put("appId", String.valueOf(handleRes));
                customActionCallback.onAction("onGetAppId", newParams);
            }
        } else if ("getChannelId".equals(functionName)) {
            // The same id goes back twice: to the callback as onGetChannelId and as the return
            // value, for example "29" both times.
            int channelId = getChannelId();
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<String, String>();
                newParams.put("channelId", String.valueOf(channelId));
                customActionCallback.onAction("onGetChannelId", newParams);
            }
            handleRes = String.valueOf(channelId);
        } else if ("getPid".equals(functionName)) {
            // These three read straight from the SQwanCore app config with no callback. The same
            // partner and game ids are used by setDaizongSubChannelId.
            handleRes = SQwanCore.getInstance().getAppConfig().getPartner();
        } else if ("getGid".equals(functionName)) {
            handleRes = SQwanCore.getInstance().getAppConfig().getGameid();
        } else if ("getRefer".equals(functionName)) {
            handleRes = SQwanCore.getInstance().getAppConfig().getRefer();
        } else if (functionName.equals("setCrashSightUserId")) {
            String userId = params.get("userId");
            // Uses the same CRASH_SIGHT_ISOVERSEA flag as the CrashSightManager call made at init.
            CrashSightManager.getInstance(getActivity(), CRASH_SIGHT_ISOVERSEA).setUserId(userId);
            handleRes = "";
        } else if (functionName.equals("crashSightSetAppVersion")) {
            String appVersion = params.get("appVersion");
            CrashSightManager.getInstance(getActivity(), CRASH_SIGHT_ISOVERSEA).setAppVersion(appVersion);
            handleRes = "";
        } else if (functionName.equals("crashSightTestCrash")) {
            // A missing crashType is treated as "java". "anr" and "native" call CrashSight test
            // hooks. Any other value, "java" included, throws an uncaught RuntimeException on a
            // new thread rather than the caller's.
            String crashType = params.get("crashType");
            if (crashType == null) {
                crashType = "java";
            }
            switch (crashType) {
                case "anr":
                    CrashSightManager.getInstance(getActivity(), CRASH_SIGHT_ISOVERSEA).testANRCrash();
                    break;
                case "native":
                    CrashSightManager.getInstance(getActivity(), CRASH_SIGHT_ISOVERSEA).testNativeCrash();
                    break;
                default:
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            throw new RuntimeException("This is a Test Exception");
                        }
                    };
                    thread.start();
                    break;
            }
            handleRes = "";
        } else if (functionName.equals("crashSightException")) {
            // remove takes the named fields out of params, so only the remaining entries reach
            // postException as extra data. This changes the caller's map, and "category" is
            // removed along with the others.
            String category = params.remove("category");
            String type = params.remove("type");
            String msg = params.remove("message");
            String stack = params.remove("stack");
            CrashSightManager.getInstance(getActivity(), CRASH_SIGHT_ISOVERSEA).postException(4, type, msg,
                stack, params);
            handleRes = "";
        } else if (functionName.equals("crashSightLog")) {
            String level = params.get("level");
            String tag = params.get("tag");
            String message = params.get("message");
            // A missing level becomes "5". "1" to "4" map to e, w, i and d, and "5" or any other
            // value falls to v.
            if (level == null) {
                level = "5";
            }
            switch (level) {
                case "1":
                    CrashSightManager.CRASHSIGHTLogUpload.e(tag, message);
                    break;
                case "2":
                    CrashSightManager.CRASHSIGHTLogUpload.w(tag, message);
                    break;
                case "3":
                    CrashSightManager.CRASHSIGHTLogUpload.i(tag, message);
                    break;
                case "4":
                    CrashSightManager.CRASHSIGHTLogUpload.d(tag, message);
                    break;
                default:
                    CrashSightManager.CRASHSIGHTLogUpload.v(tag, message);
                    break;
            }
            handleRes = "";
        } else {
            // The plugin is tried first. Only a null result sends the call on to
            // super.customAction, so any non-null string, even "", is returned unchanged.
            handleRes = UnisdkInterfacePlugin.onCustomAction(this,
                    getInitConfig(),
                    getLoginConfig(),
                    getPayConfig(), functionName,
                    params,
                    customActionCallback);
            if (handleRes == null) {
                handleRes = super.customAction(functionName, params, customActionCallback);
            }
        }
        return handleRes;
    }

    /**
     * Static, so within one process it lasts across instances. It makes the third-party setup in
     * initDaizongAndThirdSDK run once even if init succeeds more than once.
     */
    private static boolean mIsInitThird = false;

    /**
     * Passed as false to every CrashSightManager.getInstance call in this class.
     */
    private static final boolean CRASH_SIGHT_ISOVERSEA = false;

    /**
     * Sets log output from ZLConfigReader.CHANNEL_DEBUG_MODE before logging anything, then
     * initialises SQwanCore with the app key. The result reaches the game only through onInit:
     * flag "0" with imei and update info, or flag "1" with code and msg.
     */
    @SuppressLint("NewApi")
    protected void initImpl() {
        LogUtil.setLOG(ZLConfigReader.CHANNEL_DEBUG_MODE);
        LogUtil.d(TAG, "sdk init ");
        SQwanCore.getInstance().init(getActivity(), ZLConfigReader.CHANNEL_APP_KEY, new SQResultListener() {
            public void onSuccess(Bundle data) {
                LogUtil.d(TAG, "init success. " + data.toString());
                // Runs before onInit, so crash reporting and DaiZong are started before the game
                // is told init succeeded.
                initDaizongAndThirdSDK();
                String imei = data.getString("imei");
                boolean isUpdate = data.getBoolean("is_update");
                String updateType = data.getString("update_type");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("flag", "0");
                map.put("msg", "init success");
                map.put("imei", imei);
                // The boolean becomes "true" or "false". imei and updateType are null when
                // SQwanCore leaves those keys out, since Bundle.getString returns null for a
                // missing key.
                map.put("isUpdate", "" + isUpdate);
                map.put("updateType", updateType);
                onInit(map);

                // The listeners below are registered only after init succeeds. They have no caller
                // callback, so they report through extCallBackAction; a return to game login sends
                // onAccountUnregister with an empty map.
                SQwanCore.getInstance().setBackToGameLoginListener(new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                        HashMap<String, String> retMap = new HashMap<>();
                        extCallBackAction("onAccountUnregister", retMap);
                    }

                    @Override
                    public void onFailture(int code, String msg) {

                    }
                });

                // The result is read in reverse here: only failure sends onAuthResultCheck, with
                // an empty map, and success sends nothing.
                SQwanCore.getInstance().performFeature(getActivity(), "authResultCheck", null, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        HashMap<String, String> retMap = new HashMap<>();
                        extCallBackAction("onAuthResultCheck", retMap);
                    }
                });
                // Account switches started inside SQwanCore's own UI use the same payload and the
                // same 20002 mapping as the changeAccount custom action, but are sent through
                // extCallBackAction.
                SQwanCore.getInstance().setSwitchAccountListener(new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle data) {
                        LogUtil.d(TAG, "flowdialog switch account success.\n token:" + data.getString("token") + "\n gid:" + data
                                .getString("gid") + "\n pid:" + data.getString("pid"));
                        HashMap<String, String> retMap = new HashMap<>();
                        retMap.put("flag", "0");
                        retMap.put("userId", data.getString("userid") + "$" + getChannelName());
                        retMap.put("token", data.getString("token") + "$" + getInitConfig().get("auAppid").getStringValue());
                        retMap.put("pid", data.getString("pid"));
                        extCallBackAction("onChangeAccount", retMap);
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        LogUtil.d(TAG, "flowdialog switch account fail. " + code + ", " + msg);
                        HashMap<String, String> retMap = new HashMap<String, String>();
                        if (code == 20002) {
                            retMap.put("flag", "-2");
                        } else {
                            retMap.put("flag", "-1");
                            retMap.put("msg", "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}");
                        }
                        extCallBackAction("onChangeAccount", retMap);
                    }
                });
            }

            // Init failure uses flag "1", whereas the account callbacks use "-1" for failure.
            public void onFailture(int code, String msg) {
                LogUtil.d(TAG, "init fail. " + code + ", " + msg);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("flag", "1");
                map.put("code", "" + code);
                map.put("msg", msg);
                onInit(map);
            }
        });
    }

    /**
     * Called from init success. The static flag is checked and set before any work, so a second
     * success skips everything.
     */
    private void initDaizongAndThirdSDK() {
        Log.d(TAG, "initDaizongAndThirdSDK method start");
        if (!mIsInitThird) {
            mIsInitThird = true;
            // Only the call matters here; the returned manager is not kept.
            CrashSightManager.getInstance(getActivity(), CRASH_SIGHT_ISOVERSEA);
            initDaizong();
        }
    }

    /**
     * The device-info listener is registered before DaiZong starts, so an OAID callback can set
     * the subchannel and report step "1003". After that DaiZong is initialised and startup steps
     * are reported in order.
     */
    private void initDaizong() {
        Log.d(TAG, "initDaizong method start");
        setAsyncDeviceInfoBackListener(new AsyncDeviceInfoBackListener() {
            public void onListener(String callbackName, HashMap<String, String> map) {
                Log.d(TAG, "callbackName:" + callbackName + " map:" + (map == null ? "" : map.toString()));
                // Only onGetOAIDAsync is acted on. setDaizongSubChannelId runs its body only once,
                // so whichever comes first, this callback or the call after dzInit, sets the
                // subchannel.
                if ("onGetOAIDAsync".equals(callbackName)) {
                    setDaizongSubChannelId();
                    Log.d(TAG, "dzLogStepLogReport is call---1003");
                    DaiZong.dzLogStepLogReport("1003", "", "");
                }
            }
        });

        // The whole DaiZong sequence sits in one try. getExternalFilesDir returns null when
        // external storage is unavailable, and the exception from getPath then skips every
        // remaining step and is only logged.
        try {
            // setActivity and initZLSDK are called, in this order, before dzInit.
            DaiZong.setActivity(getActivity());
            DaiZong.initZLSDK();
            //获取代宗的配置文件路径
            String daizongConfigFilePath = "config/daizong_config.xml";
            //获取外部存储的路径
            String persistentDataPath = getActivity().getExternalFilesDir(null).getPath();
            // The config path is relative, and persistent data goes in the app-specific external
            // files directory.
            DaiZong.dzInit(daizongConfigFilePath, persistentDataPath);
            setDaizongSubChannelId();

            // Device-active "1" with step "1001", then device-active "2" with step "1002", always
            // in this order after the subchannel is set.
            DaiZong.dzLogDeviceActive("1", "", "");
            DaiZong.dzLogStepLogReport("1001", "", "");

            DaiZong.dzLogDeviceActive("2", "", "");
            DaiZong.dzLogStepLogReport("1002", "", "");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Instance field, unlike the static mIsInitThird, so each instance sets the subchannel once.
     */
    private boolean hasSetDaizongSubchannel = false;

    /**
     * The flag is set after the attempt even when parsing fails, so a non-numeric pid or gid is
     * not retried later.
     */
    private void setDaizongSubChannelId() {
        if (!hasSetDaizongSubchannel) {
            // 为防止重复设置subchannel, 添加一个标志位。
            String pid = SQwanCore.getInstance().getAppConfig().getPartner();
            String gid = SQwanCore.getInstance().getAppConfig().getGameid();
            try {
                // Packs both IDs into one decimal number, so pid must stay below 1000 or it spills
                // into the gid digits. For example, gid "1234" and pid "5" give 1234 * 1000 + 5 =
                // 1234005. The product is a long, so a large gid does not overflow. A non-numeric
                // ID is caught and only logged.
                long subchannel = Long.parseLong(gid) * 1000 + Integer.parseInt(pid);
                LogUtil.d(TAG, "daizong subchannel : " + subchannel);
                DaiZong.dzSetSubChannelString(subchannel + "");
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            hasSetDaizongSubchannel = true;
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) then throws
     * Resources.NotFoundException. That exception is caught, so the default is returned.
     */
    private String getResStringByName(String stringName, String defaultString) {
        String resString = defaultString;
        try {
            resString = getActivity().getString(
                    getActivity().getResources().getIdentifier(stringName, "string", getActivity().getPackageName()));
        } catch (Exception e) {
            Log.w(TAG, "getResStringByName exists exception", e);
        }
        return resString;
    }

    /**
     * Resolves a bool resource the same way; an unknown name logs a warning and returns
     * defaultBoolean.
     */
    private boolean getResBooleanByName(String boolName, boolean defaultBoolean) {
        boolean retBoolean = defaultBoolean;
        try {
            retBoolean = getActivity().getResources().getBoolean(
                    getActivity().getResources().getIdentifier(boolName, "bool", getActivity().getPackageName()));
        } catch (Exception e) {
            Log.w(TAG, "getResBooleanByName exists exception", e);
        }
        return retBoolean;
    }

    /**
     * Login runs on the UI thread. Success stores a suffixed userId and token on the account and
     * passes loginSucceed a JSON holding only pid. Code 20002 becomes loginCancelled, and any
     * other failure becomes loginFailed with a JSON code and msg.
     */
    protected void doLoginImpl() {
        LogUtil.d(TAG, "user login");
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                SQwanCore.getInstance().login(getActivity(), new SQResultListener() {
                    public void onSuccess(Bundle bundle) {
                        LogUtil.d(TAG, "login success.\n token:" + bundle.getString("token") + "\n gid:" + bundle.getString("gid")
                                + "\n pid:" + bundle.getString("pid")
                                + "\n bundle:" + bundle);
                        // Both account fields are set before loginSucceed is called.
                        getAccount().setUserId(bundle.getString("userid") + "$" + getChannelName());
                        getAccount().setToken(bundle.getString("token") + "$" + getInitConfig().get("auAppid").getStringValue());
                        loginSucceed("{\"pid\":\"" + bundle.getString("pid") + "\"}");
                    }

                    public void onFailture(int code, String msg) {
                        LogUtil.d(TAG, "login fail. " + code + ", " + msg);
                        if (code == 20002) {
                            loginCancelled();
                        } else {
                            loginFailed("{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}");
                        }
                    }
                });
            }
        });
    }

    /**
     * Logout does not call SQwanCore; it reports success straight away.
     */
    protected void doLogoutImpl() {
        LogUtil.d(TAG, "user logout");
        logoutSucceed();
    }

    /**
     * The order fields are passed to SQwanCore.pay by position on the UI thread. The server id
     * becomes a string by concatenation. getLv must hold a decimal integer, since Integer.parseInt
     * throws NumberFormatException before pay is reached.
     */
    protected void doPayImpl(final OrderParams orderParams) {
        LogUtil.d(TAG, "doPayImpl begin. " + orderParams.toString());
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                SQwanCore.getInstance().pay(getActivity(), orderParams.getOrderNum(), orderParams.getProductName(), orderParams
                                .getCurrencyName(), "" + orderParams.getServerId(), orderParams.getServerName(),
                        orderParams.getExt(), orderParams.getRoleId(), orderParams.getRoleName(),
                        Integer.parseInt(orderParams.getLv()), orderParams.getPrice(), 10, new SQResultListener() {
                            public void onSuccess(Bundle bundle) {
                                LogUtil.d(TAG, "pay success. " + bundle.toString());
                                // The success payload is the Bundle's toString text, not JSON.
                                paySucceed(bundle.toString());
                            }

                            public void onFailture(int code, String msg) {
                                LogUtil.d(TAG, "pay fail. " + code + ", " + msg);
                                payFailed("{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}");
                            }
                        });
            }
        });
    }

    /**
     * This and the lifecycle overrides below call super first, then pass the same arguments to
     * SQwanCore.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, final int[] grantResults,
                                           SDKInterface.CompleteCallBack callBack) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, callBack);
        SQwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data, SDKInterface.CompleteCallBack callBack) {
        super.onActivityResult(requestCode, resultCode, data, callBack);
        SQwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the base class sees onCreate; SQwanCore is not told.
     */
    @Override
    public void onCreate(final Bundle bundle, SDKInterface.CompleteCallBack callBack) {
        super.onCreate(bundle, callBack);
    }

    /**
     * Key events go only to the base class, and its result is returned unchanged.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event, SDKInterface.CompleteCallBack callBack) {
        return super.onKeyDown(keyCode, event, callBack);
    }

    @Override
    public void onNewIntent(final Intent intent, SDKInterface.CompleteCallBack callBack) {
        super.onNewIntent(intent, callBack);
        SQwanCore.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, SDKInterface.CompleteCallBack callBack) {
        super.onConfigurationChanged(newConfig, callBack);
        SQwanCore.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, SDKInterface.CompleteCallBack callBack) {
        super.onWindowFocusChanged(hasFocus, callBack);
        SQwanCore.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause(SDKInterface.CompleteCallBack callBack) {
        super.onPause(callBack);
        SQwanCore.getInstance().onPause();
    }

    @Override
    public void onRestart(SDKInterface.CompleteCallBack callBack) {
        super.onRestart(callBack);
        SQwanCore.getInstance().onRestart();
    }

    /**
     * Touch events go only to the base class, and its result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev, SDKInterface.CompleteCallBack callBack) {
        return super.dispatchTouchEvent(ev, callBack);
    }

    @Override
    public void onResume(SDKInterface.CompleteCallBack callBack) {
        super.onResume(callBack);
        SQwanCore.getInstance().onResume();
    }

    @Override
    public void onStart(SDKInterface.CompleteCallBack callBack) {
        super.onStart(callBack);
        SQwanCore.getInstance().onStart();
    }

    @Override
    public void onStop(SDKInterface.CompleteCallBack callBack) {
        super.onStop(callBack);
        SQwanCore.getInstance().onStop();
    }

    /**
     * SQwanCore is told about destruction after the base class has handled it.
     */
    @Override
    public void onDestroy(SDKInterface.CompleteCallBack completeCallBack) {
        super.onDestroy(completeCallBack);
        SQwanCore.getInstance().onDestroy();
    }
}
