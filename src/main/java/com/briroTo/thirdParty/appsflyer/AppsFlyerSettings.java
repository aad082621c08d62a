package com.briroTo.thirdParty.appsflyer;

import java.util.Map;

class AppsFlyerSettings {

    private static final String DEV_KEY = "devKey";

    AppsFlyerSettings(Map<String, String> settingsMap) {
        mSettingsMap = settingsMap;
    }

    String getDevKey() {
        String devKey = mSettingsMap.getOrDefault(DEV_KEY, "");
        return devKey;
    }

    private Map<String, String> mSettingsMap;
}
