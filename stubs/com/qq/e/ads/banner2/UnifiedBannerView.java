// Stand-in for the ad SDK's banner: a plain blue strip. A load is received and exposed, or has no
// ad while GDTAdSdk.noFill is set.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    /**
     * posId is ignored here; the SDK's banner loads the ad of that slot.
     */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        setBackgroundColor(Color.BLUE);
    }

    public void loadAD() {
        GDTAdSdk.answer(() -> {
            if (GDTAdSdk.noFill) {
                listener.onNoAD(AdError.NO_AD);
                return;
            }
            listener.onADReceive();
            listener.onADExposure();
        }, 0);
    }

    public void destroy() {
        removeAllViews();
    }
}
