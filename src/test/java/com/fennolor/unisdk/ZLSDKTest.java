/*
 * Exercises ZLSDK end to end on a Robolectric Activity. Each test builds a fresh adapter, drives
 * it through init, login, pay, custom actions or lifecycle hooks, and checks the maps its callback
 * recorded and the log lines written by the channel, CrashSight and the adapter. The channel is
 * one shared SQwanCore instance whose failNext, setPaid and settings steer outcomes, so tests put
 * back what they change. last picks the newest map for an action name, and logs flattens one tag's
 * ShadowLog entries into text.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.fennolor.daizong.DaiZong;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.OrderParams;
import com.sqwan.msdk.SQwanCore;
import com.zloong.crashsight.CrashSightManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZLSDKTest {

    private final List<String> names = new ArrayList<>();
    private final List<HashMap<String, String>> maps = new ArrayList<>();
    private Activity activity;
    private ZLSDK sdk;
    /**
     * Shared across tests; setUp clears its paid flag.
     */
    private final SQwanCore channel = SQwanCore.getInstance();
    /**
     * Appends to both lists together, so names and maps stay aligned by index.
     */
    private final SDKInterface.CustomActionCallBack callBack = (name, map) -> {
            names.add(name);
            maps.add(map);
        };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new ZLSDK();
        channel.setPaid(false);
    }

    private void init() {
        sdk.init(activity, callBack);
    }

    /** The last map sent under name, or null. */
    private HashMap<String, String> last(String name) {
        // lastIndexOf gives the newest result, e.g. the second onLogin after two logins.
        int i = names.lastIndexOf(name);
        return i < 0 ? null : maps.get(i);
    }

    private String action(String name, String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        // keyValues alternate key and value; an odd count throws at keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return sdk.customAction(name, params, callBack);
    }

    private String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each line is the numeric priority, then the message, e.g. "6 T: m1" for Log.ERROR.
            text.append(item.type).append(' ').append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void initReadsConfigAndReportsSuccess() {
        init();
        // Besides flag 0, the onInit map must hold imei, isUpdate=false and an empty updateType,
        // and the config values must have reached both the adapter and the static fields of
        // ZLConfigReader.
        HashMap<String, String> map = last("onInit");
        assertEquals("0", map.get("flag"));
        assertTrue(map.containsKey("imei"));
        assertEquals("false", map.get("isUpdate"));
        assertEquals("", map.get("updateType"));
        assertEquals("1001", sdk.getAppid());
        assertEquals("56789", sdk.getInitConfig().get("auAppid").getStringValue());
        assertEquals("37wan-game-key", sdk.getInitConfig().get("appKey").getStringValue());
        assertEquals(1234, ZLConfigReader.CHANNEL_APPID);
        assertTrue(ZLConfigReader.CHANNEL_DEBUG_MODE);
        assertTrue(sdk.getLoginConfig().isEmpty() && sdk.getPayConfig().isEmpty());
    }

    @Test
    public void initFailuresReportFlag1() {
        // Makes the channel's init fail; onInit must then carry flag 1 with this code and message.
        channel.failNext(10010, "network down");
        init();
        assertEquals("1", last("onInit").get("flag"));
        assertEquals("10010", last("onInit").get("code"));
        assertEquals("network down", last("onInit").get("msg"));

        // Each file must make read throw, so each run must end with a single onInit carrying a
        // config error, with no channel init after it.
        for (String file : new String[] {"missing.json", "sqwan_config.properties"}) {
            ConfigReader.CONFIG_FILE = file;
            try {
                names.clear();
                maps.clear();
                new ZLSDK().init(activity, callBack);
            } finally {
                // CONFIG_FILE is static, so it is restored even when init throws; otherwise later
                // tests would read the wrong asset.
                ConfigReader.CONFIG_FILE = "sdk_config.json";
            }
            assertEquals(List.of("onInit"), names);
            assertEquals("1", last("onInit").get("flag"));
            assertTrue(last("onInit").get("msg").startsWith("config error"));
        }
    }

    @Test
    public void initStartsCrashSightAndDaiZongOnce() throws Exception {
        // The once-only guard and the CrashSight instance are static, so they are reset here to
        // give this test a first start whatever the test order.
        Field initThird = ZLSDK.class.getDeclaredField("mIsInitThird");
        initThird.setAccessible(true);
        initThird.set(null, false);
        Field crashSight = CrashSightManager.class.getDeclaredField("instance");
        crashSight.setAccessible(true);
        crashSight.set(null, null);
        init();
        File reports = new File(activity.getExternalFilesDir(null), DaiZong.REPORT_FILE);
        // Four reports must already be written when init returns, each with sub-channel 1234005
        // for gameid 1234.
        assertEquals(List.of("deviceActive 1 subchannel=1234005", "stepLog 1001 subchannel=1234005",
                "deviceActive 2 subchannel=1234005", "stepLog 1002 subchannel=1234005"),
                Files.readAllLines(reports.toPath()));
        // The fifth report arrives later; this polls up to 200 times at 10 ms, running the main
        // looper each round.
        for (int i = 0; i < 200 && Files.readAllLines(reports.toPath()).size() < 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("stepLog 1003 subchannel=1234005", Files.readAllLines(reports.toPath()).get(4));

        // A second adapter must neither report again nor restart CrashSight.
        new ZLSDK().init(activity, (name, map) -> { });
        assertEquals(5, Files.readAllLines(reports.toPath()).size());
        // Counts occurrences of "start": a log that holds it once splits into two pieces, so
        // length minus one gives 1.
        assertEquals(1, logs("CrashSight").split("start").length - 1);

        // With gameid 3000000 the sub-channel becomes 3000000005, against 1234005 for gameid 1234;
        // gameid is put back right after.
        channel.getSettings().setProperty("gameid", "3000000");
        Method setSubChannel = ZLSDK.class.getDeclaredMethod("setDaizongSubChannelId");
        setSubChannel.setAccessible(true);
        setSubChannel.invoke(new ZLSDK());
        channel.getSettings().setProperty("gameid", "1234");
        assertTrue(logs("FennolorSDK").contains("daizong subchannel : 3000000005"));
    }

    @Test
    public void channelListenersReachTheGame() {
        // The failure is armed only once onInit arrives, so it hits the next channel call, and the
        // game must then receive onAuthResultCheck.
        sdk.init(activity, (name, map) -> {
            names.add(name);
            maps.add(map);
            if (name.equals("onInit")) {
                channel.failNext(40001, "auth failed");
            }
        });
        assertTrue(names.contains("onAuthResultCheck"));

        // An account switch started by the channel itself must reach the game as onChangeAccount,
        // with the same userId and token suffixes as login.
        channel.clickSwitchAccount();
        assertEquals("0", last("onChangeAccount").get("flag"));
        assertTrue(last("onChangeAccount").get("userId").endsWith("$37wan"));
        assertTrue(last("onChangeAccount").get("token").endsWith("$56789"));

        channel.clickBackToGameLogin();
        // Going back to the login screen must send an empty map.
        assertEquals(new HashMap<>(), last("onAccountUnregister"));
    }

    @Test
    public void loginGivesChannelAccount() {
        init();
        sdk.login();
        HashMap<String, String> map = last("onLogin");
        assertEquals("0", map.get("flag"));
        // userId is digits plus $37wan, the token ends in $56789 (the auAppid from the init
        // config), and ext carries the pid as JSON.
        assertTrue(map.get("userId").matches("\\d+\\$37wan"));
        assertTrue(map.get("token").endsWith("$56789"));
        assertEquals("{\"pid\":\"5\"}", map.get("ext"));
        // The adapter must also have stored the same user in its Account.
        assertEquals(map.get("userId"), sdk.getAccount().getUserId());
    }

    @Test
    public void loginCancelAndFailure() {
        init();
        // Code 20002 must map to cancel (-2); any other failure, such as 30001, maps to -1 with
        // the code and message as JSON in msg.
        channel.failNext(20002, "cancel");
        sdk.login();
        assertEquals("-2", last("onLogin").get("flag"));
        channel.failNext(30001, "bad");
        sdk.login();
        assertEquals("-1", last("onLogin").get("flag"));
        assertEquals("{\"code\":\"30001\",\"msg\":\"bad\"}", last("onLogin").get("msg"));
    }

    @Test
    public void logoutSucceedsAtOnce() {
        init();
        sdk.logout();
        assertEquals("0", last("onLogout").get("flag"));
    }

    @Test
    public void payReachesChannel() {
        init();
        OrderParams order = new OrderParams("order-1", "60 gems", "CNY", 7, "S7", "x", "r1", "Hero", "12", 6f);
        sdk.pay(order);
        // The channel starts unpaid, so the first pay must fail with 20003; after setPaid(true)
        // the same order must succeed and echo its order id in ext.
        assertEquals("-1", last("onPay").get("flag"));
        assertEquals("{\"code\":\"20003\",\"msg\":\"unpaid\"}", last("onPay").get("msg"));
        // The channel log shows how the order maps onto its fields, e.g. price 6f becomes
        // money=6.0 CNY.
        assertTrue(logs("SQwanCore").contains("pay order=order-1 product=60 gems money=6.0 CNY server=7/S7 role=r1/Hero lv=12"));

        channel.setPaid(true);
        sdk.pay(order);
        assertEquals("0", last("onPay").get("flag"));
        assertTrue(last("onPay").get("ext").contains("orderId=order-1"));
    }

    @Test
    public void changeAccountAction() {
        init();
        sdk.login();
        // changeAccount returns an empty string and answers through onChangeAccount, with a user
        // other than the one login gave.
        assertEquals("", action("changeAccount"));
        HashMap<String, String> map = last("onChangeAccount");
        assertEquals("0", map.get("flag"));
        assertEquals("5", map.get("pid"));
        assertNotEquals(last("onLogin").get("userId"), map.get("userId"));

        channel.failNext(20002, "cancel");
        action("changeAccount");
        // A cancel sends only the flag, so the map must equal exactly {flag=-2}.
        assertEquals(Map.of("flag", "-2"), last("onChangeAccount"));
        channel.failNext(500, "busy");
        action("changeAccount");
        assertEquals(Map.of("flag", "-1", "msg", "{\"code\":\"500\",\"msg\":\"busy\"}"), last("onChangeAccount"));
    }

    @Test
    public void roleReportsReachChannel() {
        init();
        action("createRoleInfo", "roleId", "r1");
        action("submitRoleInfo", "roleId", "r2");
        action("upgradeRoleInfo", "roleId", "r3");
        String log = logs("SQwanCore");
        // createRoleInfo reaches the channel under the name creatRoleInfo, as its log spells it.
        assertTrue(log.contains("creatRoleInfo {roleId=r1}"));
        assertTrue(log.contains("submitRoleInfo {roleId=r2}"));
        assertTrue(log.contains("upgradeRoleInfo {roleId=r3}"));
    }

    @Test
    public void ageAppropriateIconFlags() {
        init();
        action("getAgeAppropriateIcon");
        // Flag 0 carries the icon URL, flag 1 means the icon setting is empty, and flag 2 is a
        // channel error that carries its code.
        assertEquals("0", last("onGetAgeAppropriateIcon").get("flag"));
        assertEquals("https://example.com/age_appropriate_icon.png", last("onGetAgeAppropriateIcon").get("iconUrl"));

        channel.getSettings().setProperty("age_appropriate_icon", "");
        action("getAgeAppropriateIcon");
        assertEquals("1", last("onGetAgeAppropriateIcon").get("flag"));

        channel.failNext(404, "no icon");
        action("getAgeAppropriateIcon");
        assertEquals("2", last("onGetAgeAppropriateIcon").get("flag"));
        assertEquals("404", last("onGetAgeAppropriateIcon").get("code"));

        action("showAgeAppropriate");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void exitDialogConfirmSendsCallback() {
        init();
        action("showExitDailog");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the exit dialog sends nothing; only a positive click, once the main looper runs,
        // sends the empty onShowExitDailog map.
        assertNull(last("onShowExitDailog"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new HashMap<>(), last("onShowExitDailog"));
    }

    @Test
    public void agreementAndWebPageAreShown() {
        init();
        action("showUAgreement");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The web dialog logs the URL it was given and shows a dialog.
        action("showSQWebDialog", "url", "https://37.com/notice");
        assertTrue(logs("SQwanCore").contains("Web page: https://37.com/notice"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void idsAreReturnedAndSent() {
        init();
        // getAppId and getChannelId both return their value and also send it, under onGetAppId and
        // onGetChannelId; getPid, getGid and getRefer are checked only for their return values.
        assertEquals("1001", action("getAppId"));
        assertEquals(Map.of("appId", "1001"), last("onGetAppId"));
        assertEquals("29", action("getChannelId"));
        assertEquals(Map.of("channelId", "29"), last("onGetChannelId"));
        assertEquals("5", action("getPid"));
        assertEquals("1234", action("getGid"));
        assertEquals("sy_00001", action("getRefer"));
    }

    @Test
    public void crashSightActions() throws Exception {
        init();
        // The user id and app version set first must appear in every later CrashSight report.
        action("setCrashSightUserId", "userId", "u42");
        action("crashSightSetAppVersion", "appVersion", "1.2.3");
        action("crashSightTestCrash", "crashType", "anr");
        action("crashSightTestCrash", "crashType", "native");
        action("crashSightException", "category", "c", "type", "Lua", "message", "boom", "stack", "at x", "scene", "5");
        String log = logs("CrashSight");
        assertTrue(log.contains("report anr user=u42 version=1.2.3"));
        assertTrue(log.contains("report native user=u42"));
        assertTrue(log.contains("report exception 4 Lua user=u42 version=1.2.3 msg=boom extras={scene=5}\nat x"));

        // With no crashType, a Java exception is reported off the calling thread, so the test
        // polls for up to about two seconds.
        action("crashSightTestCrash");
        for (int i = 0; i < 200 && !logs("CrashSight").contains("report java"); i++) {
            Thread.sleep(10);
        }
        assertTrue(logs("CrashSight").contains("report java user=u42 version=1.2.3 msg=java.lang.RuntimeException: This is a Test Exception"));

        ShadowLog.clear();
        // Levels map 1 to ERROR, 2 to WARN, 3 to INFO and 4 to DEBUG; 9 and a missing level fall
        // back to VERBOSE.
        String[] levels = {"1", "2", "3", "4", "9"};
        for (String level : levels) {
            action("crashSightLog", "level", level, "tag", "T", "message", "m" + level);
        }
        action("crashSightLog", "tag", "T", "message", "none");
        assertEquals(Log.ERROR + " T: m1\n" + Log.WARN + " T: m2\n" + Log.INFO + " T: m3\n" + Log.DEBUG + " T: m4\n"
                + Log.VERBOSE + " T: m9\n" + Log.VERBOSE + " T: none\n", logs("CrashSight"));
    }

    @Test
    public void unknownActionFallsToBase() {
        init();
        names.clear();
        // An unknown name must reach SDKBase.customAction: an empty result, no callback, and a
        // warning that names the action.
        assertEquals("", action("noSuchAction"));
        assertTrue(names.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FennolorSDK").stream().anyMatch(l -> l.msg.contains("noSuchAction")));
    }

    @Test
    public void lifecycleIsForwardedToChannel() {
        init();
        ShadowLog.clear();
        sdk.onCreate(new Bundle(), null);
        sdk.onStart(null);
        sdk.onRestart(null);
        sdk.onResume(null);
        sdk.onPause(null);
        sdk.onStop(null);
        sdk.onDestroy(null);
        sdk.onNewIntent(new Intent(), null);
        sdk.onActivityResult(1, 2, null, null);
        sdk.onRequestPermissionsResult(3, new String[0], new int[0], null);
        sdk.onConfigurationChanged(new Configuration(), null);
        sdk.onWindowFocusChanged(true, null);
        assertFalse(sdk.onKeyDown(4, null, null));
        assertFalse(sdk.dispatchTouchEvent(null, null));
        // Exactly 11 channel log lines are expected from these 14 calls.
        assertEquals(11, ShadowLog.getLogsForTag("SQwanCore").size());
    }

    @Test
    public void channelInfo() {
        init();
        // Channel id 29, name 37wan, the channel app id 1234 as text, and the channel SDK version.
        assertEquals(29, sdk.getChannelId());
        assertEquals("37wan", sdk.getChannelName());
        assertEquals("1234", sdk.getChannelAppid());
        assertEquals("3.7.8.7.5", sdk.getVersion());
    }
}
