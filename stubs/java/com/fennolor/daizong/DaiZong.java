/*
 * Stand-in for the DaiZong analytics SDK and its report server, which no registry serves. Each
 * report (its kind, step and the sub-channel) is appended as a line to daizong_reports.log in the
 * persistent data path that dzInit gets.
 */
package com.fennolor.daizong;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class DaiZong {

    private static final String TAG = "DaiZong";
    public static final String REPORT_FILE = "daizong_reports.log";

    private static Activity activity;
    private static File reportFile;
    private static String subChannel = "";

    public static void setActivity(Activity activity) {
        DaiZong.activity = activity;
    }

    public static void initZLSDK() {
        Log.i(TAG, "initZLSDK " + activity);
    }

    public static void dzInit(String configPath, String persistentDataPath) {
        Log.i(TAG, "dzInit " + configPath);
        reportFile = new File(persistentDataPath, REPORT_FILE);
    }

    public static void dzSetSubChannelString(String subChannel) {
        DaiZong.subChannel = subChannel;
    }

    public static void dzLogDeviceActive(String step, String a, String b) {
        report("deviceActive", step, a, b);
    }

    public static void dzLogStepLogReport(String step, String a, String b) {
        report("stepLog", step, a, b);
    }

    private static void report(String kind, String step, String a, String b) {
        String line = kind + " " + step + " subchannel=" + subChannel + " " + a + " " + b;
        Log.i(TAG, line);
        if (reportFile == null) {
            Log.w(TAG, "not initialised, report dropped");
            return;
        }
        try (Writer out = new FileWriter(reportFile, true)) {
            out.write(line.trim() + "\n");
        } catch (IOException e) {
            Log.w(TAG, "report not written", e);
        }
    }
}
