/*
 * Sets up the default FirebaseApp from the Firebase settings that AppConfig reads from the app's
 * config asset. A lazily created singleton, guarded by a lock, gives every caller the same client.
 * init returns at once if an app already exists. Otherwise it loads the config, builds
 * FirebaseOptions from four keys and initializes the app, returning false when Firebase refuses
 * the options.
 */
package com.briroTo.thirdParty.firebase;

import android.content.Context;

import com.briroTo.common.AppConfig;
import com.briroTo.common.Logger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.util.Map;

public class FirebaseClient {

    private static final String LOG_TAG = "[Firebase_Client]";

    /**
     * These are the keys looked up in the map from getFirebaseSettings. A key that is absent gives
     * null to the builder, and this is how a missing id or api key ends in the catch below.
     */
    private static final String APPLICATION_ID = "applicationId";
    private static final String API_KEY = "apiKey";
    private static final String PROJECT_ID = "projectId";
    private static final String GCM_SENDER_ID = "gcmSenderId";

    private static FirebaseClient mInstance;
    private static final Object mLock = new Object();

    private FirebaseClient() {
    }

    public static FirebaseClient getInstance() {
        // Holding the lock makes the null check and the creation one step, so two threads calling
        // at once cannot each create their own client.
        synchronized (mLock) {
            if (null == mInstance) {
                mInstance = new FirebaseClient();
            }
            return mInstance;
        }
    }

    /**
     * Initializes the default Firebase app from the Firebase node of the app config. Returns false
     * when the settings lack the application id or the api key.
     */
    public boolean init(Context a_context) {
        // If the default app already exists, initializeApp would throw IllegalStateException for
        // the duplicate name, so a second init reports success without touching Firebase.
        if (!FirebaseApp.getApps(a_context).isEmpty())
            return true;

        // A failed load is only logged. The code goes on with whatever settings map AppConfig then
        // holds. With no config asset that map is empty, and the builder below is refused, so init
        // returns false.
        if (!AppConfig.getInstance().load(a_context)) {
            Logger.e(LOG_TAG, "Failed to read Firebase config from app settings file!");
        }
        Map<String, String> settings = AppConfig.getInstance().getFirebaseSettings();
        try {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setApplicationId(settings.get(APPLICATION_ID))
                    .setApiKey(settings.get(API_KEY))
                    .setProjectId(settings.get(PROJECT_ID))
                    .setGcmSenderId(settings.get(GCM_SENDER_ID))
                    .build();
            FirebaseApp.initializeApp(a_context, options);
            return true;
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.e(LOG_TAG, "Firebase settings were refused - " + e.toString());
            return false;
        }
    }
}
