/*
 * Starts process-wide clients once per application start, after Qt's own setup in super.onCreate.
 * Firebase starts first; if it fails, the failure is only logged and the rest still runs. The
 * advertising-ID tracker starts next, then AppsFlyerJClient tracking.
 */
package com.briroTo;

import com.briroTo.common.AdvertisingIdTracker;
import com.briroTo.common.Logger;
import com.briroTo.thirdParty.appsflyer.AppsFlyerJClient;
import com.briroTo.thirdParty.firebase.FirebaseClient;

import org.qtproject.qt5.android.bindings.QtApplication;

public class QtApplicationEx extends QtApplication
{
    private static final String LOG_TAG = "[QtApplicationEx]";

    @Override
    public void onCreate() {
        super.onCreate();

        // initialize firebase
        if (!FirebaseClient.getInstance().init(this)) {
            Logger.e(LOG_TAG, "Failed to initialize Firebase!");
        }

        // initialize advertising client for advertising tracking
        AdvertisingIdTracker.getInstance().run(this);

        // initialize appsflyer
        AppsFlyerJClient.getInstance().startTracking(this);
    }
}
