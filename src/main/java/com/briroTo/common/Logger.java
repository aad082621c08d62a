/*
 * Provides three static wrappers, one each for debug, info and error, that test the build flag on
 * every call, so a build with logging off writes nothing and the messages are dropped.
 */
package com.briroTo.common;

import android.util.Log;

import air.com.A888poker.BuildConfig;

/**
 * Logs through android.util.Log while the build enables logging (BuildConfig.ENABLE_LOGGING).
 */
public class Logger {

    public static void d(String a_tag, String a_message) {
        if (BuildConfig.ENABLE_LOGGING)
            Log.d(a_tag, a_message);
    }

    public static void i(String a_tag, String a_message) {
        if (BuildConfig.ENABLE_LOGGING)
            Log.i(a_tag, a_message);
    }

    public static void e(String a_tag, String a_message) {
        if (BuildConfig.ENABLE_LOGGING)
            Log.e(a_tag, a_message);
    }
}
