package com.ixberia;

import static com.ixberia.UnityHost.idle;

import android.app.Activity;

import com.ixberia.gdtaction.GDT_Action;
import com.ixberia.gdtad.GDT_AD;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: Unity's part, played once. Every message the plug-in sends Unity is printed
 * as "I/Unity: P_SDK/NativeCallBack method text", beside what the stand-in SDKs got.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        GDT_AD.init("{\"AdAppId\":\"1110\",\"BannerCodeID\":\"b1\",\"SplashCodeID\":\"s1\",\"InterteristalCodeID\":\"i1\","
                + "\"CubeCodeID\":\"c1\",\"RewardVideoCodeID\":\"r1\",\"NativeExpressID\":\"n1\"}");
        idle(1000);

        System.out.println("isBannerReady " + GDT_AD.isBannerReady());
        GDT_AD.showBanner();
        GDT_AD.hideBanner();
        System.out.println("isInterstitialReady " + GDT_AD.isInterstitialReady());
        GDT_AD.showInterteristal();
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
        idle(10000);
    }
}
