/*
 * Calls AudioPoolManager and InAppReviewManager through the static methods that native code uses,
 * where -1 marks a failed sound load or play. The review counter and its delayed request are timed
 * with the paused main looper.
 */
package com.briroTo;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sounds and in-app review, through the static methods that native code calls. */
@RunWith(RobolectricTestRunner.class)
public class NativeServicesTest {

    @Test
    public void soundsLoadFromAssetsOnlyAfterInitialize() {
        Context context = Robolectric.buildActivity(QtActivityEx.class).setup().get();
        // Nulling the static pool makes loading and playing fail with -1 until Initialize creates
        // it, whatever an earlier test left behind.
        AudioPoolManager.s_soundPool = null;
        assertEquals(-1, AudioPoolManager.LoadSound("assets:/tone.ogg", context));
        assertEquals(-1, AudioPoolManager.PlaySound(1));

        AudioPoolManager.Initialize();
        int soundId = AudioPoolManager.LoadSound("assets:/tone.ogg", context);
        assertNotEquals(-1, soundId);
        int streamId = AudioPoolManager.PlaySound(soundId);
        assertNotEquals(-1, streamId);
        AudioPoolManager.StopSound(streamId);

        // Only paths with the "assets:/" prefix load. A "file:/" path and a bare name both give
        // -1.
        assertEquals(-1, AudioPoolManager.LoadSound("file:/tone.ogg", context));
        assertEquals(-1, AudioPoolManager.LoadSound("tone.ogg", context));
    }

    @Test
    public void everyFifthCallAsksForAReviewTwoSecondsLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The return value follows the call count divided by five, rounded down: calls 1 to 4 give
        // 0, 5 to 9 give 1, and 10 gives 2.
        for (int i = 1; i <= 4; ++i)
            assertEquals(0, InAppReviewManager.requestReviewIfAppropriate(activity));
        // Idling for 3 seconds after four calls shows that no review request was posted for them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowLog.getLogsForTag("InAppReviewManager").isEmpty());

        assertEquals(1, InAppReviewManager.requestReviewIfAppropriate(activity));
        // The fifth call posts the review 2000 ms later. At 1999 ms nothing is logged, and the
        // last 1 ms makes the success message appear as the tag's second entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(ShadowLog.getLogsForTag("InAppReviewManager").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("app review flow completed successfully",
                ShadowLog.getLogsForTag("InAppReviewManager").get(1).msg);

        for (int i = 6; i <= 9; ++i)
            assertEquals(1, InAppReviewManager.requestReviewIfAppropriate(activity));
        assertEquals(2, InAppReviewManager.requestReviewIfAppropriate(activity));
    }
}
