// Stand-in for Audience Network (an ad service, not rebuilt): records and logs its initialisation.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
        Log.d("AudienceNetworkAds", "initialized for " + context.getPackageName());
    }
}
