/*
 * Plays short game sounds through one SoundPool shared in a static field. Initialize must run
 * before LoadSound, PlaySound or StopSound, since each of them calls through s_soundPool. If the
 * pool is missing, the call throws and the catch blocks turn that into a -1 result or no effect.
 * LoadSound gives a sound ID, PlaySound turns that into a stream ID, and StopSound takes the
 * stream ID.
 */
package com.briroTo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;

public class AudioPoolManager {
    static SoundPool s_soundPool;

    static void Initialize() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // The pool plays at most 15 streams at the same time.
        s_soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(15)
                .build();
    }

    static int LoadSound(String a_path, Context a_context) {
        int soundID = -1;
        try {
            Uri uri = Uri.parse(a_path);
            // A path with no scheme makes getScheme return null, so compareTo throws and the
            // method returns -1. Any scheme other than "assets" also leaves -1.
            boolean isAsset = uri.getScheme().compareTo("assets") == 0;
            if (isAsset) {
                String filename = uri.getPath().substring(1);
                try (AssetFileDescriptor descriptor = a_context.getAssets().openFd(filename)) {
                    soundID = s_soundPool.load(descriptor, 1); // priority = 1
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return soundID;
    }

    static int PlaySound(final int a_soundID) {
        int streamID = -1;
        try {
            float leftVolume = 1f;
            float rightVolume = 1f;
            int priority = 1;
            int loop = 0;
            float playbackRate = 1f;
            // Plays at full volume on both channels, once (loop 0), at normal speed. SoundPool
            // returns 0 when it cannot play, so -1 means an exception was caught.
            streamID = s_soundPool.play(a_soundID, leftVolume, rightVolume, priority, loop, playbackRate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return streamID;
    }

    static void StopSound(int a_streamID) {
        try {
            s_soundPool.stop(a_streamID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
