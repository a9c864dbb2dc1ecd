/*
 * Shows one UnifiedBannerView at the bottom centre of the activity, sized to the screen width at a
 * 6.4:1 ratio, inside a FrameLayout added once over the content. Loading starts in the
 * constructor, and the view stays GONE until ShowBannerAd is called. isHidedBannerAD records the
 * requested state so the view stays hidden until shown, even when exposed while hidden. A failed
 * load schedules one rebuild ten seconds later, which destroys the old view and loads a new one
 * into the same frame.
 */
package com.ixberia.gdtad;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDT_Banner  {
    // 广点通BannerAD
    private UnifiedBannerView bannerAD;
    private FrameLayout frameBanner;
    private static String TAG = "===============广点通_AD_Banner===============";
    private Activity m_Activity = null;
    private String m_AppId = null;
    private String m_CodeId = null;
    /**
     * Set by the listener: true on receive, false on failure or before a reload.
     */
    public boolean isBannerLoadReady = false;
    private FrameLayout.LayoutParams bannerLayout;
    /**
     * Starts true so a loaded banner stays hidden until ShowBannerAd is called.
     */
    private boolean isHidedBannerAD = true;

    public GDT_Banner(String AppId,String CodeId,Activity context) {
        m_AppId = AppId;
        m_CodeId = CodeId;
        m_Activity = context;
        InitBannerView();
    }

    private void InitBannerView() {
        frameBanner = new FrameLayout(m_Activity);
        Point point = new Point();
        m_Activity.getWindowManager().getDefaultDisplay().getSize(point);
        // Width is the screen width in pixels, height that width divided by 6.4 and rounded; e.g.
        // a 1080 px screen gives 1080 / 6.4 = 168.75, so 169 px.
        bannerLayout = new FrameLayout.LayoutParams(point.x,Math.round(point.x/6.4f) );
        bannerLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        InitBannerAD();
    }
    /**
     * Set while a reload is pending, so repeated failures schedule only one.
     */
    boolean isReLoad = false;// 防止重复安排重新加载

    //BannerAD 自动加载
    private void InitBannerAD() {
        GDT_AD.getInstance().getPermissions();
        try {
            // Skips when a banner has loaded or a view already exists; ReLoad clears both before
            // calling back in.
            if (isBannerLoadReady == true) {
                return;
            }
            if (null != bannerAD) {
                return;
            }
            GDT_AD.ShowLog("加载Banner广告:" + m_CodeId);
            bannerAD = new UnifiedBannerView(m_Activity, m_CodeId,
                    new UnifiedBannerADListener() {

                        @Override
                        public void onNoAD(AdError error) {
                            GDT_AD.ShowLog(String.format("Banner加载失败 code: %d, error msg: %s",
                                    error.getErrorCode(), error.getErrorMsg()));
                            isBannerLoadReady = false;
                            ReLoad();
                        }

                        @Override
                        public void onADReceive() {
                            GDT_AD.ShowLog("Banner加载成功");
                            isBannerLoadReady = true;
                        }

                        @Override
                        public void onADExposure() {
                            GDT_AD.ShowLog("onADExposure");
                            // Keeps an exposure that happens while hidden from leaving the view
                            // visible.
                            if(isHidedBannerAD) {
                                bannerAD.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onADClosed() {
                            GDT_AD.ShowLog("Banner onADClosed");
                        }

                        @Override
                        public void onADClicked() {
                            Log.i(TAG, "onADClicked");
                        }

                        @Override
                        public void onADLeftApplication() {
                            Log.i(TAG, "onADLeftApplication");
                        }

                        @Override
                        public void onADOpenOverlay() {
                            Log.i(TAG, "onADOpenOverlay");
                        }

                        @Override
                        public void onADCloseOverlay() {
                            Log.i(TAG, "onADCloseOverlay");
                        }
                    });
            bannerAD.loadAD();

            // Emptied first so the frame holds only the newest banner view.
            frameBanner.removeAllViews();
            frameBanner.addView(bannerAD, bannerLayout);
            // A reload keeps the frame that the first load put on the activity.
            if (frameBanner.getParent() == null)
                m_Activity.addContentView(frameBanner, bannerLayout);
            if (isHidedBannerAD) {
                bannerAD.setVisibility(View.GONE);
            }

        } catch (Exception e) {
                GDT_AD.ShowLog(e.getMessage());
        }
    }

    /**
     * Example: a failure sets the flag and posts one rebuild; ten seconds later the old view is
     * destroyed and nulled so the guards in InitBannerAD pass, a new load starts, and the flag
     * clears for later failures.
     */
    private void ReLoad(){
        if(isReLoad == false) {
            isReLoad = true;
            //10秒后重新加载
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameBanner.removeAllViews();
                    isBannerLoadReady = false;
                    bannerAD.destroy();
                    bannerAD = null;
                    InitBannerAD();
                    isReLoad = false;
                }
            }, 1000 * 10);
        }

    }

    public void ShowBannerAd() {
        // Calls made before the banner loads are ignored, and the banner stays hidden.
        if(isBannerLoadReady){
            GDT_AD.ShowLog("显示Banner广告");
            if (bannerAD != null) {
                bannerAD.setVisibility(View.VISIBLE);
            } else {
                GDT_AD.ShowLog("显示Banner广告-showbannerView isNull 10秒后重新请求");
                ReLoad();
            }
            isHidedBannerAD = false;
        }
    }
    public void HideBannerAd() {
        // Before the banner loads this does nothing, which is harmless because the hidden flag
        // already starts true.
        if(isBannerLoadReady) {
            if (null != bannerAD) {
                bannerAD.setVisibility(View.GONE);
            }
            isHidedBannerAD = true;
            GDT_AD.ShowLog("隐藏Banner广告");
        }
    }

    public boolean isBannerReady(){
        return isBannerLoadReady;
    }

}
