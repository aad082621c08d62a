/*
 * Counts completed processes in private SharedPreferences and, on every fifth one, opens the Play
 * in-app review flow after a two-second delay. requestReviewIfAppropriate is the entry point. It
 * updates both counters synchronously, then schedules requestReview on the UI thread.
 * requestReview fetches a ReviewInfo and launches the flow only if that fetch succeeds. The return
 * value is how many reviews have been requested so far, including this call.
 */
package com.briroTo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.briroTo.common.Logger;

public class InAppReviewManager {

    private static final String TAG = "InAppReviewManager";
    private static final String SHARED_PREFERENCES_FILE_NAME = "com.briroTo.inAppReview.Preferences";
    private static final String PROCESS_COMPLETED_COUNT_KEY = "com.briroTo.inAppReview.processCompletedCountKey";
    private static final String REQUEST_REVIEW_COUNT_KEY = "com.briroTo.inAppReview.requestReviewCountKey";
    /**
     * A review is requested when the completed count is a multiple of this value.
     */
    private static final int REQUEST_REVIEW_EVERY_X_PROCESS_COMPLETED_VAL = 5;

    private static void requestReview(final Activity a_activity) {

        Logger.d(TAG, "requesting app review");

        final ReviewManager manager = ReviewManagerFactory.create(a_activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // If the request fails, the chain ends quietly; nothing retries and no counter is
                // rolled back.
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(a_activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Logger.d(TAG, "app review flow completed successfully");
                        }
                    });
                }
            }
        });
    }

    public static int requestReviewIfAppropriate(final Activity a_activity) {
        SharedPreferences pref = a_activity.getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        int processCompletedCount = pref.getInt(PROCESS_COMPLETED_COUNT_KEY, 0);
        ++processCompletedCount;
        // commit writes to disk before returning, so the new count is stored before the modulo
        // check below uses it.
        pref.edit().putInt(PROCESS_COMPLETED_COUNT_KEY, processCompletedCount).commit();

        int requestReviewCount = pref.getInt(REQUEST_REVIEW_COUNT_KEY, 0);

        // Counts 5, 10, 15 and so on trigger a request. For example, the 10th completion raises
        // the request count from 1 to 2 and returns 2, while the 11th returns 2 and schedules
        // nothing.
        if (processCompletedCount % REQUEST_REVIEW_EVERY_X_PROCESS_COMPLETED_VAL == 0) {
            ++requestReviewCount;
            pref.edit().putInt(REQUEST_REVIEW_COUNT_KEY, requestReviewCount).commit();

            // Handler() binds to the looper of the thread that creates it, so it is built inside
            // runOnUiThread. The review flow then starts 2000 ms later on the UI thread.
            a_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestReview(a_activity);
                        }
                    }, 2000);
                }
            });
        }

        // Counts requests, whether or not the store actually showed a review.
        return  requestReviewCount;
    }
}
