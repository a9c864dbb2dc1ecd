/*
 * Wraps one unified interstitial ad. The constructor starts a load, onADReceive marks the ad
 * ready, and ShowInterstitialAD shows it as a popup window once. A failed load or a close
 * schedules a reload ten seconds later; the reload destroys the current ad object, clears
 * readiness and builds a new one through initAd. Each close is also passed to GDT_AD.CallUnity
 * under the name InterstitialClose.
 */
package com.ixberia.gdtad;

import android.app.Activity;
import android.os.Handler;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDT_Interstitial {
    private Activity m_Activity = null;
    private UnifiedInterstitialAD iad = null;
    private String m_AppId = null;
    private String m_CodeId = null;
    /**
     * Set by onADReceive and cleared by onNoAD, reLoad and ShowInterstitialAD; the isAdReady()
     * method also requires iad to be non-null.
     */
    public boolean isAdReady = false;

    /**
     * Keeps reLoad to one pending delayed reload; it is cleared at the start of the posted
     * runnable.
     */
    boolean isReLoad = false;

    public GDT_Interstitial(String appid, String codeid, Activity activity) {
        m_AppId = appid;
        m_CodeId = codeid;
        m_Activity = activity;
        initAd();
    }

    private void initAd() {
        GDT_AD.getInstance().getPermissions();
        // Any existing ad is closed and destroyed before a new one is built, so at most one
        // instance is held.
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        if (iad == null) {
            GDT_AD.ShowLog("加载插页广告:" + m_CodeId);
            iad = new UnifiedInterstitialAD(m_Activity, m_CodeId,
                    new UnifiedInterstitialADListener() {

                        @Override
                        public void onNoAD(AdError error) {
                            isAdReady = false;
                            GDT_AD.ShowLog("插页加载失败!code:"
                                    + error.getErrorCode() + " Msg:"
                                    + error.getErrorMsg());
                            // A failed load is retried after ten seconds through reLoad.
                            reLoad();
                        }

                        @Override
                        public void onADReceive() {
                            isAdReady = true;
                            GDT_AD.ShowLog("插页加载成功!");
                        }

                        @Override
                        public void onVideoCached() {

                        }

                        @Override
                        public void onRenderSuccess() {

                        }

                        @Override
                        public void onRenderFail() {

                        }

                        @Override
                        public void onADExposure() {

                        }

                        @Override
                        public void onADClosed() {
                            // The close is reported before reLoad, which destroys this ad and
                            // fetches the next one ten seconds later.
                            GDT_AD.CallUnity("InterstitialClose", "");
                            reLoad();
                        }

                        @Override
                        public void onADClicked() {

                        }

                        @Override
                        public void onADLeftApplication() {

                        }

                        @Override
                        public void onADOpened() {

                        }
                    });
            iad.loadAD();
        }
    }

    /**
     * Destroys and drops the ad at once, so ShowInterstitialAD and isAdReady() report nothing
     * until the next load. Further calls are ignored until the posted runnable runs.
     */
    private void reLoad() {
        if (isReLoad)
            return;
        isReLoad = true;
        if (iad != null)
            iad.destroy();
        iad = null;
        isAdReady = false;
        // Handler() binds to the calling thread's looper; the delay of 10000 * 1 ms is ten
        // seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The guard is cleared before initAd, so a failure of the new load can schedule
                // another retry.
                isReLoad = false;
                initAd();
            }
        }, 10000 * 1);
    }

    public void ShowInterstitialAD() {
        // Does nothing before a successful receive, or after reLoad has dropped the ad.
        if (iad == null || !isAdReady)
            return;
        iad.showAsPopupWindow();
        // The ready flag is cleared right after showing, so the same ad cannot be shown twice. The
        // reference stays, so the reLoad after the close destroys the shown ad.
        isAdReady = false;
    }

    public boolean isAdReady() {
        // Both conditions are needed, since reLoad clears iad and ShowInterstitialAD the flag.
        return iad != null && isAdReady;
    }
}
