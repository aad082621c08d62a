/*
 * Stand-in for Play's in-app review (Play Core 1.x is not served): the token of one review flow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
