// Stand-in for Audience Network (an ad service, not rebuilt): logs its initialisation.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        // This only logs; the real initialize starts the Audience Network SDK.
        Log.d("AudienceNetworkAds", "initialized for " + context.getPackageName());
    }
}
