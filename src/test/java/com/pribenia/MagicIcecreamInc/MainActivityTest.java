/*
 * Robolectric tests that start the app through the host launcher, then check what MainActivity
 * sends to the game, to the Facebook logger, to the Android log and as toasts. Before each launch,
 * launch() points System.out at a buffer. The UnityPlayer stub prints every UnitySendMessage
 * there, and received() reads and empties that buffer. After startup the activity's logger is
 * replaced with a Mockito mock, so events logged during launch reach the real logger and events
 * logged later reach the mock. AdsUtils is one instance for the whole process, so ad sequences a
 * test sets stay on it afterwards. restore() resets only TEST_MODE and stdout.
 */
package com.pribenia.MagicIcecreamInc;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.feiyue.sdk.a.AdsUtils;
import com.firebase.jobdispatcher.JobService;
import com.unity3d.player.UnityPlayer;

import host.Start;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The UnityPlayer stub prints gameObject + "." + method + " " + message, so this prefix marks
     * one message sent to that object's ReceiveMessage.
     */
    private static final String TO_GAME = "SDKSupervisorDemo.ReceiveMessage ";
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream game = new ByteArrayOutputStream();
    private final AppEventsLogger events = mock(AppEventsLogger.class);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AppEventsLogger madeLogger;

    @Before
    public void launch() {
        // Autoflush writes each println into the buffer at once. The redirect must come before
        // launch, because the startup availability messages are printed during launch.
        System.setOut(new PrintStream(game, true));
        controller = Start.launch();
        activity = controller.get();
        // Keeps the logger made during startup so the first test can check that one was made.
        // Replacing it with the mock means later verify calls see only calls made after launch.
        madeLogger = activity.appEventsLogger;
        activity.appEventsLogger = events;
    }

    @After
    public void restore() {
        System.setOut(stdout);
        // TEST_MODE is a static field, so without this reset a test that sets it would affect
        // every later test.
        AdsUtils.TEST_MODE = false;
    }

    /** What the game received since the last call, one message a line. */
    private String received() {
        String text = game.toString();
        // The reset makes each call return only what arrived since the previous call, so tests
        // call received() first to drop the startup messages.
        game.reset();
        return text;
    }

    private static Bundle param(String key, Object value) {
        // Matches a Bundle whose key holds a value equal to the given one. The types must agree:
        // param(key, 1) needs the Integer 1 and does not match the String "1". argThat registers a
        // matcher and returns null, so param only works inline inside a verify argument list.
        return argThat(bundle -> value.equals(bundle.get(key)));
    }

    private static String log(String tag) {
        // Joins the messages of every entry under that tag, oldest first, with single spaces,
        // giving for example "pause resume".
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining(" "));
    }

    private void show(int adType) {
        // Ad kinds follow the AdType order: 0 is BANNER, 1 INTERSTITIAL and 2 REWARDVIDEO, as the
        // ad_type checks below confirm. The place is always 4.
        activity.showAds("{\"adType\":" + adType + ",\"adPlace\":4}");
    }

    @Test
    public void startSetsUpSdksAndReportsAvailability() {
        assertEquals("initialized for com.pribenia.MagicIcecreamInc", log("AudienceNetworkAds"));
        // The Unity view must be the first child of the content frame.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertEquals("analytics collection on", log("FirebaseAnalytics"));
        assertNotNull(madeLogger);
        String messages = received();
        // Kinds 0 to 2 must each be reported once at startup with hasAd 1.
        for (int kind = 0; kind < 3; kind++) {
            assertTrue(messages.contains(TO_GAME + "{\"msgType\":0,\"adType\":" + kind + ",\"hasAd\":1,"));
        }
    }

    @Test
    public void isEuMatchesLanguageAndCountry() {
        // These cases fix the expected strings: de-AT gives "1", en-AT gives "0", en-FK gives "1"
        // and en-US gives "0". The default locale stays US afterwards.
        Locale.setDefault(new Locale("de", "AT"));
        assertEquals("1", activity.isEU());
        Locale.setDefault(new Locale("en", "AT"));
        assertEquals("0", activity.isEU());
        Locale.setDefault(new Locale("en", "FK"));
        assertEquals("1", activity.isEU());
        Locale.setDefault(Locale.US);
        assertEquals("0", activity.isEU());
    }

    @Test
    public void showAdsShowsEachKindAndSendsItsCallbacks() {
        received();
        show(2);
        // A reward video produces three messages in this order: shown (adPlayStatus 1), reward 1,
        // then closed (adPlayStatus 0). Platform 6 is the stub's FBADS_REWARDVIDEO.
        assertEquals(TO_GAME + "{\"msgType\":2,\"adType\":2,\"adPlatform\":6,\"adPlayStatus\":1,\"function\":\"receivedAdMsg\"}\n"
                + TO_GAME + "{\"msgType\":1,\"adType\":2,\"reward\":1,\"function\":\"receivedAdMsg\"}\n"
                + TO_GAME + "{\"msgType\":2,\"adType\":2,\"adPlatform\":6,\"adPlayStatus\":0,\"function\":\"receivedAdMsg\"}\n",
                received());
        verify(events).logEvent(eq("AdImpression"), param("ad_type", "REWARDVIDEO"));
        verify(events).logEvent(eq("AdClick"), param("ad_type", "REWARDVIDEO"));
        show(1);
        // Platform 5 is FBADS_INTERSTITIAL; for the banner below, platform 1 is ADMOB_BANNER.
        assertTrue(received().startsWith(TO_GAME + "{\"msgType\":2,\"adType\":1,\"adPlatform\":5,\"adPlayStatus\":1,"));
        verify(events).logEvent(eq("AdClick"), param("ad_type", "INTERSTITIAL"));
        show(0);
        assertTrue(received().startsWith(TO_GAME + "{\"msgType\":2,\"adType\":0,\"adPlatform\":1,\"adPlayStatus\":1,"));
        verify(events).logEvent(eq("AdClick"), param("ad_type", "BANNER"));
        // The stub logs through Logger with itself as the tag, so its entries are filed under the
        // class name "AdsUtils".
        assertTrue(log("AdsUtils").contains("show BANNER at place 4"));
    }

    @Test
    public void showAdsWithAMissingKeyShowsNothing() {
        received();
        // Each call lacks one of the two keys.
        activity.showAds("{\"adType\":2}");
        activity.showAds("{\"adPlace\":1}");
        assertEquals("", received());
        verifyNoInteractions(events);
    }

    @Test
    public void impressionsAreCountedPerKindButNotFromNoAd() {
        show(1);
        verify(events, never()).logEvent("ViewAd2");
        show(1);
        // ViewAd2 appears only at the second interstitial impression. ViewAdOver13 appears only at
        // the thirteenth reward video, counted apart from the two interstitials shown earlier.
        verify(events).logEvent("ViewAd2");
        for (int i = 0; i < 12; i++) show(2);
        verify(events, never()).logEvent("ViewAdOver13");
        show(2);
        verify(events).logEvent("ViewAdOver13");
        // Value 0 puts NOAD first for interstitials, and the stub then reports impressions from
        // NOAD. The plain verify below still requires ViewAd2 exactly once after two more
        // interstitials.
        AdsUtils.getInstance().setAdSequence(new int[0], new int[] {AdsUtils.AdPlatform.NOAD.getValue()}, new int[0]);
        show(1);
        show(1);
        verify(events).logEvent("ViewAd2");
    }

    @Test
    public void closeFromNoAdShowsToastOnlyInTestMode() {
        // With every sequence empty, the stub's show sends onClose with NOAD and no impression, so
        // the game gets only a close with platform 0.
        AdsUtils.getInstance().setAdSequence(new int[0], new int[0], new int[0]);
        received();
        show(1);
        assertEquals(TO_GAME + "{\"msgType\":2,\"adType\":1,\"adPlatform\":0,\"adPlayStatus\":0,\"function\":\"receivedAdMsg\"}\n", received());
        assertNull(ShadowToast.getLatestToast());
        // The toast text must read "NOAD no ad".
        AdsUtils.TEST_MODE = true;
        show(2);
        assertEquals("NOAD no ad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeAdsClosesOnlyTheBanner() {
        // The banner is shown first so that the stub holds a platform to close.
        show(0);
        received();
        activity.closeAds("{\"adType\":1}");
        assertEquals("", received());
        activity.closeAds("{\"adType\":0}");
        assertEquals(TO_GAME + "{\"msgType\":2,\"adType\":0,\"adPlatform\":1,\"adPlayStatus\":0,\"function\":\"receivedAdMsg\"}\n", received());
    }

    @Test
    public void isLoadedRepliesFromTheUiThread() throws Exception {
        received();
        // This local thread named game hides the buffer field only inside this method; received()
        // still reads the field. isLoaded runs off the main thread here.
        Thread game = new Thread(() -> activity.isLoaded(2));
        game.start();
        game.join();
        assertEquals("", received());
        // Robolectric's main looper runs posted work only when idled, so the reply appears only
        // after this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TO_GAME + "{\"adType\":2,\"status\":1,\"function\":\"AdsControllerState\"}\n", received());
    }

    @Test
    public void logEventLogsEachTypesEvent() {
        activity.logEvent("{\"type\":\"purchase\",\"price\":0.99,\"status\":1}");
        // BigDecimal.equals compares scale as well, so the price must come through as "0.99" with
        // scale 2. "0.990" would not match.
        verify(events).logPurchase(new BigDecimal("0.99"), Currency.getInstance("USD"));
        activity.logEvent("{\"type\":\"level\",\"level\":\"7\"}");
        verify(events).logEvent(eq(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL), param(AppEventsConstants.EVENT_PARAM_LEVEL, "7"));
        activity.logEvent("{\"type\":\"trutorial\",\"success\":1}");
        verify(events).logEvent(eq(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL), param(AppEventsConstants.EVENT_PARAM_SUCCESS, 1));
        activity.logEvent("{\"type\":\"unlock\",\"line\":3}");
        verify(events).logEvent("levelUp3");
    }

    @Test
    public void logEventSkipsUnpaidPurchasesAndUnknownTypes() {
        // A purchase with status 0 and an unknown type must both leave the logger untouched.
        activity.logEvent("{\"type\":\"purchase\",\"price\":0.99,\"status\":0}");
        activity.logEvent("{\"type\":\"bonus\",\"line\":3}");
        verifyNoInteractions(events);
    }

    @Test
    public void showToastShowsTheText() {
        activity.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseAndResumeReachUnityAndAds() {
        // Clears the startup entries so that only lifecycle entries remain.
        ShadowLog.clear();
        controller.pause();
        assertEquals("pause", log("Unity"));
        assertEquals("onPause", log("AdsUtils"));
        controller.resume();
        assertEquals("pause resume", log("Unity"));
        assertEquals("onPause onResume", log("AdsUtils"));
    }

    @Test
    public void jobServiceRunsTheJobAndStops() {
        // The stub JobService runs the job only for ACTION_EXECUTE and calls stopSelf(startId)
        // when onStartJob returns false. startCommand passes flags 0 and startId 1.
        MyJobService service = Robolectric.buildService(MyJobService.class, new Intent(JobService.ACTION_EXECUTE))
                .create().startCommand(0, 1).get();
        assertEquals("Performing long running task in scheduled job", log("MyJobService"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
