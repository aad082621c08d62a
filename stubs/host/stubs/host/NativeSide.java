/*
 * Stand-in for the Qt program's native side, which is absent here. Robolectric shadows of the
 * classes that declare the native methods receive each call; it is printed with its arguments
 * and kept for tests to read.
 */
package stubs.host;

import com.briroTo.BiometricAuthentication;
import com.briroTo.QtActivityEx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NativeSide {

    private static final List<List<Object>> mCalls = new CopyOnWriteArrayList<>();

    private static void record(String a_method, Object... a_args) {
        System.out.println("[native] " + a_method + Arrays.toString(a_args));
        List<Object> call = new ArrayList<>();
        call.add(a_method);
        call.addAll(Arrays.asList(a_args));
        mCalls.add(call);
    }

    /** The arguments of each call of the native method, in the order of the calls. */
    public static List<List<Object>> calls(String a_method) {
        List<List<Object>> calls = new ArrayList<>();
        for (List<Object> call : mCalls) {
            if (call.get(0).equals(a_method))
                calls.add(call.subList(1, call.size()));
        }
        return calls;
    }

    public static void clear() {
        mCalls.clear();
    }

    /**
     * Each shadow here replaces a native method with a body that only prints the call and records
     * its arguments, so nothing reaches a Qt program and every call returns with no effect on the
     * app.
     */
    @Implements(QtActivityEx.class)
    public static class ShadowQtActivityEx extends ShadowActivity {
        @Implementation
        protected static void deepLinkUrlDetected(String a_deepLinkUrl) {
            record("deepLinkUrlDetected", a_deepLinkUrl);
        }
    }

    @Implements(BiometricAuthentication.class)
    public static class ShadowBiometricAuthentication {
        @Implementation
        protected static void onAuthenticationEnded(long a_callbackData, boolean a_res) {
            record("onAuthenticationEnded", a_callbackData, a_res);
        }
    }

    @Implements(className = "com.briroTo.thirdParty.appsflyer.AppsFlyerNativeClient")
    public static class ShadowAppsFlyerNativeClient {
        @Implementation
        protected static void onAppOpenAttribution(String a_deeplink) {
            record("onAppOpenAttribution", a_deeplink);
        }

        @Implementation
        protected static void onAttributionFailure(String a_errorMessage) {
            record("onAttributionFailure", a_errorMessage);
        }

        @Implementation
        protected static void onInstallConversionDataLoaded(String a_conversionData) {
            record("onInstallConversionDataLoaded", a_conversionData);
        }

        @Implementation
        protected static void onInstallConversionFailure(String a_errorMessage) {
            record("onInstallConversionFailure", a_errorMessage);
        }
    }
}
