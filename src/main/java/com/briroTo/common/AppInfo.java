package com.briroTo.common;

public class AppInfo {

    private static final String TAG = "AppInfo";

    private static final String APPLICATION_ID = "com.example.cardgame.app";

    public static String applicationId() {
        return APPLICATION_ID;
    }

    public static boolean hasAppStoreDistribution() {
        return true;
    }
}
