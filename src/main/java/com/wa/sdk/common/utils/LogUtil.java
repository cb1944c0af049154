package com.wa.sdk.common.utils;

import android.util.Log;

import com.wa.sdk.common.WACommonProxy;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * android.util.Log wrapper: debug/info/warn lines only in debug mode.
 */
public final class LogUtil {
    private static boolean debugMode;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void d(String tag, String msg) {
        if (debugMode) println(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debugMode) println(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        if (debugMode) println(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    /** to logcat and to the SDK's log viewer (the common component's log) */
    private static void println(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
        WACommonProxy.log(tag, String.valueOf(msg));
    }

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
