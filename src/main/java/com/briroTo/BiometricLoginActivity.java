/*
 * Hosts a BiometricPrompt for a single strong-biometric check. It reports one boolean back through
 * BiometricAuthentication.onAuthenticationEnded and then closes. The prompt texts and the callback
 * value come from intent extras that startAuthentication sets. Every exit goes through
 * finishActivity: an error, a success, one rejected attempt, an exception during setup, or coming
 * back after being stopped.
 */
package com.briroTo;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.briroTo.common.Logger;

import java.util.concurrent.Executor;

public class BiometricLoginActivity extends AppCompatActivity {

    private static final String LOG_TAG = "[BiometricLoginActivity]";

    private Executor mExecutor;
    private BiometricPrompt mBiometricPrompt;
    private BiometricPrompt.PromptInfo mPromptInfo;

    @Override
    public void onCreate(Bundle a_savedInstanceState) {
        super.onCreate(a_savedInstanceState);

        try {
            // The main executor delivers the prompt callbacks on the UI thread, where calling
            // finish is allowed.
            mExecutor = ContextCompat.getMainExecutor(this);

            mBiometricPrompt = new BiometricPrompt(BiometricLoginActivity.this, mExecutor,
                    new BiometricPrompt.AuthenticationCallback() {

                        @Override
                        public void onAuthenticationError(int errorCode,
                                                          @NonNull CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            finishActivity(false);
                        }

                        @Override
                        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            finishActivity(true);
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            // One unrecognised attempt ends the session as failed; the prompt is
                            // not left open for another try.
                            finishActivity(false);
                        }
                    });

            Intent intent = getIntent();
            // The builder rejects an empty title or negative-button text when only biometric
            // authenticators are allowed. A missing extra therefore throws here, and the catch
            // reports failure.
            mPromptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(intent.getStringExtra("title"))
                    .setDescription(intent.getStringExtra("text"))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    .setNegativeButtonText(intent.getStringExtra("negativeButtonText"))
                    .build();

            mBiometricPrompt.authenticate(mPromptInfo);

        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage());
            // If setup fails, native code still gets a result, so it is never left waiting.
            finishActivity(false);
        }
    }

    /**
     * Returning to this activity after it was stopped ends the
     * authentication as failed.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finishActivity(false);
    }

    private void finishActivity(boolean a_result) {
        // Sends back the value native code passed in, or 0 if the extra is absent, then closes
        // this activity.
        BiometricAuthentication.onAuthenticationEnded(getIntent().getLongExtra("callbackData", 0), a_result);
        finish();
    }
}
