/*
 * Runs the plug-in's whole Unity-facing call sequence once under Robolectric, as a printed
 * walkthrough that asserts nothing. It clears leftover state, initialises GDT_AD with every ad id,
 * then queries and shows each ad type, reports an event and the GDT_Action calls. Looper idles
 * between the steps let queued SDK answers and delayed reloads run.
 */
package com.ixberia;

import static com.ixberia.UnityHost.idle;

import com.ixberia.gdtaction.GDT_Action;
import com.ixberia.gdtad.GDT_AD;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: Unity's part, played once. Every message the plug-in sends Unity is printed
 * as "I/Unity: P_SDK/NativeCallBack method text", beside what the stand-in SDKs got.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws ReflectiveOperationException {
        // Sends Robolectric's captured log lines to standard output, so the Unity messages appear
        // in the order they are logged.
        ShadowLog.stream = System.out;
        UnityHost.start();
        GDT_AD.init(UnityHost.CONFIG);
        // One second lets the zero-delay load answers run and the init callback fire; GDT_ADTest
        // shows that callback arrives at exactly 1000 ms.
        idle(1000);

        System.out.println("isBannerReady " + GDT_AD.isBannerReady());
        GDT_AD.showBanner();
        GDT_AD.hideBanner();
        System.out.println("isInterstitialReady " + GDT_AD.isInterstitialReady());
        GDT_AD.showInterteristal();
        // Runs the queued show so its close callbacks print before the next readiness query.
        idle(0);
        System.out.println("isRewardVideoReady " + GDT_AD.isRewardVideoReady());
        GDT_AD.showRewardVideo();
        idle(0);
        System.out.println("isExpressFeedReady " + GDT_AD.isExpressFeedReady());
        GDT_AD.showExpressFeedAd();
        GDT_AD.hideExpressFeedAd();
        System.out.println("isCubeReady " + GDT_AD.isCubeReady());
        GDT_AD.showCube();
        GDT_AD.hideCube();

        Map<String, String> params = new HashMap<>();
        params.put("level", "3");
        GDT_AD.OnEvent("level_up", params);

        GDT_Action.init("1200", "secret", "store");
        GDT_Action.onRegister("phone");
        GDT_Action.onLogin("player1");
        GDT_Action.onPurchase("o1", "c9", "Long sword", 1200, "CNY", "sword", 2);
        // Ten seconds covers the delayed reloads, such as the interstitial's next load ten seconds
        // after its close.
        idle(10000);
    }
}
