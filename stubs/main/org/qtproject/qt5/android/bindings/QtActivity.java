/*
 * Stand-in for Qt's Android bindings (not served): the Activity that hosts the Qt program. No Qt
 * program is loaded here, so it is a plain Activity.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {

    /** Qt's own splash screen; there is none without the Qt program. */
    public void hideSplashScreen() {
    }
}
