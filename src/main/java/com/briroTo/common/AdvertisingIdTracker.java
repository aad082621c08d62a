/*
 * Fetches the device advertising id and limit-ad-tracking flag from Google Play services on a
 * background timer and keeps them in a lazily created singleton. Callers start the fetch with run
 * and read the id later with getId, which returns null until a fetch has succeeded.
 */
package com.briroTo.common;

import android.app.Application;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AdvertisingIdTracker {

    private static final String LOG_TAG = "AdvertisingIdTracker";

    private Timer mTimer = null;
    /**
     * Volatile because the timer thread writes it and getId reads it from any other thread; it
     * stays null until the first successful fetch.
     */
    private volatile String mAdvertisingId = null;
    private boolean mIsLimitAdTrackingEnabled = true;

    private static AdvertisingIdTracker m_oInstance;
    private static final Object mLock = new Object();

    private AdvertisingIdTracker() {
    }

    /**
     * The instance is created under mLock, so concurrent first calls still share one instance.
     */
    public static AdvertisingIdTracker getInstance() {
        synchronized (mLock) {
            if (null == m_oInstance) {
                m_oInstance = new AdvertisingIdTracker();
            }
            return m_oInstance;
        }
    }

    public String getId() {
        return mAdvertisingId;
    }

    public void run(final Application application) {
        mTimer = new Timer();
        // Retries every 2 seconds until the advertising id has been fetched
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application.getApplicationContext());
                    mAdvertisingId = adInfo.getId();
                    mIsLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                    // Cancelling from inside the task stops the fixed-rate schedule, so no
                    // attempts run after a success; a failure falls through to the catch and the
                    // next tick tries again.
                    mTimer.cancel();
                    Logger.e(LOG_TAG, "Successfully retrieved advertiser id");
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    Logger.e(LOG_TAG, "Could not fetch advertiser id. Error: " + e.toString() + ". Retrying...");
                }
            }
        }, 0L, 2000L);
    }
}
