/*
 * Stand-in for Play's in-app review (Play Core 1.x is not served).
 */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    public static ReviewManager create(Context a_context) {
        return new ReviewManager();
    }
}
