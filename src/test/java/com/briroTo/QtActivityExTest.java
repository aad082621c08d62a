/*
 * Checks how QtActivityEx hosts the app. It keeps an immersive, screen-on window with a splash
 * dialog, swallows back and extra pointers, forwards deep links to native, and shows or hides the
 * splash from any thread. It also hands an APK to installer apps and sets the requested
 * orientation. Each test builds its own activity, and NativeSide's call record is cleared first so
 * deep-link assertions see only that test's calls.
 */
package com.briroTo;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.NativeSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QtActivityExTest {

    /**
     * The three flags are tested together through a mask, so any other system UI flags the
     * activity sets do not matter.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** Records the grants that installAPK makes; the host itself keeps none. */
    public static class GrantRecordingActivity extends QtActivityEx {
        /**
         * Each grant is kept as one "package uri flags" string, so one equality check compares the
         * target, the URI and the mode together.
         */
        final List<String> mGrantedPackages = new ArrayList<>();

        @Override
        public void grantUriPermission(String a_toPackage, Uri a_uri, int a_modeFlags) {
            mGrantedPackages.add(a_toPackage + " " + a_uri + " " + a_modeFlags);
        }
    }

    @Before
    public void setUp() {
        NativeSide.clear();
    }

    @Test
    public void mainActivityIsImmersiveKeepsTheScreenOnAndIgnoresBackAndExtraPointers() {
        QtActivityEx activity = Robolectric.buildActivity(QtActivityEx.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashScreenDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Returning true for KEYCODE_BACK means the key is consumed. Pressing back afterwards
        // leaves the activity running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // A second pointer's down event carries its index in the action: ACTION_POINTER_DOWN (5) |
        // (1 << 8) = 261. The first down is passed on (false), while the extra pointer is
        // swallowed (true).
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent pointerDown = MotionEvent.obtain(0, 0,
                MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 0);
        assertFalse(activity.dispatchTouchEvent(down));
        assertTrue(activity.dispatchTouchEvent(pointerDown));

        // Clearing the flags and then regaining focus shows that the activity reapplies immersive
        // mode on focus.
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
    }

    @Test
    public void deepLinksOfTheLaunchIntentAndOfANewIntentReachNative() {
        // The launch intent's VIEW URI is forwarded. The ACTION_MAIN intent has no data and adds
        // nothing, and the later VIEW URI is forwarded too, giving exactly two entries.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("cardgame://table/7?seat=2"));
        ActivityController<QtActivityEx> controller = Robolectric.buildActivity(QtActivityEx.class, launch).setup();
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/join?id=1")));

        assertEquals(List.of(List.of("cardgame://table/7?seat=2"), List.of("https://example.org/join?id=1")),
                NativeSide.calls("deepLinkUrlDetected"));
    }

    @Test
    public void splashAnimatesTheSevenLogosInTurnAndIsHiddenAndShownFromAnyThread() throws InterruptedException {
        QtActivityEx activity = Robolectric.buildActivity(QtActivityEx.class).setup().get();
        // setup already shows the first splash dialog, and this keeps it to compare with the later
        // one.
        Dialog first = ShadowDialog.getLatestDialog();

        // hideSplashScreen runs off the main thread. The assertion holds only because
        // runOnOtherThread idles the main looper afterwards, so the hide must be posted there.
        runOnOtherThread(activity::hideSplashScreen);
        assertFalse(first.isShowing());

        runOnOtherThread(activity::showSplashScreen);
        Dialog splash = ShadowDialog.getLatestDialog();
        // Showing again creates a new dialog rather than reopening the hidden one.
        assertTrue(splash != first && splash.isShowing());
        for (int i = 1; i <= 7; ++i) {
            // The logos are found by resource name imageView1 to imageView7. Logos one to six
            // animate with an AnimationSet and the seventh with a single AlphaAnimation.
            ImageView logo = splash.findViewById(activity.getResources().getIdentifier("imageView" + i, "id", activity.getPackageName()));
            assertTrue("logo " + i, (i < 7 ? AnimationSet.class : AlphaAnimation.class).isInstance(logo.getAnimation()));
        }

        // the loop starts again after its break: the logos are hidden and the first animates anew
        ImageView firstLogo = splash.findViewById(activity.getResources().getIdentifier("imageView1", "id", activity.getPackageName()));
        // Removing the animation first lets the check tell that the loop attached a new one within
        // the 1000 ms.
        firstLogo.setAnimation(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.INVISIBLE, firstLogo.getVisibility());
        assertNotNull(firstLogo.getAnimation());
    }

    @Test
    public void installApkOffersTheFileToEachAppThatCanOpenIt() throws IOException {
        GrantRecordingActivity activity = Robolectric.buildActivity(GrantRecordingActivity.class).setup().get();
        File apk = new File(activity.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K'});
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
        // Registering one ResolveInfo for the exact VIEW intent makes the package manager report a
        // single app that can open the APK, so exactly one grant is expected.
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "InstallStart";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, installer);

        activity.installAPK(apk.getPath());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/files/update.apk", started.getDataString());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // READ (1) | WRITE (2) gives 3. The mask ignores any other flags on the started intent
        // while requiring these and FLAG_ACTIVITY_NEW_TASK.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & (grants | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(List.of("com.android.packageinstaller " + uri + " " + grants), activity.mGrantedPackages);

        // A path in the cache dir, where no file was written, starts no activity.
        activity.installAPK(new File(activity.getCacheDir(), "update.apk").getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orientationRequestsReachTheActivity() {
        QtActivityEx activity = Robolectric.buildActivity(QtActivityEx.class).setup().get();

        // The USER_ variants are what the activity sets: landscape, portrait, and free rotation
        // for the sensor request.
        activity.requestLandscapeScreenOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        activity.requestPortraitScreenOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());
        activity.requestSensorScreenOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
    }

    /**
     * join makes the call finish on its own thread. Idling the main looper then runs whatever UI
     * work it posted, before the caller asserts.
     */
    private static void runOnOtherThread(Runnable a_call) throws InterruptedException {
        Thread thread = new Thread(a_call);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
