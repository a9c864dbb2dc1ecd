// Stand-in for the ad SDK's interstitial. A load is received, or has no ad while GDTAdSdk.noFill
// is set; a show is opened, exposed and closed, as by a user who closes it.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.answer(() -> {
            if (GDTAdSdk.noFill) {
                listener.onNoAD(AdError.NO_AD);
            } else {
                listener.onADReceive();
            }
        }, 0);
    }

    public void showAsPopupWindow() {
        GDTAdSdk.answer(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClosed();
        }, 0);
    }

    /**
     * Empty here; the SDK's close dismisses a shown interstitial.
     */
    public void close() {
    }

    public void destroy() {
    }
}
