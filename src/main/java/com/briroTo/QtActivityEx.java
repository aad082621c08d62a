/*
 * Extends the Qt activity so it runs full-screen immersive, keeps the screen on and ignores the
 * back key. A SplashScreenDialog covers the app until hideSplashScreen is called. Deep-link URLs
 * from the launching intent and from later intents go to native code through deepLinkUrlDetected.
 * The public splash and orientation methods post their work to the UI thread, so they can be
 * called from other threads. The private show and hide pair tracks the one dialog in
 * _mSplashScreen.
 */
package com.briroTo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import org.qtproject.qt5.android.bindings.QtActivity;

public class QtActivityEx extends QtActivity
{
    /**
     * Null when no splash is showing; onShowSplashScreen sets it and onHideSplashScreen clears it.
     */
    private SplashScreenDialog _mSplashScreen;

    public static native void deepLinkUrlDetected(String a_deepLinkUrl);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // secondary pointer-down events (multi-touch) are swallowed
        return ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and onBackPressed does nothing, so back never closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        //Ignore back button
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off remote WebView debugging for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);
        hideSystemUI();
        // The listener puts the immersive flags back whenever the system bars reappear on the main
        // window.
        setVisibilityListener(getWindow());
        keepScreenOn();

        // Called directly because onCreate already runs on the UI thread.
        onShowSplashScreen();

        // handle deep link url
        handleDeepLinkUrlIfAny(getIntent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            hideSystemUI();
        }

        // let the Qt application delegate handle the callback
        if (!QtApplicationEx.invokeDelegate(hasFocus).invoked)  {
            super.onWindowFocusChanged(hasFocus);  // default implementation
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLinkUrlIfAny(intent);
    }

    private void handleDeepLinkUrlIfAny(Intent a_intent) {
        if (a_intent == null) {
            return;
        }
        String deepLinkUrl = a_intent.getDataString();
        // Intents with no data, or an empty data string, are ignored.
        if (deepLinkUrl != null && !deepLinkUrl.isEmpty()) {
            deepLinkUrlDetected(deepLinkUrl);
        }
    }

    public void installAPK(String a_path) {
        File file = new File(a_path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;

        try {
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared for the app. Otherwise getUriForFile throws and the install is abandoned
            // before any intent is sent.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // Grants read and write access on the content URI to each activity that can handle the
        // install intent.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(intent);
    }

    public void showSplashScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onShowSplashScreen();
            }
        });
    }

    @Override
    public void hideSplashScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onHideSplashScreen();
            }
        });
    }

    private void onShowSplashScreen() {
        // Only one splash exists at a time; a call while one is showing does nothing.
        if (_mSplashScreen != null && _mSplashScreen.isShowing()) {
            return;
        }

        _mSplashScreen = new SplashScreenDialog(this);

        // The dialog has its own window, so immersive flags on the activity window do not hide the
        // bars over the splash.
        hideSystemUI(_mSplashScreen.getWindow());

        Window localWindow = _mSplashScreen.getWindow();
        if (localWindow != null) {
            // Like setVisibilityListener but for the dialog window; it reads _mSplashScreen at the
            // time of the callback.
            localWindow.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        hideSystemUI(_mSplashScreen.getWindow());
                    }
                }
            });
        }

        _mSplashScreen.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button
                    onBackPressed();
                }
                // Returning true consumes every key, so the dialog never closes itself on back and
                // passes no keys on.
                return true;
            }
        });

        _mSplashScreen.show();
    }

    private void onHideSplashScreen() {
        if (_mSplashScreen == null || !_mSplashScreen.isShowing()) {
            return;
        }

        // Dismissing stops the animation loop; the field is cleared so the next show builds a new
        // dialog.
        _mSplashScreen.dismiss();
        _mSplashScreen = null;
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setVisibilityListener(final Window localWindow) {
        if (localWindow != null) {
            localWindow.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        hideSystemUI(localWindow);
                    }
                }
            });
        }
    }

    private void hideSystemUI() {
        hideSystemUI(getWindow());
    }

    private void showSystemUI() {
        showSystemUI(getWindow());
    }

    private void hideSystemUI(Window a_window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return; // not supported for android < 4.4
        }

        if (a_window != null) {
            // With IMMERSIVE_STICKY a swipe reveals the bars for a while; once FULLSCREEN clears,
            // the visibility listeners set these flags again.
            a_window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void showSystemUI(Window a_window) {
        if (a_window != null) {
            a_window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public void requestLandscapeScreenOrientation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // USER_LANDSCAPE allows either landscape direction, subject to the user's
                // rotation-lock setting.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            }
        });
    }

    public void requestPortraitScreenOrientation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
        });
    }

    public void requestSensorScreenOrientation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        });
    }
}
