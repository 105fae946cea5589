/*
 * Stand-in for the CrashSight crash reporter (com.zloong.crashsight), which no registry serves.
 * Its report server is not rebuilt: every crash report and log line is recorded in the log under
 * the tag "CrashSight". Uncaught Java crashes are recorded and handed on to the previous handler.
 */
package com.zloong.crashsight;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashSightManager {

    private static final String TAG = "CrashSight";
    private static CrashSightManager instance;

    private String userId;
    private String appVersion;

    private CrashSightManager(Context context, boolean isOversea) {
        Log.i(TAG, "start " + context.getPackageName() + (isOversea ? " oversea" : " domestic"));
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                report("java", e.toString(), Log.getStackTraceString(e), null);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static synchronized CrashSightManager getInstance(Context context, boolean isOversea) {
        if (instance == null) {
            instance = new CrashSightManager(context, isOversea);
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.i(TAG, "userId " + userId);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        Log.i(TAG, "appVersion " + appVersion);
    }

    public void testANRCrash() {
        report("anr", "test ANR", "", null);
    }

    public void testNativeCrash() {
        report("native", "test native crash", "", null);
    }

    public void postException(int category, String type, String msg, String stack, Map<String, String> extras) {
        report("exception " + category + " " + type, msg, stack, extras);
    }

    private void report(String kind, String msg, String stack, Map<String, String> extras) {
        Log.e(TAG, "report " + kind + " user=" + userId + " version=" + appVersion + " msg=" + msg
                + " extras=" + extras + "\n" + stack);
    }

    /** Log lines that go up with the crash reports. */
    public static class CRASHSIGHTLogUpload {
        public static void e(String tag, String msg) {
            Log.e(TAG, tag + ": " + msg);
        }

        public static void w(String tag, String msg) {
            Log.w(TAG, tag + ": " + msg);
        }

        public static void i(String tag, String msg) {
            Log.i(TAG, tag + ": " + msg);
        }

        public static void d(String tag, String msg) {
            Log.d(TAG, tag + ": " + msg);
        }

        public static void v(String tag, String msg) {
            Log.v(TAG, tag + ": " + msg);
        }
    }
}
