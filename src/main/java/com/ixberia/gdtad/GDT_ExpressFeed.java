/*
 * Loads one native express ad, places it in a bottom-centred FrameLayout added over the activity's
 * content, and lets callers show or hide it. The constructor reads the screen size, picks the ad
 * width and builds the layout parameters before the first load starts. The SDK listener destroys
 * any previously held view, binds the first loaded view into the frame and renders it, and marks
 * the ad ready only after a successful render. A failed load or render, or a hide, schedules one
 * reload five seconds later; that reload empties the frame, clears the ready flag and requests
 * again. Show and hide do nothing until the ready flag is set.
 */
package com.ixberia.gdtad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDT_ExpressFeed {
    private Activity m_Activity = null;
    private NativeExpressAD nativeExpressAD;
    private String m_AppId = null;
    private String m_CodeId = null;
    /**
     * Set only in onRenderSuccess and cleared by the delayed reload. While it is true,
     * InitBannerAD returns at once, and ShowBannerAd and HideBannerAd act.
     */
    public boolean isBannerLoadReady = false;
    /**
     * bindAdListener assigns this before render(), so it can be non-null while isBannerLoadReady
     * is still false.
     */
    private NativeExpressADView m_nativeExpressADView;
    private FrameLayout frameBanner;
    private LayoutParams bannerLayout;
    private LayoutParams bannerLayout2;
    /**
     * Starts true and is checked in onRenderSuccess, so a freshly rendered ad is set to GONE and
     * appears only after ShowBannerAd.
     */
    private boolean isHidedBannerAD = true;
    /**
     * Guards ReLoad so that at most one delayed reload is pending. It is cleared inside the posted
     * runnable after InitBannerAD.
     */
    boolean isReLoad = false;
    int ScreenH = 0;
    int ScreenW = 0;

    float fbw = 640, fbh = 320;
    /**
     * Ad width in dp. It is 250 by default and InitBannerView raises it to 300 on tall screens. It
     * is used both for the frame's pixel width and for the ADSize width.
     */
    float adw = 250;
    /**
     * Makes sure the frame is added to the activity content only once, on the first bound ad;
     * later ads only replace its child.
     */
    boolean isframeBannerAdd = false;

    public GDT_ExpressFeed(String appid, String codeid, Activity activity) {
        m_AppId = appid;
        m_CodeId = codeid;
        m_Activity = activity;
        // The screen size is read once here; InitBannerView derives the aspect ratio from these
        // two values.
        DisplayMetrics metric = m_Activity.getResources().getDisplayMetrics();
        ScreenH = metric.heightPixels;
        ScreenW = metric.widthPixels;
        InitBannerView();
    }

    private void InitBannerView() {
        // min and max make the ratio independent of orientation. For 1080x2340 either way round,
        // 2340 / 1080 is about 2.17, which is above 1.8, so adw becomes 300. For 1080x1920 the
        // ratio is about 1.78, so adw stays 250.
        int szw = Math.min(ScreenW, ScreenH);
        int szh = Math.max(ScreenW, ScreenH);
        float ss = szh / (float) szw;
        if (ss > 1.8)// 全面屏
            adw = 300;

        // At density 3.0, 300 dp gives (int)(900 + 0.5) = 900 px as the frame width.
        int adbw = dip2px(m_Activity, adw);
        frameBanner = new FrameLayout(m_Activity);
        // Bottom-centre parameters with a fixed pixel width. They are used both when adding the
        // frame to the activity and when adding the ad view into the frame.
        bannerLayout2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        bannerLayout2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerLayout2.width = adbw;

        // Wrap-content parameters with horizontal centring, assigned to each ad view in
        // bindAdListener.
        bannerLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bannerLayout.gravity = Gravity.CENTER_HORIZONTAL;
        // The first request starts only after frameBanner and both layouts exist, because the load
        // callbacks use them.
        InitBannerAD();
    }

    private void InitBannerAD() {
        GDT_AD.getInstance().getPermissions();
        try {

            // Nothing is requested while a rendered ad is ready. The SDK object is created once
            // and kept, so later calls only issue another loadAD(1).
            if (isBannerLoadReady)
                return;
            if (nativeExpressAD != null) {
                nativeExpressAD.loadAD(1);// 原生加载一个
                return;
            }
            GDT_AD.ShowLog("原生信息流广告:" + m_CodeId);
            // The width is the same adw used for the frame; the height argument is
            // LayoutParams.WRAP_CONTENT.
            nativeExpressAD = new NativeExpressAD(m_Activity, new ADSize(
                    (int) adw, LayoutParams.WRAP_CONTENT), m_CodeId,
                    new NativeExpressAD.NativeExpressADListener() {

                        @Override
                        public void onNoAD(AdError error) {
                            GDT_AD.ShowLog("原生模板广告:"
                                    + String.format(
                                    "error code: %d, error msg: %s",
                                    error.getErrorCode(),
                                    error.getErrorMsg()));
                            // A failed load goes through ReLoad, so the next attempt follows five
                            // seconds later.
                            ReLoad();
                        }

                        @Override
                        public void onADLoaded(List<NativeExpressADView> adList) {
                            GDT_AD.ShowLog("原生模板: " + adList.size());
                            // The old view is destroyed here because bindAdListener overwrites
                            // m_nativeExpressADView and removes the old view from the frame.
                            if (m_nativeExpressADView != null) {
                                m_nativeExpressADView.destroy();
                            }

                            // Only the first view is used, matching the count of one passed to
                            // loadAD.
                            NativeExpressADView adView = adList.get(0);
                            // The view is placed in the frame before render(); readiness waits for
                            // onRenderSuccess.
                            bindAdListener(adView);
                            adView.render();
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView adView) {
                            GDT_AD.ShowLog("原生模板: 渲染失败");
                            ReLoad();
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView adView) {
                            GDT_AD.ShowLog("原生模板: 渲染成功");
                            if (adView != null) {
                                GDT_AD.ShowLog("原生模板 onRenderSuccess! ");
                                isBannerLoadReady = true;
                                m_nativeExpressADView = adView;
                                if (isHidedBannerAD) {
                                    adView.setVisibility(View.GONE);
                                }
                            } else {
                                ReLoad();
                            }
                        }

                        @Override
                        public void onADExposure(NativeExpressADView adView) {
                        }

                        @Override
                        public void onADClicked(NativeExpressADView adView) {
                        }

                        @Override
                        public void onADClosed(NativeExpressADView adView) {
                        }

                        @Override
                        public void onADLeftApplication(
                                NativeExpressADView adView) {
                        }

                        @Override
                        public void onADOpenOverlay(NativeExpressADView adView) {
                        }

                        @Override
                        public void onADCloseOverlay(NativeExpressADView adView) {
                        }
                    });
            // 声明视频的播放属性
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0) // 自动播放策略
                    .setAutoPlayMuted(true) // 静音播放
                    .build()); // 设置视频的属性

            // 设置广告的视频播放的业务属性 。
            nativeExpressAD
                    .setVideoPlayPolicy(1);
            nativeExpressAD.loadAD(1); // 原生加载一个

        } catch (Exception e) {
            // Exceptions from creating or loading are only logged; no retry is scheduled from
            // here.
            GDT_AD.ShowLog(e.getMessage());
        }
    }

    /**
     * Attaches a media listener to video ads, then makes adView the current view and the only
     * child of frameBanner. The frame itself is added to the activity on the first call only.
     */
    private void bindAdListener(NativeExpressADView adView) {
        // 2 为视频类广告
        if (adView.getBoundData().getAdPatternType() == 2) {
            adView.setMediaListener(new NativeExpressMediaListener() {

                @Override
                public void onVideoInit(NativeExpressADView view) {

                }

                @Override
                public void onVideoError(NativeExpressADView view,
                                         AdError error) {
                }

                @Override
                public void onVideoPageOpen(NativeExpressADView view) {
                }

                @Override
                public void onVideoPageClose(NativeExpressADView view) {
                }

                @Override
                public void onVideoLoading(NativeExpressADView view) {
                }

                @Override
                public void onVideoReady(NativeExpressADView view, long duration) {

                }

                @Override
                public void onVideoStart(NativeExpressADView view) {
                }

                @Override
                public void onVideoPause(NativeExpressADView view) {
                }

                @Override
                public void onVideoComplete(NativeExpressADView view) {
                }

                @Override
                public void onVideoCached(NativeExpressADView view) {
                }
            });
        }
        m_nativeExpressADView = adView;
        // Clearing first keeps the frame at a single ad view and drops the previously shown one.
        frameBanner.removeAllViews();
        adView.setLayoutParams(bannerLayout);
        bannerLayout.gravity = Gravity.CENTER_HORIZONTAL;
        frameBanner.addView(adView, bannerLayout2);
        if (!isframeBannerAdd) {
            m_Activity.addContentView(frameBanner, bannerLayout2);
            isframeBannerAdd = true;
        }

    }

    /**
     * Posts one reload five seconds later on a Handler for the calling thread's looper; calls made
     * while one is pending are dropped. The runnable clears readiness before InitBannerAD, so that
     * method's early return does not block the new load.
     */
    private void ReLoad() {
        if (isReLoad)
            return;
        isReLoad = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frameBanner.removeAllViews();
                isBannerLoadReady = false;
                InitBannerAD();
                // The guard is cleared after InitBannerAD returns. The load itself completes
                // through callbacks, so a later failure can schedule the next retry.
                isReLoad = false;
            }
        }, 5000);
    }

    /**
     * Makes the held view visible. If readiness is set but no view is held, it schedules a reload
     * instead.
     */
    public void ShowBannerAd() {
        if (!isBannerLoadReady)
            return;
        GDT_AD.ShowLog("显示原生信息流广告");
        if (m_nativeExpressADView != null)
            m_nativeExpressADView.setVisibility(View.VISIBLE);
        else {
            GDT_AD.ShowLog("显示原生信息流广告 isNull 5秒后重新请求");
            ReLoad();
        }
    }

    /**
     * Hiding also schedules a reload, so each hide leads to a fresh ad five seconds later, and
     * that ad renders hidden because isHidedBannerAD is true.
     */
    public void HideBannerAd() {
        if (!isBannerLoadReady)
            return;
        if (m_nativeExpressADView != null) {
            m_nativeExpressADView.setVisibility(View.GONE);
            ReLoad();
        }
        isHidedBannerAD = true;
        GDT_AD.ShowLog("原生信息流广告");
    }

    public boolean isBannerReady() {
        return isBannerLoadReady;
    }

    /**
     * Multiplies dp by the display density and adds 0.5 so the int cast rounds to nearest. For
     * example, 250 dp at density 2.75 gives 687.5 + 0.5, which becomes 688 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
