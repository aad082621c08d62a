/*
 * Exposes two build-time constants from the generated BuildConfig: the application id and the app
 * store distribution flag.
 */
package com.briroTo.common;

import air.com.A888poker.BuildConfig;

public class AppInfo {

    private static final String TAG = "AppInfo";

    private static final String APPLICATION_ID = BuildConfig.APPLICATION_ID;

    public static String applicationId() {
        return APPLICATION_ID;
    }

    public static boolean hasAppStoreDistribution() {
        return BuildConfig.appStoreDistribution;
    }
}
