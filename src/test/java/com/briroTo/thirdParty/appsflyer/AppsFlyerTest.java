/*
 * Calls AppsFlyerNativeClient's static methods the way native code does, with the SDK tracking the
 * application already started. Conversion data is cached as a JSON string and can be read at any
 * time. It is sent to native, along with attribution results and failures, only after
 * turnOnNotifications. The client and AppConfig are static singletons. Tests that replace them,
 * and tearDown, reset both by reflection so each test starts from the application's own setup.
 */
package com.briroTo.thirdParty.appsflyer;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.briroTo.common.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import stubs.host.NativeSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AppsFlyerNativeClient as native code calls it, after QtApplicationEx started the tracking. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        NativeSide.clear();
    }

    @After
    public void tearDown() {
        // Clearing both keeps a test's empty client or hand-made config from leaking into the next
        // test.
        ReflectionHelpers.setStaticField(AppsFlyerJClient.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AppConfig.class, "m_oInstance", null);
    }

    @Test
    public void conversionDataIsCachedAndHandedToNativeOnceNotificationsAreOn() throws Exception {
        // Turning notifications on sends the cached conversion data. It arrives through the main
        // looper, so idling is needed before checking the recorded call.
        AppsFlyerNativeClient.turnOnNotifications();
        shadowOf(Looper.getMainLooper()).idle();

        String conversionData = AppsFlyerNativeClient.getInstallConversionData();
        assertEquals("Organic", new JSONObject(conversionData).getString("af_status"));
        // Native gets the same string the getter returns, once, with "af_status" set to "Organic".
        assertEquals(List.of(List.of(conversionData)), NativeSide.calls("onInstallConversionDataLoaded"));
    }

    @Test
    public void attributionReachesNativeOnlyAfterNotificationsAreOn() throws Exception {
        // Idling first lets the SDK deliver conversion data into the cache before notifications
        // are on.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is the one the client registered with the SDK. Calling it directly stands
        // for the SDK reporting these events.
        AppsFlyerConversionListener listener = AppsFlyerLib.getInstance().getConversionListener();
        listener.onAppOpenAttribution(Map.of("link", "cardgame://lobby"));
        listener.onAttributionFailure("offline");
        assertTrue(AppsFlyerNativeClient.getInstallConversionData().contains("Organic"));
        // Before turnOnNotifications, each event is kept from native, although the conversion data
        // is already cached.
        assertTrue(NativeSide.calls("onInstallConversionDataLoaded").isEmpty());
        assertTrue(NativeSide.calls("onAppOpenAttribution").isEmpty());
        assertTrue(NativeSide.calls("onAttributionFailure").isEmpty());

        AppsFlyerNativeClient.turnOnNotifications();
        listener.onAppOpenAttribution(Map.of("link", "cardgame://lobby"));
        listener.onAttributionFailure("offline");

        // The attribution map reaches native as a JSON object string, so its "link" value can be
        // read back from the JSON.
        String attribution = (String) NativeSide.calls("onAppOpenAttribution").get(0).get(0);
        assertEquals("cardgame://lobby", new JSONObject(attribution).getString("link"));
        assertEquals(List.of(List.of("offline")), NativeSide.calls("onAttributionFailure"));
    }

    @Test
    public void aConfigWithoutDevKeyEndsInConversionFailure() throws Exception {
        // A fresh client with a config that has a Firebase node but no AppsFlyer node lacks a dev
        // key. Starting tracking then ends in exactly one conversion failure and no loaded data.
        ReflectionHelpers.setStaticField(AppsFlyerJClient.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AppConfig.class, "m_oInstance", null);
        // Setting the parsed document directly makes AppConfig use this XML instead of the app's
        // config asset.
        ReflectionHelpers.setField(AppConfig.getInstance(), "mXmlDoc", DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().parse(new InputSource(new StringReader("<AppConfig><Firebase/></AppConfig>"))));
        AppsFlyerJClient.getInstance().startTracking(mApplication);
        AppsFlyerNativeClient.turnOnNotifications();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, NativeSide.calls("onInstallConversionFailure").size());
        assertTrue(NativeSide.calls("onInstallConversionDataLoaded").isEmpty());
    }

    @Test
    public void trackEventHandsItsValuesToTheSdk() {
        // The valid JSON is sent once, with its values passed as key=value pairs in the SDK's log.
        // The malformed payload is never sent, and the client logs a parse error under its own
        // tag.
        AppsFlyerNativeClient.trackEvent("af_purchase", "{\"af_revenue\":\"4.99\",\"af_currency\":\"EUR\"}");
        AppsFlyerNativeClient.trackEvent("broken", "{not json");

        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("[AppsFlyerLib]");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).msg.contains("af_purchase"));
        assertTrue(sent.get(0).msg.contains("af_revenue=4.99") && sent.get(0).msg.contains("af_currency=EUR"));
        assertTrue(ShadowLog.getLogsForTag("[AF_Client]").stream().anyMatch(log -> log.msg.contains("Error parsing data")));

        // With the client singleton cleared, trackEvent does not start tracking itself. Nothing
        // reaches the SDK, and the client logs that startTracking must be called first.
        ReflectionHelpers.setStaticField(AppsFlyerJClient.class, "mInstance", null);
        ShadowLog.clear();
        AppsFlyerNativeClient.trackEvent("af_purchase", "{}");
        assertTrue(ShadowLog.getLogsForTag("[AppsFlyerLib]").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("[AF_Client]").get(0).msg.contains("startTracking should be called"));
    }

    @Test
    public void appIdIsThePackageNamePlusTheChannelWhereTheManifestHasOne() {
        String packageName = mApplication.getPackageName();
        // With no CHANNEL meta-data, the app id is just the package name.
        assertEquals(packageName, AppsFlyerNativeClient.getAppId());

        // This edits the package info that the package manager hands out. With CHANNEL "store",
        // the id becomes "<package>-store".
        PackageInfo info = shadowOf(mApplication.getPackageManager()).getInternalMutablePackageInfo(packageName);
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("CHANNEL", "store");
        assertEquals(packageName + "-store", AppsFlyerNativeClient.getAppId());
    }

    @Test
    public void uidIsKeptForTheInstall() {
        // The UID is non-empty and stays the same on a second call within the install.
        String uid = AppsFlyerNativeClient.getUID();
        assertFalse(uid.isEmpty());
        assertEquals(uid, AppsFlyerNativeClient.getUID());
    }
}
