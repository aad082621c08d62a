/*
 * A full-screen dialog that animates seven logo images one after another in an endless loop. show
 * starts the chain. Each animation's end callback starts the next image, and after the seventh a
 * one-second pause hides all images and starts again from the first. The layout must provide views
 * named imageView1 to imageView7.
 */
package com.briroTo;

import air.com.A888poker.R;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashScreenDialog extends Dialog implements Animation.AnimationListener {

    /**
     * The number of logo image slots; the last one uses the fade-in animation.
     */
    private final int   ANIMATIONS_COUNT = 7;
    private final int   LOOPS_BREAK_DURATION = 1000; // milliseconds

    private Activity    _mActivity;
    private Animation[] _mAnimations = new Animation[ANIMATIONS_COUNT];
    private ImageView[] _mLogoImages = new ImageView[ANIMATIONS_COUNT];
    private int         _mCurrentAnimation = 0;
    /**
     * Created on the constructing thread's looper; it holds only the pending loop-restart
     * callback.
     */
    private Handler     _mHandler = new Handler();

    public SplashScreenDialog(Activity a_activity) {
        super(a_activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        this._mActivity = a_activity;
        setContentView(R.layout.splash_screen);
    }

    @Override
    public void show() {
        super.show();
        // The animations start after super.show, so the content views are in place for
        // findViewById.
        startAnimation();
    }

    /**
     * Animations are cancelled, without their end listener, and the pending loop break is removed
     * before the window goes away.
     */
    @Override
    public void dismiss() {
        stopAnimation();
        super.dismiss();
    }

    private void startAnimation() {
        _mCurrentAnimation = 0;
        createAnimations();
        for (int i = 0; i < ANIMATIONS_COUNT; ++i) {
            // Looks up views by name, e.g. i = 0 gives imageView1. A name not found leaves that
            // slot null.
            _mLogoImages[i] = findViewById(_mActivity.getResources().getIdentifier("imageView" + (i+1), "id", _mActivity.getPackageName()));
        }
        startNextAnimation();
    }

    private void stopAnimation() {
        for (int i = 0; i < ANIMATIONS_COUNT; ++i) {
            if (_mAnimations[i] != null) {
                _mAnimations[i].setAnimationListener(null);
                _mAnimations[i].cancel();
            }
        }
        _mHandler.removeCallbacksAndMessages(null);
        _mCurrentAnimation = 0;
    }

    private void createAnimations() {
        for (int i = 0; i < ANIMATIONS_COUNT - 1; ++i) {
            _mAnimations[i] = AnimationUtils.loadAnimation(getContext(), R.anim.splash);
            _mAnimations[i].setAnimationListener(this);
        }
        // The last slot fades in instead of using the splash animation.
        _mAnimations[ANIMATIONS_COUNT - 1] = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        _mAnimations[ANIMATIONS_COUNT - 1].setAnimationListener(this);
    }

    private void resetAnimations() {
        for (int i = 0; i < ANIMATIONS_COUNT; ++i) {
            if (_mLogoImages[i] != null) {

                // Each image is cleared and hidden so the next loop starts from a blank screen.
                _mLogoImages[i].setAnimation(null);
                _mLogoImages[i].setVisibility(View.INVISIBLE);
            }
        }
        _mCurrentAnimation = 0;
        startNextAnimation();
    }

    private void startNextAnimation() {
        // With seven slots, indices 0 to 6 animate in turn. When the index reaches 7,
        // resetAnimations is scheduled after 1000 ms instead. A null image or animation at the
        // current index starts nothing and does not advance, so no end callback follows.
        if (_mCurrentAnimation < ANIMATIONS_COUNT) {
            if (_mLogoImages[_mCurrentAnimation] != null && _mAnimations[_mCurrentAnimation] != null) {
                _mLogoImages[_mCurrentAnimation].startAnimation(_mAnimations[_mCurrentAnimation]);
                _mCurrentAnimation++;
            }
        } else {
            // add delay between each animations loop
            _mHandler.postDelayed(new Runnable() {
                public void run() {
                    resetAnimations();
                }
            }, LOOPS_BREAK_DURATION);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each end callback drives the next step, so the sequence is a chain of callbacks rather
        // than a loop.
        startNextAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
