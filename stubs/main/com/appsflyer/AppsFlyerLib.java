/*
 * Stand-in for the AppsFlyer SDK (not served), an ad-attribution service. No attribution server is
 * reachable: start answers the listener on the main thread as the server does for an install that
 * came from no campaign, or with a failure when init had no dev key. Events are only logged.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final String LOG_TAG = "[AppsFlyerLib]";
    private static final String PREFERENCES_FILE_NAME = "com.appsflyer.Preferences";
    private static final String UID_KEY = "uid";

    private static final AppsFlyerLib mInstance = new AppsFlyerLib();

    private String mDevKey;
    private AppsFlyerConversionListener mConversionListener;

    public static AppsFlyerLib getInstance() {
        return mInstance;
    }

    public AppsFlyerLib init(String a_devKey, AppsFlyerConversionListener a_listener, Context a_context) {
        mDevKey = a_devKey;
        mConversionListener = a_listener;
        return this;
    }

    /** The listener that init was given; the attribution results go to it. */
    public AppsFlyerConversionListener getConversionListener() {
        return mConversionListener;
    }

    public void start(Context a_context) {
        final String devKey = mDevKey;
        final AppsFlyerConversionListener listener = mConversionListener;
        if (listener == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (devKey == null || devKey.isEmpty()) {
                    listener.onConversionDataFail("No dev key was given to init");
                    return;
                }
                Map<String, Object> conversionData = new HashMap<>();
                conversionData.put("af_status", "Organic");
                conversionData.put("is_first_launch", true);
                listener.onConversionDataSuccess(conversionData);
            }
        });
    }

    /** An id made once for the install and kept in its preferences. */
    public String getAppsFlyerUID(Context a_context) {
        SharedPreferences preferences = a_context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String uid = preferences.getString(UID_KEY, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            preferences.edit().putString(UID_KEY, uid).commit();
        }
        return uid;
    }

    public void logEvent(Context a_context, String a_eventName, Map<String, ?> a_eventValues) {
        Log.i(LOG_TAG, "logEvent: " + a_eventName + " " + a_eventValues);
    }
}
