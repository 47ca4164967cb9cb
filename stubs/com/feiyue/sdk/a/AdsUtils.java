// Stand-in for the ad mediation SDK (an ad service, not rebuilt): it serves a placeholder ad from
// the first platform in each kind's sequence and reports it to the listener as the SDK would.
package com.feiyue.sdk.a;

import android.app.Activity;

public class AdsUtils {
    public static boolean TEST_MODE = false;
    private static final AdsUtils INSTANCE = new AdsUtils();
    private static final int REWARD = 1;

    public enum AdType { BANNER, INTERSTITIAL, REWARDVIDEO }

    public enum AdPlatform {
        NOAD(0), ADMOB_BANNER(1), ADMOB_INTERSTITIAL(2), ADMOB_VIDEOINTERSTITIAL(3), ADMOB_REWARDVIDEO(4),
        FBADS_INTERSTITIAL(5), FBADS_REWARDVIDEO(6), UNITYADS_VIDEO(7), UNITYADS_REWARDVIDEO(8);

        private final int value;

        AdPlatform(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface AdsUtilsListener {
        void onLoaded(AdType adType, AdPlatform adPlatform);
        void onReward(AdType adType, AdPlatform adPlatform, int reward);
        void onClose(AdType adType, AdPlatform adPlatform);
        void onError(AdType adType, AdPlatform adPlatform, String msg);
        void onImpression(AdType adType, AdPlatform adPlatform);
        void onAdStatus(AdType adType, int status);
    }

    private int[][] sequences = {{}, {}, {}};
    private AdsUtilsListener listener;
    private int adPlace;
    private AdPlatform banner;

    public static AdsUtils getInstance() {
        return INSTANCE;
    }

    public void setInterstitialsCheckTime(int millis) {
        Logger.d(this, "interstitials check time " + millis);
    }

    public void setRewardVideoCheckTime(int millis) {
        Logger.d(this, "reward video check time " + millis);
    }

    public void setAdSequence(int[] banner, int[] interstitial, int[] rewardVideo) {
        sequences = new int[][] {banner, interstitial, rewardVideo};
    }

    public void init(Activity activity, AdsUtilsListener listener) {
        this.listener = listener;
        Logger.d(this, "init for " + activity.getClass().getSimpleName());
        for (AdType kind : AdType.values()) listener.onAdStatus(kind, isLoaded(kind) ? 1 : 0);
    }

    public void onResume(Activity activity) {
        Logger.d(this, "onResume");
    }

    public void onPause(Activity activity) {
        Logger.d(this, "onPause");
    }

    public void setAdPlace(int adPlace) {
        this.adPlace = adPlace;
        Logger.d(this, "ad place " + adPlace);
    }

    public void showBannerAd() {
        banner = show(AdType.BANNER);
    }

    public void showInterstitialAd() {
        AdPlatform platform = show(AdType.INTERSTITIAL);
        if (platform != null) listener.onClose(AdType.INTERSTITIAL, platform);
    }

    public void showRewardeVideodAd() {
        AdPlatform platform = show(AdType.REWARDVIDEO);
        if (platform == null) return;
        listener.onReward(AdType.REWARDVIDEO, platform, REWARD);
        listener.onClose(AdType.REWARDVIDEO, platform);
    }

    public void closeBannerAd() {
        Logger.d(this, "close banner " + banner);
        if (banner == null) return;
        listener.onClose(AdType.BANNER, banner);
        banner = null;
    }

    public boolean isLoadedBanner() {
        return isLoaded(AdType.BANNER);
    }

    public boolean isLoadedInterstitial() {
        return isLoaded(AdType.INTERSTITIAL);
    }

    public boolean isLoadedReawrdVideo() {
        return isLoaded(AdType.REWARDVIDEO);
    }

    private boolean isLoaded(AdType kind) {
        return listener != null && sequences[kind.ordinal()].length > 0;
    }

    /** Shows the placeholder ad of that kind and returns its platform, or null when there is none. */
    private AdPlatform show(AdType kind) {
        Logger.d(this, "show " + kind + " at place " + adPlace);
        if (!isLoaded(kind)) {
            listener.onClose(kind, AdPlatform.NOAD);
            return null;
        }
        int value = sequences[kind.ordinal()][0];
        for (AdPlatform platform : AdPlatform.values()) {
            if (platform.getValue() == value) {
                listener.onImpression(kind, platform);
                return platform;
            }
        }
        return null;
    }
}
