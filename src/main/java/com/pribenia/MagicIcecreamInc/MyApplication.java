/*
 * Multidex-enabled application class that initializes the Facebook Audience Network SDK when the
 * process starts.
 */
package com.pribenia.MagicIcecreamInc;

import android.support.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends MultiDexApplication {

  @Override
  public void onCreate() {
    super.onCreate();
      AudienceNetworkAds.initialize(this);
  }
}
