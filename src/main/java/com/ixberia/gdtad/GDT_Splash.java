/*
 * Shows a splash ad once, on construction. fetchSplashAD adds a full-screen FrameLayout over the
 * activity content and hands it to the SDK to fetch and display the ad. The container's children
 * are cleared on dismissal, when no ad is available, and in any case five seconds after the
 * request. The container itself stays in the view hierarchy; only its children are removed.
 */
package com.ixberia.gdtad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDT_Splash {
    private static String TAG = "===============广点通_AD_开屏===============";

    private Activity m_Activity = null;
    private SplashAD splashAD = null;
    private String m_AppId = null;
    private String m_CodeId = null;
    FrameLayout m_Frame;
    /**
     * Bound to the main looper, so the timed clearing runs on the UI thread whatever thread builds
     * this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public GDT_Splash(String appid, String codeid, Activity activity) {
        m_AppId = appid;
        m_CodeId = codeid;
        m_Activity = activity;

        fetchSplashAD();
    }

    /**
     * 拉取并展示开屏广告，5秒后清除容器。
     */
    private void fetchSplashAD() {
        GDT_AD.getInstance().getPermissions();
        FrameLayout adContainer = new FrameLayout(m_Activity);
        Point pt = new Point();
        m_Activity.getWindowManager().getDefaultDisplay().getSize(pt);
        DisplayMetrics realMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) m_Activity.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics gives the full physical display size, including system decoration areas,
        // so the container covers the whole screen.
        windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        FrameLayout.LayoutParams splashAdLp = new FrameLayout.LayoutParams(realWidth, realHeight);
        // The container is added on top of the existing content rather than replacing it.
        m_Activity.addContentView(adContainer, splashAdLp);
        m_Frame = adContainer;
        GDT_AD.ShowLog("加载开屏广告:" + m_CodeId);
        splashAD = new SplashAD(m_Activity, m_CodeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                m_Frame.removeAllViews();
            }

            @Override
            public void onNoAD(AdError adError) {
                m_Frame.removeAllViews();
                GDT_AD.ShowLog("开屏失败!");
            }

            @Override
            public void onADPresent() {
                GDT_AD.ShowLog("开屏成功!");
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long l) {

            }
        });
        // fetchAndShowIn both loads and displays into adContainer; the callbacks only clear the
        // container or log.
        splashAD.fetchAndShowIn(adContainer);
        // The five-second timer clears the container even if an ad is still showing or loading,
        // which caps how long the splash covers the screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_Frame != null)
                    m_Frame.removeAllViews();
            }
        }, 5000);
    }
}
