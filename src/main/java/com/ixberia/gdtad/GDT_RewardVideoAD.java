/*
 * Manages one rewarded video ad. initAd builds the SDK object and starts a load, the listener
 * marks the ad ready once its video is cached, and ShowAD plays it only if it has not been shown
 * and is more than a second from expiry. Reward and close events go to GDT_AD.CallUnity, and
 * isCallClose limits RewardClose to once per show. Reloads are delayed through reLoad, which calls
 * loadAD again on the existing object and rebuilds it only when the reference is null. loadTime
 * and isReLoad together allow one pending reload, and a guard older than ten seconds is discarded.
 */
package com.ixberia.gdtad;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDT_RewardVideoAD {
    private Activity m_Activity = null;
    private RewardVideoAD rewardVideoAD = null;
    private String m_AppId = null;
    private String m_CodeId = null;
    /**
     * Set only by onVideoCached, not by onADLoad, so an ad counts as ready only after its video is
     * cached.
     */
    public boolean isAdReady = false;
    /**
     * Wall-clock time in ms of the last load or scheduled reload; reLoad compares against it to
     * drop a stale isReLoad guard.
     */
    private long loadTime = 0;
    boolean isReLoad = false;
    /**
     * Reset after each successful showAD. Whichever of onReward and onADClose arrives first sends
     * RewardClose, and the other skips it.
     */
    boolean isCallClose = false;

    public GDT_RewardVideoAD(String appid, String codeid, Activity activity) {
        m_AppId = appid;
        m_CodeId = codeid;
        m_Activity = activity;
        initAd();
    }

    private void initAd() {

        GDT_AD.getInstance().getPermissions();

        GDT_AD.ShowLog("加载激励广告:" + m_CodeId);
        rewardVideoAD = new RewardVideoAD(m_Activity, m_CodeId,
                new RewardVideoADListener() {

                    @Override
                    public void onADLoad() {
                        // A load result clears the reload guard so that a later reLoad can
                        // schedule again.
                        isReLoad = false;
                        GDT_AD.ShowLog("激励加载成功!");
                    }

                    @Override
                    public void onVideoCached() {
                        isReLoad = false;
                        isAdReady = true;
                        GDT_AD.ShowLog("激励onVideoCached!");
                    }

                    @Override
                    public void onADShow() {
                        GDT_AD.ShowLog("激励onADShow!");
                    }

                    @Override
                    public void onADExpose() {
                        GDT_AD.ShowLog("激励onADExpose!");
                    }

                    @Override
                    public void onReward(Map<String, Object> arg0) {
                        GDT_AD.ShowLog("激励发放奖励");
                        GDT_AD.CallUnity("RewardCallBack", "true");
                        if (!isCallClose) {
                            isCallClose = true;
                            GDT_AD.CallUnity("RewardClose", "true");
                        }
                        // Reward, close and completion each call reLoad(3). The isReLoad guard
                        // lets the first of them schedule the reload and makes the rest return,
                        // unless more than ten seconds have passed since loadTime.
                        reLoad(3);
                    }

                    @Override
                    public void onADClose() {
                        if (!isCallClose) {
                            isCallClose = true;
                            GDT_AD.CallUnity("RewardClose", "true");
                            GDT_AD.ShowLog("激励广告关闭");
                        }
                        reLoad(3);
                    }

                    @Override
                    public void onADClick() {
                        GDT_AD.ShowLog("激励onADClick!");
                    }

                    @Override
                    public void onVideoComplete() {
                        GDT_AD.ShowLog("激励onVideoComplete!");
                        reLoad(3);
                    }

                    @Override
                    public void onError(AdError error) {
                        // The guard is cleared first, so the reLoad(5) below schedules a retry
                        // five seconds later.
                        isReLoad = false;
                        isAdReady = false;
                        GDT_AD.ShowLog("激励加载失败!code:" + error.getErrorCode()
                                + " Msg:" + error.getErrorMsg());
                        reLoad(5);
                    }
                });
        // loadTime is set before loadAD. An exception from loadAD is swallowed and leaves
        // readiness false.
        loadTime = System.currentTimeMillis();
        try {
            rewardVideoAD.loadAD();
        } catch (Exception e) {
        }
    }

    private void reLoad(int time) {
        try {
            // A call more than 10 s after the last load or scheduled reload clears the guard and
            // the ready flag; within that time the isReLoad check keeps to one pending reload.
            if (System.currentTimeMillis() - loadTime > 10 * 1000) {
                isReLoad = false;
                isAdReady = false;
            }
            if (isReLoad)
                return;
            isReLoad = true;
            loadTime = System.currentTimeMillis();
            // The delay is time seconds; for example, reLoad(3) waits 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If an ad was cached in the meantime, it is kept. Otherwise the existing
                    // object reloads, or a new one is built if the reference was cleared.
                    if (!isAdReady) {
                        if (rewardVideoAD != null) {
                            GDT_AD.ShowLog("重新加载激励中...:" + m_CodeId);
                            loadTime = System.currentTimeMillis();
                            isAdReady = false;
                            try {
                                rewardVideoAD.loadAD();
                            } catch (Exception e) {
                            }
                        } else {
                            GDT_AD.ShowLog("重新加载激励中2...:" + m_CodeId);
                            isAdReady = false;
                            initAd();
                        }
                    }
                }
            }, time * 1000);
        } catch (Exception e) {
            // If scheduling throws, the object is dropped and rebuilt at once, with no delay.
            isReLoad = false;
            isAdReady = false;
            rewardVideoAD = null;
            initAd();
        }
    }

    public void ShowAD() {
        if (rewardVideoAD == null || !isAdReady) {
            return;
        }
        // Readiness and the guard are cleared before showing. This way one cached ad is shown at
        // most once, and the reward or close callbacks can schedule the next load.
        isAdReady = false;
        isReLoad = false;
        if (!rewardVideoAD.hasShown()) {
            long delta = 1000; // 过期时间预留的缓冲，单位ms
            // 判断广告是否过期
            long t = SystemClock.elapsedRealtime();
            // Keeps one second of margin. With an expire timestamp of 100000 and elapsedRealtime
            // of 99500, the test is 99500 < 99000, which is false, so the ad is not shown.
            if (t < (rewardVideoAD.getExpireTimestamp() - delta)) {
                try {
                    rewardVideoAD.showAD();
                    // isCallClose is reset only after showAD returns, which arms the single
                    // RewardClose for this show.
                    isCallClose = false;
                } catch (Exception e) {
                    isReLoad = false;
                    isAdReady = false;
                    rewardVideoAD = null;
                    initAd();
                }
            } else {
                // No reload is scheduled here. Readiness is already false, so the next isAdReady()
                // call triggers reLoad(1).
                GDT_AD.ShowLog("广告过期,需要重新加载");
            }
        }
    }

    /**
     * Besides answering, this method drives reloading. It calls reLoad(1) when nothing is ready
     * and also when the ad has expired. A ready ad that has already been shown returns false
     * without a reload.
     */
    public boolean isAdReady() {
        if (rewardVideoAD != null && isAdReady) {
            if (!rewardVideoAD.hasShown()) {
                long delta = 1000; // 过期时间预留的缓冲，单位ms
                // 判断广告是否过期
                long t = SystemClock.elapsedRealtime();
                if (t < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    return true;
                } else {
                    GDT_AD.ShowLog("广告过期2,需要重新加载");
                    try {
                        reLoad(1);
                    } catch (Exception e) {
                        isReLoad = false;
                        isAdReady = false;
                        rewardVideoAD = null;
                        initAd();
                    }
                }
            }
        } else {
            GDT_AD.ShowLog("isAdReady3:" + isAdReady);
            reLoad(1);
        }
        return false;
    }
}
