/*
 * Wraps the AppsFlyer settings map read from AppConfig and exposes the dev key, returning an empty
 * string when the key is absent.
 */
package com.briroTo.thirdParty.appsflyer;

import java.util.Map;

class AppsFlyerSettings {

    private static final String DEV_KEY = "devKey";

    AppsFlyerSettings(Map<String, String> settingsMap) {
        mSettingsMap = settingsMap;
    }

    String getDevKey() {
        return mSettingsMap.getOrDefault(DEV_KEY, "");
    }

    private Map<String, String> mSettingsMap;
}
