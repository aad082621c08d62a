package com.briroTo;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric, the app's host here, creates QtApplicationEx from the manifest
 * and launches QtActivityEx with a launch intent that carries -DdeepLink when it is given. What
 * reaches the native side is printed as "[native] ...". Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final String LOG_TAG = "[AppStart]";

    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        Intent launchIntent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String deepLink = System.getProperty("deepLink");
        if (deepLink != null && !deepLink.isEmpty())
            launchIntent.setData(Uri.parse(deepLink));

        QtActivityEx activity = Robolectric.buildActivity(QtActivityEx.class, launchIntent).setup().get();
        System.out.println(LOG_TAG + " " + activity.getComponentName().flattenToShortString() + " is running");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println(LOG_TAG + " the app rests");
    }
}
