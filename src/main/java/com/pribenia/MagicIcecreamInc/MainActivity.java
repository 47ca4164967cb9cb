/*
 * Unity game activity that connects the Unity player to an ad-mediation manager and to Firebase
 * and Facebook analytics. Unity calls showAds, closeAds, isLoaded and logEvent with JSON strings
 * or ad type numbers, and these drive AdsUtils or the Facebook event logger. Ad events come back
 * through the listener registered in initAds, are turned into JSON and pushed to Unity through
 * SendMessage2u3d. initAds runs in onCreate after activity is set, and onResume and onPause
 * forward the lifecycle to AdsUtils. The impression counters are instance state that only the
 * listener updates.
 */
package com.pribenia.MagicIcecreamInc;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.feiyue.sdk.a.AdsUtils;
import com.feiyue.sdk.a.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    FirebaseAnalytics mFirebaseAnalytics;
    MainActivity activity;
    /**
     * Counts reward-video impressions from real platforms (not NOAD) since the last "ViewAdOver13"
     * event, and is reset to 0 when it reaches 13.
     */
    int rewardVideoViews=0;
    /**
     * Counts interstitial impressions from real platforms, reset to 0 after each "ViewAd2" event
     * at 2.
     */
    int interstitialViews=0;
    AppEventsLogger appEventsLogger;
    int reward=0;
    /**
     * Last adPlace read from a showAds request, and -1 until the first request.
     */
    int adPlace=-1;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initAds, which passes activity to AdsUtils.init and whose
        // callbacks use it for toasts.
        activity=this;
        initAds();
        //初始化firbase API
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        appEventsLogger = AppEventsLogger.newLogger(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to AdsUtils, paired with the pause forwarding in onPause.
        AdsUtils.getInstance().onResume(this);
    }
    /**
     * Holds the "language_country" keys for which isEU answers "1". The static block fills it once
     * and all instances share it.
     */
    static Set<String> set=new HashSet<>();
    /**
     * Builds the key from the default locale, so German/Germany gives "de_DE" and returns "1",
     * while English/US gives "en_US" and returns "0". Only the locale setting is used. If reading
     * the locale throws, it falls back to "1".
     */
    public String isEU(){
        try {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            return set.contains(language + "_" + country) ? "1" : "0";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "1";
    }
    static{
        set.add("de_AT");//Austria
        set.add("fr_BE");//Belgium
        set.add("nl_BE");//Belgium
        set.add("bg_BG");//Bulgaria
        set.add("hr_HR");//Croatia
        set.add("cs_CZ");//Czech Republic
        set.add("da_DK");//Denmark
        set.add("da_FO");//Denmark
        set.add("da_GL");//Denmark
        set.add("et_EE");//Estonia
        set.add("fi_FI");//Finland
        set.add("fr_FR");//France
        set.add("fr_PM");//France
        set.add("fr_AN");
        set.add("fr_AN");
        set.add("fr_ANT");
        set.add("fr_ANT");
        set.add("fr_WF");//France  (Wallis et Futuna)
        set.add("fr_NC");//France  (New Caledonia)
        set.add("fr_PF");//France  (French Polynesia)
        set.add("fr_IO");
        set.add("fr_BIOT");
        set.add("de_DE");//Germany
        set.add("el_GR");//Greece
        set.add("hu_HU");//Hungary
        set.add("en_IE");//Ireland
        set.add("it_IT");//Italy
        set.add("lv_LV");//Latvia
        set.add("lt_LT");//Lithuania
        set.add("fr_LU");//Luxembourg
        set.add("nl_NL");//Netherlands
        set.add("pl_PL");//Poland
        set.add("pt_PT");//Portugal
        set.add("ro_RO");//Romania
        set.add("sk_SK");//Slovakia
        set.add("sl_SI");//Slovenia
        set.add("es_ES");//Spain
        set.add("sv_SE");//Sweden
        set.add("en_GB");//United Kingdom
        set.add("en_GB");//United Kingdom
        set.add("en_GI");//United Kingdom（Gibraltar）
        set.add("en_KY");//cayman islands
        set.add("en_CYM");//cayman islands
        set.add("en_VG");//British Virgin Island
        set.add("en_GI");
        set.add("en_MS");//Montserrat
        set.add("en_TC");
        set.add("en_FK");//Falkland Islands
        set.add("is_IS");//Iceland
        set.add("de_LI");//Liechtenstein
        set.add("nb_NO");//Norway
    }
    public void initAds(){
        AdsUtils.getInstance().setInterstitialsCheckTime(10000);
        AdsUtils.getInstance().setRewardVideoCheckTime(10000);
        // Passes three platform lists to AdsUtils in the order written: the first for banners, the
        // second for interstitials and the third for reward videos.
        AdsUtils.getInstance().setAdSequence(
                new int[] {
                        AdsUtils.AdPlatform.ADMOB_BANNER.getValue()
                },
                new int[]{
                        AdsUtils.AdPlatform.FBADS_INTERSTITIAL.getValue(),
                        AdsUtils.AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue(),
                        AdsUtils.AdPlatform.UNITYADS_VIDEO.getValue(),
                        AdsUtils.AdPlatform.ADMOB_INTERSTITIAL.getValue()
                },
                new int[]{
                        AdsUtils.AdPlatform.FBADS_REWARDVIDEO.getValue(),
                        AdsUtils.AdPlatform.ADMOB_REWARDVIDEO.getValue(),
                        AdsUtils.AdPlatform.UNITYADS_REWARDVIDEO.getValue()
                });
        // The listener turns each ad event into a JSON message for Unity. msgType 0 reports
        // availability, 1 a reward, and 2 a play status (1 on impression, 0 on close). Each
        // message carries the adType as the enum ordinal and the function "receivedAdMsg".
        AdsUtils.getInstance().init(activity, new AdsUtils.AdsUtilsListener() {
            @Override
            public void onLoaded(AdsUtils.AdType adType, AdsUtils.AdPlatform adPlatform) {
            }

            @Override
            public void onReward(AdsUtils.AdType adType, AdsUtils.AdPlatform adPlatform,int reward) {
                // A reward of zero or less sends nothing to Unity.
                if(reward>0){
                    try {
                        JSONObject result = new JSONObject();
                        result.put("msgType",1);
                        result.put("adType",adType.ordinal());
                        result.put("reward",reward);
                        result.put("function","receivedAdMsg");
                        SendMessage2u3d("receivedAdMsg",result.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onClose(AdsUtils.AdType adType, AdsUtils.AdPlatform adPlatform) {
                try {
                    JSONObject result=new JSONObject();
                    result.put("msgType",2);
                    result.put("adType",adType.ordinal());
                    result.put("adPlatform",adPlatform.getValue());
                    result.put("adPlayStatus",0);
                    result.put("function","receivedAdMsg");
                    SendMessage2u3d("ReceiveMessage",result.toString());
                    // Shows a toast only in test mode when the closed ad's platform is NOAD.
                    if(adPlatform.getValue()==AdsUtils.AdPlatform.NOAD.getValue() && AdsUtils.TEST_MODE){
                        showToast(adPlatform + " no ad");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(AdsUtils.AdType adType, AdsUtils.AdPlatform adPlatform, String msg) {
            }

            @Override
            public void onImpression(AdsUtils.AdType adType, AdsUtils.AdPlatform adPlatform) {
                try {

                    JSONObject result=new JSONObject();
                    result.put("msgType",2);
                    result.put("adType",adType.ordinal());
                    result.put("adPlatform",adPlatform.getValue());
                    result.put("adPlayStatus",1);
                    result.put("function","receivedAdMsg");
                    SendMessage2u3d("ReceiveMessage",result.toString());
                    // Logged for every impression, NOAD ones included, before the counters below
                    // filter them.
                    logAdImpressionEvent(adType.name());
                    //计算广告播放次数，每13次播放就上传一次
                    if(adType==AdsUtils.AdType.REWARDVIDEO && adPlatform!=AdsUtils.AdPlatform.NOAD)
                        rewardVideoViews++;
                    // The check runs on every impression but fires only on the step that reaches
                    // 13. For example, the 13th counted reward video moves the counter from 12 to
                    // 13, logs "ViewAdOver13" and resets it to 0.
                    if(rewardVideoViews>=13) {
                        appEventsLogger.logEvent("ViewAdOver13");
                        rewardVideoViews=0;
                    }
                    if(adType==AdsUtils.AdType.INTERSTITIAL && adPlatform!=AdsUtils.AdPlatform.NOAD)
                        interstitialViews++;
                    // Every second counted interstitial logs "ViewAd2" and resets the counter.
                    if(interstitialViews>=2) {
                        appEventsLogger.logEvent("ViewAd2");
                        interstitialViews=0;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdStatus(AdsUtils.AdType adType, int status) {
                try {
                    JSONObject result=new JSONObject();
                    result.put("msgType",0);
                    result.put("adType",adType.ordinal());
                    // The status from AdsUtils is passed through unchanged as hasAd.
                    result.put("hasAd",status);
                    result.put("function","receivedAdMsg");
                    SendMessage2u3d("ReceiveMessage",result.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    public  void IsReay(){
    }
    /**
     * Expects JSON such as {"adType":2,"adPlace":5}, where 0 is a banner, 1 an interstitial and 2
     * a reward video. The place is set on AdsUtils before each show. Any other type shows nothing.
     */
    public void showAds(String data) {
        try {
            Logger.d(this, "showAds " + data);
            reward=0;
            JSONObject request = new JSONObject(data);
            int adType = request.getInt("adType");
            adPlace=request.getInt("adPlace");
            if(adType==0){
                //Banner
                AdsUtils.getInstance().setAdPlace(adPlace);
                AdsUtils.getInstance().showBannerAd();
            }else if(adType==1){
                AdsUtils.getInstance().setAdPlace(adPlace);
                AdsUtils.getInstance().showInterstitialAd();
            }else if(adType==2){
                AdsUtils.getInstance().setAdPlace(adPlace);
                AdsUtils.getInstance().showRewardeVideodAd();
            }
            // Maps the number to an AdType by ordinal. A number outside the enum's range throws
            // here and the catch swallows it, so no click event is logged. A missing key throws
            // JSONException before anything is shown.
            logAdClickEvent(AdsUtils.AdType.values()[adType].name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only adType 0 (banner) is closed, and other types are parsed and ignored.
     */
    public void closeAds(String data) {
        try {
            Logger.d(this, "closeAds " + data);
            JSONObject request = new JSONObject(data);
            int adType = request.getInt("adType");
            if(adType==0){
                //Banner
                AdsUtils.getInstance().closeBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad type is an int compared against AdType ordinals. The check runs later on the UI
     * thread, so the answer reaches Unity asynchronously with function "AdsControllerState" and
     * status 1 or 0. An unknown type reports 0.
     */
    public void isLoaded(final int adType) {
        Logger.d(this,"isLoaded " + adType);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean status = false;
                if (adType == AdsUtils.AdType.BANNER.ordinal()) {
                    status = AdsUtils.getInstance().isLoadedBanner();
                } else if (adType == AdsUtils.AdType.INTERSTITIAL.ordinal()) {
                    status = AdsUtils.getInstance().isLoadedInterstitial();
                }
                else if (adType == AdsUtils.AdType.REWARDVIDEO.ordinal()) {
                    status = AdsUtils.getInstance().isLoadedReawrdVideo();
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("adType", adType);
                    result.put("status", status?1:0);
                    result.put("function", "AdsControllerState");
                    SendMessage2u3d("ReceiveMessage", result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public static void SendMessage2u3d(String gameObject, String data) {
        Logger.d("feiyueSDKa", "SendMessage2u3d " + data);
        // Every message goes to the same Unity object "SDKSupervisorDemo" and method
        // "ReceiveMessage", and the JSON's function field tells the receiver what kind of message
        // it is.
        UnityPlayer.UnitySendMessage("SDKSupervisorDemo", "ReceiveMessage", data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsUtils.getInstance().onPause(this);
    }
    /**
     * Posts to the UI thread because a Toast must be shown from a Looper thread, so ad callbacks
     * can call this from any thread.
     */
    public void showToast(final String msg){
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Dispatches on the JSON "type" field. An unknown type logs nothing, and missing or wrongly
     * typed fields throw into the catch. A purchase such as
     * {"type":"purchase","price":0.99,"status":1} is logged as 0.99 USD, and any status other than
     * 1 is dropped.
     */
    public void logEvent(String data){
        try {
            Logger.d(this, "logEvent " + data);
            JSONObject request = new JSONObject(data);
            String type=request.getString("type");
            if ("purchase".equals(type)) {
                double price =request.getDouble("price");
                int status =request.getInt("status");
               if(status == 1) appEventsLogger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));
            }else if ("level".equals(type)) {
                String level =request.getString("level");
                Bundle parameters = new Bundle();
                parameters.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
                appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, parameters);
            } else if ("trutorial".equals(type)) {
                int success =request.getInt("success");
                Bundle parameters = new Bundle();
                parameters.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success);
                appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, parameters);
            }else if("unlock".equals(type)){
                int line =request.getInt("line");
                // For example, {"type":"unlock","line":3} logs the event "levelUp3".
                appEventsLogger.logEvent("levelUp" + line);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // 打开广告的事件
    public void logAdClickEvent(String ad_type) {
        // showAds calls this with the AdType name, such as "REWARDVIDEO", under the parameter
        // ad_type.
        Bundle parameters = new Bundle();
        parameters.putString("ad_type", ad_type);
        appEventsLogger.logEvent("AdClick", parameters);
    }
    // 广告展示上报
    public void logAdImpressionEvent(String ad_type) {
        // onImpression calls this with the AdType name for every impression.
        Bundle parameters = new Bundle();
        parameters.putString("ad_type", ad_type);
        appEventsLogger.logEvent("AdImpression", parameters);
    }
}
