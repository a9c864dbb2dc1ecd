// Stand-in for the ad SDK's splash: a plain orange screen put in the given container, dismissed
// SHOW_MILLIS later as by a user who skips it; no ad while GDTAdSdk.noFill is set.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final long SHOW_MILLIS = 3000;

    private final Context context;
    private final SplashADListener listener;

    /**
     * posId is ignored here; the SDK fetches the splash of that slot.
     */
    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        GDTAdSdk.answer(() -> {
            if (GDTAdSdk.noFill) {
                listener.onNoAD(AdError.NO_AD);
                return;
            }
            View ad = new View(context);
            ad.setBackgroundColor(Color.rgb(255, 140, 0));
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADLoaded(SystemClock.elapsedRealtime() + SHOW_MILLIS);
            listener.onADPresent();
            listener.onADExposure();
            GDTAdSdk.answer(listener::onADDismissed, SHOW_MILLIS);
        }, 0);
    }
}
