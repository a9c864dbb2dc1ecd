// Stand-in for the ad SDK's native express ad loader. A load hands over that many new ad views,
// or has no ad while GDTAdSdk.noFill is set.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final NativeExpressADListener listener;

    /**
     * size and posId are ignored here; the SDK loads ads for that slot at that size.
     */
    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this(context, size, posId, listener);
    }

    public void loadAD(int count) {
        GDTAdSdk.answer(() -> {
            if (GDTAdSdk.noFill) {
                listener.onNoAD(AdError.NO_AD);
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, listener));
            }
            listener.onADLoaded(views);
        }, 0);
    }

    /**
     * Ignored here; the SDK applies these video settings to the ads it loads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);
        void onADLoaded(List<NativeExpressADView> views);
        void onRenderFail(NativeExpressADView view);
        void onRenderSuccess(NativeExpressADView view);
        void onADExposure(NativeExpressADView view);
        void onADClicked(NativeExpressADView view);
        void onADClosed(NativeExpressADView view);
        void onADLeftApplication(NativeExpressADView view);
        void onADOpenOverlay(NativeExpressADView view);
        void onADCloseOverlay(NativeExpressADView view);
    }
}
