// Stand-in for Firebase Analytics (not served here): one instance a process that keeps and logs
// whether collection is on.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.d("FirebaseAnalytics", "analytics collection " + (enabled ? "on" : "off"));
    }
}
