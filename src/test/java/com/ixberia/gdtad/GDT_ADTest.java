/*
 * Checks GDT_AD, the ad bridge, against the stub SDK classes. It covers config parsing and the
 * one-second init callback, each ad type's load, show, hide, close and reload timing, no-fill
 * retries, and event reporting. Each test starts from UnityHost.start. Stub answers wait on the
 * paused main looper, so a test calls idle before checking readiness flags, the views under the
 * content view, SDK log lines and Unity messages. initOnly narrows init to one ad type, so other
 * loads neither add views nor change message counts.
 */
package com.ixberia.gdtad;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.ixberia.UnityHost.CONFIG;
import static com.ixberia.UnityHost.find;
import static com.ixberia.UnityHost.idle;
import static com.ixberia.UnityHost.logs;
import static com.ixberia.UnityHost.messages;
import static com.ixberia.UnityHost.sent;
import static java.util.Collections.frequency;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixberia.UnityHost;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GDT_ADTest {
    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() throws ReflectiveOperationException {
        activity = UnityHost.start();
    }

    /** CONFIG with every slot id but the one named left empty. */
    private void initOnly(String key) throws JSONException {
        // Blanking the other ids instead of removing them matters: a missing key stops init at a
        // JSONException, while an empty id only skips that type.
        JSONObject config = new JSONObject(CONFIG);
        for (String slot : new String[] {"BannerCodeID", "SplashCodeID", "InterteristalCodeID", "CubeCodeID",
                "RewardVideoCodeID", "NativeExpressID"}) {
            if (!slot.equals(key)) config.put(slot, "");
        }
        GDT_AD.init(config.toString());
        // Tests inspect this view for what the bridge added under it during init, such as the
        // splash container and ad views.
        content = activity.findViewById(android.R.id.content);
    }

    @Test
    public void initStartsTheSdkLoadsEveryAdTypeAndCallsBackAfterOneSecond() {
        GDT_AD.init(CONFIG);
        // The SDK is started with the app id during init itself, before any looper idle.
        assertEquals(List.of("init 1110"), logs("GDTAdSdk"));
        assertTrue(messages().contains("AdLog =====广点通_AD=====广点通初始化"));
        // At 999 ms every configured type has loaded, since the stub loads answer with zero delay,
        // yet the init callback is still pending; full-screen video is not ready.
        idle(999);
        assertTrue(GDT_AD.isBannerReady());
        assertTrue(GDT_AD.isInterstitialReady());
        assertTrue(GDT_AD.isRewardVideoReady());
        assertTrue(GDT_AD.isExpressFeedReady());
        assertTrue(GDT_AD.isCubeReady());
        assertFalse(GDT_AD.isFullScreenVideoReady());
        assertFalse(sent("InitCallBack"));
        // The callback lands at exactly 1000 ms, with an empty text after the method name.
        idle(1);
        assertTrue(messages().contains("InitCallBack "));
    }

    @Test
    public void initStopsAtAMissingKeyAndSkipsAnEmptyId() throws JSONException {
        JSONObject config = new JSONObject(CONFIG);
        // With the key removed, init fails before the SDK starts: the exception text goes to Unity
        // and no callback follows, even after two seconds.
        config.remove("CubeCodeID");
        GDT_AD.init(config.toString());
        idle(2000);
        assertTrue(sent("JSONException: No value for CubeCodeID"));
        assertTrue(logs("GDTAdSdk").isEmpty());
        assertFalse(sent("InitCallBack"));

        // JSONObject.put returns the same object, so this one expression restores the cube id and
        // blanks the banner id.
        GDT_AD.init(config.put("CubeCodeID", "c1").put("BannerCodeID", "").toString());
        idle(1000);
        // An empty id skips only that type; the others load and the callback still comes.
        assertTrue(sent("BannerAdId 为空 跳过加载"));
        assertFalse(GDT_AD.isBannerReady());
        assertTrue(GDT_AD.isCubeReady());
        assertTrue(sent("InitCallBack"));
    }

    @Test
    public void adLoadsAskUnitysActivityForThePermissions() throws JSONException {
        initOnly("BannerCodeID");
        // A load asks Unity's activity, not the application, for both permissions, with request
        // code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(1, request.requestCode);
    }

    @Test
    public void splashCoversTheActivityUntilDismissed() throws JSONException {
        initOnly("SplashCodeID");
        // The bridge puts a FrameLayout first under content as the splash container; it stays
        // empty until the splash answer runs at idle(0).
        FrameLayout container = (FrameLayout) content.getChildAt(0);
        idle(0);
        assertEquals(1, container.getChildCount());
        assertTrue(sent("开屏成功!"));
        // The stub only calls onADDismissed after SHOW_MILLIS, so the emptied container shows that
        // the bridge removes the splash view itself.
        idle(SplashAD.SHOW_MILLIS);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerShowsAndHidesAtTheBottomOnceLoaded() throws JSONException {
        initOnly("BannerCodeID");
        idle(0);
        assertTrue(GDT_AD.isBannerReady());
        UnifiedBannerView banner = find(content, UnifiedBannerView.class);
        // The banner sits inside a frame placed at bottom centre and starts hidden, so loading
        // alone shows nothing.
        View frame = (View) banner.getParent();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
        assertEquals(View.GONE, banner.getVisibility());
        GDT_AD.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        GDT_AD.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsOnceClosesAndLoadsTheNextTenSecondsLater() throws JSONException {
        initOnly("InterteristalCodeID");
        idle(0);
        assertTrue(GDT_AD.isInterstitialReady());
        GDT_AD.showInterteristal();
        // A second show before the looper runs still gives one close, so the bridge does not show
        // the same interstitial twice.
        GDT_AD.showInterteristal();
        idle(0);
        assertEquals(1, frequency(messages(), "InterstitialClose "));
        // For 9999 ms after the close it is not ready; the next load is queued for the ten-second
        // mark and answers at once.
        idle(9999);
        assertFalse(GDT_AD.isInterstitialReady());
        idle(1);
        assertTrue(GDT_AD.isInterstitialReady());
    }

    @Test
    public void rewardedVideoRewardsAndClosesOncePerShowThenReloads() throws JSONException {
        initOnly("RewardVideoCodeID");
        idle(0);
        assertTrue(GDT_AD.isRewardVideoReady());
        // Sixty seconds between load and show is well inside the stub's validity of 30 × 60 × 1000
        // = 1,800,000 ms, so the show goes ahead.
        idle(60000);
        GDT_AD.showRewardVideo();
        GDT_AD.showRewardVideo();
        idle(0);
        // As with the interstitial, the repeated show gives only one reward and one close.
        assertEquals(1, frequency(messages(), "RewardCallBack true"));
        assertEquals(1, frequency(messages(), "RewardClose true"));
        // Readiness is asked twice here, yet the reload message below is still expected only once.
        assertFalse(GDT_AD.isRewardVideoReady());
        assertFalse(GDT_AD.isRewardVideoReady());
        // Within 3000 ms the reload runs once and its ad is ready; showing it then brings the
        // close count to two.
        idle(3000);
        assertEquals(1, frequency(messages(), "AdLog =====广点通_AD=====重新加载激励中...:r1"));
        assertTrue(GDT_AD.isRewardVideoReady());
        GDT_AD.showRewardVideo();
        idle(0);
        assertEquals(2, frequency(messages(), "RewardClose true"));
    }

    @Test
    public void anExpiredRewardedVideoIsNotShownAndIsReloaded() throws JSONException {
        initOnly("RewardVideoCodeID");
        idle(0);
        // The ad loaded at time zero. At VALID_MILLIS − 1001 = 1,798,999 ms, with 1001 ms of
        // validity left, it still reports ready; one millisecond later, with 1000 ms left, the
        // show is refused as expired.
        idle(RewardVideoAD.VALID_MILLIS - 1001);
        assertTrue(GDT_AD.isRewardVideoReady());
        idle(1);
        GDT_AD.showRewardVideo();
        idle(0);
        assertTrue(sent("广告过期2,需要重新加载"));
        assertFalse(sent("RewardCallBack"));
        assertFalse(GDT_AD.isRewardVideoReady());
        // The refused show starts a reload, which is ready within a second.
        idle(1000);
        assertTrue(GDT_AD.isRewardVideoReady());
    }

    @Test
    public void feedBannerShowsHidesAndHidingLoadsAFreshOne() throws JSONException {
        initOnly("NativeExpressID");
        idle(0);
        assertTrue(GDT_AD.isExpressFeedReady());
        // One feed view is loaded and added, hidden, under content before any show.
        NativeExpressADView first = find(content, NativeExpressADView.class);
        assertEquals(View.GONE, first.getVisibility());
        GDT_AD.showExpressFeedAd();
        assertEquals(View.VISIBLE, first.getVisibility());
        GDT_AD.hideExpressFeedAd();
        assertEquals(View.GONE, first.getVisibility());
        // Hiding also starts a new load; within five seconds the first feed view found in the tree
        // is a different one, again hidden.
        idle(5000);
        assertTrue(GDT_AD.isExpressFeedReady());
        NativeExpressADView next = find(content, NativeExpressADView.class);
        assertNotSame(first, next);
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void cubeShowsInTheMiddleHidesAndReportsTheUsersClose() throws JSONException {
        initOnly("CubeCodeID");
        idle(0);
        assertTrue(GDT_AD.isCubeReady());
        GDT_AD.showCube();
        NativeExpressADView cube = find(content, NativeExpressADView.class);
        // Once shown, the cube sits centred directly under content; hiding detaches it, and
        // showing again re-adds the same view.
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) cube.getLayoutParams()).gravity);
        GDT_AD.hideCube();
        assertNull(cube.getParent());
        GDT_AD.showCube();
        assertSame(content, cube.getParent());
        // The stub's close button calls onADClosed; the bridge then detaches the cube and tells
        // Unity the user closed it.
        cube.getChildAt(0).performClick();
        assertNull(cube.getParent());
        assertTrue(messages().contains("CubeAdClose "));
    }

    @Test
    public void withNoFillEachAdTypeRetriesAndLoadsOnceFillReturns() {
        // With noFill set before init, every load fails at idle(0) and each type sends its own
        // failure text with code 5004.
        GDTAdSdk.noFill = true;
        GDT_AD.init(CONFIG);
        idle(0);
        assertTrue(sent("开屏失败!"));
        assertTrue(sent("Banner加载失败 code: 5004"));
        assertTrue(sent("插页加载失败!code:5004"));
        assertTrue(sent("激励加载失败!code:5004"));
        assertTrue(sent("原生模板广告:error code: 5004"));
        assertTrue(sent("原生广告加载失败, error code: 5004"));
        GDTAdSdk.noFill = false;
        // Once fill returns, rewarded video and the feed have retried and loaded within 5000 ms,
        // but banner and interstitial need the next five seconds, so their retry delay is longer.
        idle(5000);
        assertTrue(GDT_AD.isRewardVideoReady());
        assertTrue(GDT_AD.isExpressFeedReady());
        assertFalse(GDT_AD.isBannerReady());
        assertFalse(GDT_AD.isInterstitialReady());
        idle(5000);
        assertTrue(GDT_AD.isBannerReady());
        assertTrue(GDT_AD.isInterstitialReady());
        // The retried banner is added hidden, the same as after a first load.
        assertEquals(View.GONE, find(activity.findViewById(android.R.id.content), UnifiedBannerView.class).getVisibility());
        // The retries must not send Unity any text containing the word parent.
        assertFalse(sent("parent"));
    }

    @Test
    public void onEventReportsThroughTheDataDetectorAndDropsEmptyEvents() {
        Map<String, String> params = new HashMap<>();
        params.put("level", "3");
        GDT_AD.OnEvent("level_up", params);
        GDT_AD.OnEvent("", params);
        GDT_AD.OnEvent("no_params", new HashMap<>());
        GDT_AD.OnEvent("null_params", null);
        // Only the first call reaches the SDK: an empty name, an empty map and a null map are all
        // dropped without a Unity message.
        assertEquals(List.of("report level_up {level=3}"), logs("GDTAdSdk"));
        assertEquals(List.of("==GDT_DataDetector== ==:level_up"), messages());
    }
}
