/*
 * Stand-in for Qt's Android bindings (not served): the Application that hands Android callbacks
 * to the Qt program's delegate. No delegate is loaded here, so nothing is invoked.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Application;

public class QtApplication extends Application {

    public static class InvokeResult {
        public boolean invoked = false;
    }

    public static InvokeResult invokeDelegate(Object... a_args) {
        return new InvokeResult();
    }
}
