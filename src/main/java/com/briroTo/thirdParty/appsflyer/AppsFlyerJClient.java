/*
 * Bridges the AppsFlyer SDK to native code. startTracking loads the AppsFlyer section of AppConfig
 * and starts the SDK with the configured dev key and a conversion listener. It also stores the
 * application context that trackEvent, getUID and getAppId use later. The listener caches install
 * conversion data as JSON so native code can poll for it. Once turnOnNotifications has been
 * called, the listener also forwards each attribution result or failure to the native callbacks in
 * AppsFlyerNativeClient. The flag and the cached data are volatile, so a value written by one
 * thread is visible to reads from another.
 */
package com.briroTo.thirdParty.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.briroTo.common.AppConfig;
import com.briroTo.common.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerJClient {

    private static final String LOG_TAG = "[AF_Client]";
    private static final String APPSFLYER_CHANNEL_MANIFEST_METADATA_KEY = "CHANNEL";

    private static AppsFlyerJClient mInstance;
    private static final Object mLock = new Object();

    /**
     * Stays false until native code opts in. Until then the listener only logs and caches, so
     * results that arrive earlier are not forwarded, though the cached install data can still be
     * fetched.
     */
    private volatile boolean mNotificationsAreOn = false;
    private Context mAppContext;
    /**
     * JSON text of the last install conversion map, or null until the first successful callback.
     */
    private volatile String m_ConversionData;

    private AppsFlyerJClient() {
    }

    public static AppsFlyerJClient getInstance() {
        synchronized (mLock) {
            if (null == mInstance) {
                mInstance = new AppsFlyerJClient();
            }
            return mInstance;
        }
    }

    void turnOnNotifications() {
        mNotificationsAreOn = true;
    }

    String getCachedConversionData() {
        return m_ConversionData;
    }

    private void cacheConversionData(Map<String, Object> eventData) {
        JSONObject jsonObject = new JSONObject(eventData);
        m_ConversionData = jsonObject.toString();
    }

    /**
     * Must run before trackEvent, getUID and getAppId, which depend on mAppContext. A failed
     * config load is only logged; the settings map is then empty, so the SDK is started with an
     * empty dev key.
     */
    public void startTracking(Application application) {
        mAppContext = application.getApplicationContext();

        if (!AppConfig.getInstance().load(application)) {
            Logger.e(LOG_TAG, "Failed to read AppsFlyer config from app settings file!");
        }
        AppsFlyerSettings appsFlyerSettings = new AppsFlyerSettings(AppConfig.getInstance().getAppsFlyerSettings());
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            /* Receives the install attribution data; it is cached and forwarded to native code */
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
                for (String attrName : conversionDataMap.keySet())
                    Logger.d(LOG_TAG, "attribute: " + attrName + " = " + conversionDataMap.get(attrName));
                // The data is cached whatever the notification flag says, so native code that
                // turns notifications on late can still fetch the install data through
                // getCachedConversionData.
                cacheConversionData(conversionDataMap);
                if (mNotificationsAreOn) {
                    String conversionData = new JSONObject(conversionDataMap).toString();
                    AppsFlyerNativeClient.onInstallConversionDataLoaded(conversionData);
                }
            }
            /* Receives the app open attribution data and forwards it to native code */
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionDataMap) {
                for (String attrName : conversionDataMap.keySet())
                    Logger.d(LOG_TAG, "attribute: " + attrName + " = " + conversionDataMap.get(attrName));
                if (mNotificationsAreOn) {
                    String conversionData = new JSONObject(conversionDataMap).toString();
                    AppsFlyerNativeClient.onAppOpenAttribution(conversionData);
                }
            }
            /* Called when getting the app open attribution data has failed */
            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.d(LOG_TAG, "error " + "onAttributionFailure" + " : " + errorMessage);
                if (mNotificationsAreOn)
                    AppsFlyerNativeClient.onAttributionFailure(errorMessage);
            }
            /* Called when getting the install conversion data has failed */
            @Override
            public void onConversionDataFail(String errorMessage) {
                Logger.d(LOG_TAG, "error getting conversion data: " + errorMessage);
                if (mNotificationsAreOn)
                    AppsFlyerNativeClient.onInstallConversionFailure(errorMessage);
            }
        };

        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        final String devKey = appsFlyerSettings.getDevKey();
        appsFlyerLib.init(devKey, conversionDataListener, application);
        appsFlyerLib.start(application);
    }

    /**
     * eventInfo must be a JSON object, and each top-level value is turned into a string with
     * getString, so {"level":3} is sent as level=3. Invalid JSON is logged and the event is
     * dropped. Without an earlier startTracking the call returns early.
     */
    void trackEvent(String eventName, String eventInfo) {
        if (null == mAppContext) {
            Logger.e(LOG_TAG, "startTracking should be called before calling trackEvent");
            return;
        }
        Map<String, String> eventValue = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(eventInfo);
            Iterator<String> keysItr = jsonObject.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                String value = jsonObject.getString(key);
                eventValue.put(key, value);
            }

            Logger.i(LOG_TAG, "trackEvent: " + eventName + " | " + eventValue.toString());
            AppsFlyerLib.getInstance().logEvent(mAppContext, eventName, eventValue);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, " trackEvent - JSON Parser - Error parsing data " + e.toString());
        }
    }

    String getUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(mAppContext);
    }

    /**
     * Appends the CHANNEL manifest metadata to the package name when it is present and non-empty.
     * For example, package com.example.app with channel beta gives com.example.app-beta; otherwise
     * the bare package name is returned. Uses mAppContext, so startTracking must have run first.
     */
    String getAppId() {
        String packageName = mAppContext.getPackageName();

        String channel = null;
        try {
            ApplicationInfo info = mAppContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.metaData != null)
                channel = info.metaData.getString(APPSFLYER_CHANNEL_MANIFEST_METADATA_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(LOG_TAG, "Failed to read AppsFlyer channel from manifest - " + e.toString());
        }
        if (null != channel && !channel.isEmpty())
            return packageName + "-" + channel;

        return packageName;
    }
}
