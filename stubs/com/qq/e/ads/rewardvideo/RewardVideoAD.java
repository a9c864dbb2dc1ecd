// Stand-in for the ad SDK's rewarded video. Each load that fills is a new ad, not shown yet, that
// expires VALID_MILLIS later on SystemClock.elapsedRealtime(); while GDTAdSdk.noFill is set a load
// ends in onError. A show runs as a user who watches to the end and closes it.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
    public static final long VALID_MILLIS = 30 * 60 * 1000;

    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    /**
     * posId is ignored here; the SDK loads the rewarded video of that slot.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.answer(() -> {
            if (GDTAdSdk.noFill) {
                listener.onError(AdError.NO_AD);
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        }, 0);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        GDTAdSdk.answer(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            listener.onADClose();
        }, 0);
    }
}
