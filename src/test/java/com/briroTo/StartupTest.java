/*
 * Checks the app's start path. Application.onCreate sets up Firebase from the config asset and
 * fetches the advertising id in the background, and QtActivityEx is the launcher. The tests also
 * cover how AppConfig reads its XML nodes, what happens when no config asset exists, and AppInfo's
 * package facts. AppConfig is a static singleton that keeps what it loaded, so tearDown clears it
 * for the next test to load afresh.
 */
package com.briroTo;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.briroTo.common.AdvertisingIdTracker;
import com.briroTo.common.AppConfig;
import com.briroTo.common.AppInfo;
import com.briroTo.thirdParty.firebase.FirebaseClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void tearDown() {
        // Without this, a config loaded from a context with no asset, or replaced by hand, would
        // carry over into the next test.
        ReflectionHelpers.setStaticField(AppConfig.class, "m_oInstance", null);
    }

    @Test
    public void startUpInitializesFirebaseFromTheConfigAndFetchesTheAdvertisingId() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Removing existing FirebaseApps stops FirebaseClient.init from returning early, so
        // onCreate really builds the options.
        FirebaseApp.clearInstancesForTest();
        // Resetting the tracker makes onCreate fetch the id again instead of reusing an earlier
        // result.
        ReflectionHelpers.setStaticField(AdvertisingIdTracker.class, "m_oInstance", null);
        ShadowLog.clear();

        application.onCreate();

        // An empty log under the application's tag shows onCreate logged nothing during this
        // start.
        assertTrue(ShadowLog.getLogsForTag("[QtApplicationEx]").isEmpty());
        FirebaseOptions options = FirebaseApp.getInstance().getOptions();
        // These values come from the test's config asset, read through AppConfig into
        // FirebaseOptions.
        assertEquals("1:000000000000:android:0000000000000000", options.getApplicationId());
        assertEquals("placeholder-project", options.getProjectId());

        // The shadowed AdvertisingIdClient returns one id for the whole run, so asking it again
        // gives the value the tracker should hold.
        String expectedId = AdvertisingIdClient.getAdvertisingIdInfo(application).getId();
        // The tracker fills its id off the calling thread. The loop waits up to 50 × 100 ms = 5 s
        // for it.
        for (int i = 0; i < 50 && AdvertisingIdTracker.getInstance().getId() == null; ++i)
            Thread.sleep(100);
        assertEquals(expectedId, AdvertisingIdTracker.getInstance().getId());

        assertEquals(QtActivityEx.class.getName(), application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName()).getComponent().getClassName());
    }

    @Test
    public void configNodesAreReadFromAppconfigXml() {
        AppConfig config = AppConfig.getInstance();
        assertTrue(config.load(RuntimeEnvironment.getApplication()));

        // The AppsFlyer node holds one key. The Firebase node has exactly the four keys
        // FirebaseClient reads. A UAirship node that is missing or empty gives an empty map.
        assertEquals(Map.of("devKey", "placeholder-dev-key"), config.getAppsFlyerSettings());
        assertEquals(Set.of("applicationId", "apiKey", "projectId", "gcmSenderId"), config.getFirebaseSettings().keySet());
        assertTrue(config.getUAirshipSettings().isEmpty());
    }

    @Test
    public void withoutAConfigAssetNothingLoadsAndFirebaseIsRefused() {
        // Returning the system's assets hides the app's config file, so load finds nothing to
        // read.
        Context noConfig = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        ReflectionHelpers.setStaticField(AppConfig.class, "m_oInstance", null);
        FirebaseApp.clearInstancesForTest();

        // With nothing loaded, the Firebase map is empty. init then passes nulls to the builder,
        // is refused and returns false without creating an app.
        assertFalse(AppConfig.getInstance().load(noConfig));
        assertTrue(AppConfig.getInstance().getFirebaseSettings().isEmpty());
        assertFalse(FirebaseClient.getInstance().init(noConfig));
        assertTrue(FirebaseApp.getApps(noConfig).isEmpty());
    }

    @Test
    public void appInfoNamesTheInstalledPackage() {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), AppInfo.applicationId());
        // The build under test reports app-store distribution.
        assertTrue(AppInfo.hasAppStoreDistribution());
    }
}
