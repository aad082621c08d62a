/*
 * Static entry points for native code that delegate to the AppsFlyerJClient singleton. The class
 * also declares the native callbacks that the Java client calls with attribution results as JSON
 * strings or with error messages.
 */
package com.briroTo.thirdParty.appsflyer;

class AppsFlyerNativeClient {

    public static void turnOnNotifications()
    {
        AppsFlyerJClient.getInstance().turnOnNotifications();
    }

    /**
     * Returns null until the install conversion callback has succeeded once.
     */
    public static String getInstallConversionData() {
        return AppsFlyerJClient.getInstance().getCachedConversionData();
    }

    public static void trackEvent(String eventName, String eventInfo) {
        AppsFlyerJClient.getInstance().trackEvent(eventName, eventInfo);
    }

    public static String getUID() { return AppsFlyerJClient.getInstance().getUID(); }

    public static String getAppId() {
        return AppsFlyerJClient.getInstance().getAppId();
    }

    /** Implemented in native code. */
    public static native void onAppOpenAttribution(String deeplink);

    /** Implemented in native code. */
    public static native void onAttributionFailure(String errorMessage);

    /** Implemented in native code. */
    public static native void onInstallConversionDataLoaded(String conversionData);

    /** Implemented in native code. */
    public static native void onInstallConversionFailure(String errorMessage);
}
