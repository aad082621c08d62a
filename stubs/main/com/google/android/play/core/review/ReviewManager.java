/*
 * Stand-in for Play's in-app review (Play Core 1.x is not served). There is no Play Store here: a
 * review flow is always granted, and launching it completes without showing anything.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    private static final String LOG_TAG = "[ReviewManager]";

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity a_activity, ReviewInfo a_reviewInfo) {
        Log.i(LOG_TAG, "review flow launched; no Play Store here to show it");
        return new Task<>(null);
    }
}
