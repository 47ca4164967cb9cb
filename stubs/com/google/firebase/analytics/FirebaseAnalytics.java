// Stand-in for Firebase Analytics (not served here): one instance a process that logs whether
// collection is on.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // This only logs; the real call turns collection on or off.
        Log.d("FirebaseAnalytics", "analytics collection " + (enabled ? "on" : "off"));
    }
}
