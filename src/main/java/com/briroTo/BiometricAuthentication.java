/*
 * Bridges native code to Android's strong-biometric checks. Two queries report the device state.
 * startAuthentication opens BiometricLoginActivity with the prompt texts and an opaque long. That
 * long comes back unchanged, with the outcome, through the native onAuthenticationEnded.
 */
package com.briroTo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

public class BiometricAuthentication {

    public static boolean isSupportedByDevice(Context a_context) {
        int result = BiometricManager.from(a_context)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);

        // Counts the device as supporting biometrics even when nothing is enrolled or the status
        // is unknown, so enrollment can still be offered. isAvailable accepts only a ready sensor
        // with enrolled credentials.
        return (result == BiometricManager.BIOMETRIC_SUCCESS
                || result == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
                || result == BiometricManager.BIOMETRIC_STATUS_UNKNOWN);
    }

    public static boolean isAvailable(Context a_context) {
        int result = BiometricManager.from(a_context)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);

        return (result == BiometricManager.BIOMETRIC_SUCCESS);
    }

    public static void startAuthentication(Activity a_context, long a_callbackData, String a_title, String a_text, String a_negativeText) {
        Intent intent = new Intent(a_context, BiometricLoginActivity.class);
        // Native code's value is carried through unchanged so it can match the result to its
        // request.
        intent.putExtra("callbackData", a_callbackData);
        intent.putExtra("title", a_title);
        intent.putExtra("text", a_text);
        intent.putExtra("negativeButtonText", a_negativeText);
        a_context.startActivity(intent);
    }

    public static void startBiometricEnrollment(Activity a_context) {
        // Opens the system fingerprint enrollment screen; no result comes back to this class.
        Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        a_context.startActivity(intent);
    }

    // expose biometric authentication result to native code
    public static native void onAuthenticationEnded(long a_callbackData, boolean a_res);
}
