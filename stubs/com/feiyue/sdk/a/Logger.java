// Stand-in for the ad SDK's logger: writes to Android's log.
package com.feiyue.sdk.a;

import android.util.Log;

public class Logger {
    /** The tag is the string given, or else the object's class name. */
    public static void d(Object tag, String msg) {
        Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), msg);
    }
}
