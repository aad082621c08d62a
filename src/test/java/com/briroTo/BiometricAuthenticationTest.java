/*
 * Drives BiometricAuthentication's static entry points the way native code calls them, with
 * Robolectric's BiometricManager and BiometricPrompt shadows acting as the sensor. Outcomes are
 * read from what NativeSide records for onAuthenticationEnded, each entry being the callback data
 * and the result. startAuthentication only starts a BiometricLoginActivity. That activity shows
 * the prompt, reports the outcome and finishes, so the tests build it from the captured or a
 * hand-made intent and idle the main looper to let it run.
 */
package com.briroTo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.List;

import stubs.host.NativeSide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BiometricAuthentication as native code calls it; Robolectric's biometric shadows are the sensor. */
@RunWith(RobolectricTestRunner.class)
public class BiometricAuthenticationTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        // The call record in NativeSide is static, so clearing it keeps calls from earlier tests
        // out of these assertions.
        NativeSide.clear();
        mActivity = Robolectric.buildActivity(QtActivityEx.class).setup().get();
    }

    @Test
    public void availabilityFollowsTheSensor() {
        assertTrue(BiometricAuthentication.isSupportedByDevice(mActivity));
        assertTrue(BiometricAuthentication.isAvailable(mActivity));

        // This shadow of the system BiometricManager is the sensor here. With
        // setCanAuthenticate(false), both the device-support check and the availability check turn
        // false.
        ShadowBiometricManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(false);
        assertFalse(BiometricAuthentication.isSupportedByDevice(mActivity));
        assertFalse(BiometricAuthentication.isAvailable(mActivity));
    }

    @Test
    public void aSuccessfulPromptSendsTheCallbackDataAndTrue() {
        // 42L is carried in the intent and comes back to native unchanged, paired with the result.
        // The fourth argument becomes the "text" extra.
        BiometricAuthentication.startAuthentication(mActivity, 42L, "Log in", "Touch the sensor", "Cancel");
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(BiometricLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Touch the sensor", intent.getStringExtra("text"));

        // The successful session delivers its callback through the main looper, so idling is
        // needed before the recorded call can be read.
        ActivityController<BiometricLoginActivity> login = showPrompt(intent);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(List.of(42L, true)), NativeSide.calls("onAuthenticationEnded"));
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void anErrorAFailedAttemptARestartOrAMissingTitleSendFalse() {
        // Building the intent by hand skips startAuthentication and lets one intent serve four
        // runs, each expected to record (7, false).
        Intent intent = new Intent(mActivity, BiometricLoginActivity.class)
                .putExtra("callbackData", 7L).putExtra("title", "Log in").putExtra("negativeButtonText", "Cancel");

        showPrompt(intent);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked out");
        shadowOf(Looper.getMainLooper()).idle();

        showPrompt(intent);
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(Looper.getMainLooper()).idle();

        // Moving a shown prompt through pause, stop and restart counts as an ended attempt that
        // failed.
        showPrompt(intent).pause().stop().restart();

        // With the title extra removed, the activity reports false on creation, without a prompt
        // being shown.
        intent.removeExtra("title");
        Robolectric.buildActivity(BiometricLoginActivity.class, intent).setup();

        // There are four entries, in the order of the cases: lockout error, failed attempt,
        // restart and missing title.
        assertEquals(List.of(List.of(7L, false), List.of(7L, false), List.of(7L, false), List.of(7L, false)),
                NativeSide.calls("onAuthenticationEnded"));
    }

    @Test
    public void enrollmentOpensTheFingerprintSettings() {
        BiometricAuthentication.startBiometricEnrollment(mActivity);
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, shadowOf(mActivity).getNextStartedActivity().getAction());
    }

    /**
     * setup runs create, start and resume. The idle then lets the prompt appear before the test
     * drives the session.
     */
    private static ActivityController<BiometricLoginActivity> showPrompt(Intent a_intent) {
        ActivityController<BiometricLoginActivity> controller = Robolectric.buildActivity(BiometricLoginActivity.class, a_intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
