/*
 * Bridges a Unity game to the com.qq.e ad SDK through a lazily created singleton. init parses a
 * JSON config of slot IDs, then on the UI thread Init starts the SDK once and builds splash,
 * banner, interstitial, reward video, express feed and native "cube" ads, skipping any slot whose
 * ID or the app ID is empty. Unity calls the static wrappers at the end, which forward to instance
 * methods: show and hide are posted to the UI thread, while readiness queries run on the caller's
 * thread. Logs and results reach Unity by reflection through UnitySendMessage, and each show call
 * does nothing until Init has built the matching object.
 */
package com.ixberia.gdtad;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixberia.gdtaction.GDT_Action;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDT_AD {

    private static GDT_AD instance;
    private static Activity unityActivity;
    /**
     * Prefixed to every message ShowLog sends to Unity.
     */
    private static String TAG = "=====广点通_AD=====";
    /**
     * UnitySendMessage delivers each CallUnity message to the game object at this path.
     */
    private static final String UnityObjectName = "P_SDK/NativeCallBack";
    /**
     * Filled by init from the JSON config; static so the singleton's loaders can read them after
     * init hands off to the UI thread.
     */
    private static String APPId, BannerAdId, SplashAdId,InterestitialId, CubeAdId,RewardAdId,ExpressBannerId;
    private GDT_ExpressFeed expreesFeedBanner;
    private GDT_Splash splash;
    private GDT_Banner banner;
    private GDT_Interstitial iad;//插屏
    private GDT_RewardVideoAD rewardVideoAD;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressAD.NativeExpressADListener nativeExpressADListener;
    private NativeExpressADView nativeExpressADView;
    /**
     * Set true by the cube listener's onADLoaded and false by onNoAD; internalShowCubeAD does
     * nothing while it is false.
     */
    private boolean isCubeLoadReady = false;
	/**
	 * Views from the latest cube load; only element 0 is ever shown.
	 */
	List<NativeExpressADView> neAdList;
    /**
     * True while a cube view is on screen; internalHideCubeAD resets it so a later show can add a
     * view again.
     */
    private boolean nativeAdReadyShow = false;
    /**
     * Cube width given to ADSize; the height is left to the SDK.
     */
    private Integer CubeAd_Width = 320;
    /**
     * Set on the first Init so repeated init calls from Unity do not start the SDK or rebuild the
     * ad objects a second time.
     */
    private boolean b_GDTAdInit = false;

    boolean isPermissionsOk = false;
    /**
     * GDT_Banner calls this before every banner load, including reloads.
     */
    public void getPermissions(){
        GDT_Action.getInstance().getPermissions();
    }

    /**
     * Returns the cached activity, reading the static UnityPlayer.currentActivity by reflection on
     * first use. If the class or field is missing the exception is swallowed, null is returned and
     * the lookup is retried on the next call.
     */
    public static Activity getActivity(){
        if(unityActivity == null) {
            try {
                Class classtype = Class.forName("com.unity3d.player.UnityPlayer");
                Field fd = classtype.getDeclaredField("currentActivity");
                // currentActivity is static, so the object passed to get is ignored.
                unityActivity = (Activity)fd.get(classtype);
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (NoSuchFieldException e) {
            }
        }
        return unityActivity;
    }

    /**
     * Reflection keeps this class free of a compile-time Unity dependency. Returns true once
     * UnitySendMessage has been invoked, and false after printing the stack trace when the class
     * or method is missing or the call throws.
     */
    public static boolean CallUnity(String method, String parameter){
        try {
            Class classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = classtype.getMethod("UnitySendMessage",String.class,String.class,String.class);
            // UnitySendMessage is static, so the receiver passed to invoke is ignored.
            sendMessage.invoke(classtype,UnityObjectName,method,parameter);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Forwards an analytics event to GDT_DataDetector.onEvent by reflection; any failure is only
     * printed, never thrown to the caller.
     */
    public static void OnEvent(String eventId, Map<String, String> eventParams){
        try {
            Class classtype = Class.forName("com.ixberia.gdtad.GDT_DataDetector");
            Method onEvent = classtype.getDeclaredMethod("onEvent",String.class,Map.class);
            onEvent.invoke(classtype,eventId,eventParams);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void OnExit(){}

    public static void ShowLog(String message) {
        CallUnity("AdLog",TAG + message);
    }

    /**
     * Every static wrapper and posted runnable goes through this one shared instance.
     */
    public static GDT_AD getInstance() {
        if (instance == null) {
            instance = new GDT_AD();
        }
        return instance;
    }

    public static void showFullScreenVideo(){}

    public static void retryInitSdk() {}

    public static boolean isFullScreenVideoReady() {
        return false;
    }

    /**
     * Entry point from Unity. Every key must be present: getString throws on a missing key, so the
     * IDs read before it take their new values, later ones keep their old values, Init is not
     * posted, and the error is logged to Unity.
     */
    public static void init(String appConfigJson) {
        try {
            // Fills the static unityActivity field, which the loaders read directly rather than
            // through getActivity.
            getActivity();
            ShowLog(appConfigJson);
            JSONObject jsonObject = new JSONObject(appConfigJson);
            APPId = jsonObject.getString("AdAppId");
            BannerAdId = jsonObject.getString("BannerCodeID");
            SplashAdId = jsonObject.getString("SplashCodeID");
            InterestitialId = jsonObject.getString("InterteristalCodeID");
            CubeAdId = jsonObject.getString("CubeCodeID");
            RewardAdId = jsonObject.getString("RewardVideoCodeID");
            ExpressBannerId = jsonObject.getString("NativeExpressID");

            // Posted to the UI thread because the SDK objects and ad views are created there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getInstance().Init();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            ShowLog(e.toString());
        }

    }

    /// 初始化
    public void Init(){
        // The flag is set before any loader runs, so even if a loader throws, a second Init will
        // not start over.
        if(b_GDTAdInit == false){
            ShowLog("广点通初始化");
            b_GDTAdInit = true;
            // The SDK is initialised before any ad object is constructed.
            GDTAdSdk.init(getActivity(), APPId);
            loadSplash();
            loadBanner_Ad();
            internalLoadInterteritalAd();
            loadRewardVideoAD();
            loadExpreesFeedBanner();
            // Must come before internalLoadCubeAD, because the cube ad is built with the listener
            // this creates.
            cubeAdHanderInit();
            internalLoadCubeAD();
            // Sent one second later whether or not any ad has loaded, so it signals only that Init
            // ran; Unity learns about loads through the ready checks.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CallUnity("InitCallBack","");
                }
            },1000);

        }
    }


    /**
     * True only when both the app ID and the given slot ID are non-null and non-empty; each loader
     * uses this to skip slots left blank in the config.
     */
    private boolean CheckId(String id){
        if(APPId == null || APPId.length() <= 0 || id == null || id.length() <= 0){
            return false;
        }
        return true;
    }
    /// 开屏广告 自动加载
    private void loadSplash() {
        if(!CheckId(SplashAdId)){
            ShowLog("开屏id 为空 跳过加载");
            return;
        }
        splash = new GDT_Splash(GDT_AD.APPId,GDT_AD.SplashAdId,GDT_AD.unityActivity);
    }

    /// 底部信息流 自动加载
    private void loadExpreesFeedBanner(){
        if(!CheckId(ExpressBannerId)){
            ShowLog("底部信息流id 为空 跳过加载");
            return;
        }
        try {
            // Construction errors are logged instead of thrown so the remaining loaders in Init
            // still run.
            expreesFeedBanner = new GDT_ExpressFeed(GDT_AD.APPId,GDT_AD.ExpressBannerId,GDT_AD.unityActivity);
        }
        catch (Exception e){
            ShowLog(e.getMessage());
        }
    }

    //BannerAD 自动加载
    private void loadBanner_Ad() {
        if(!CheckId(BannerAdId)){
            ShowLog("BannerAdId 为空 跳过加载");
            return;
        }
        banner = new GDT_Banner(GDT_AD.APPId,GDT_AD.BannerAdId,GDT_AD.unityActivity);
    }

    /// 调用回调显示 Banner显示
    private void ShowBannerAd(){
        // banner stays null when its ID was blank, making show a no-op.
        if(banner != null) {
            banner.ShowBannerAd();
        }
    }
    /// 调用回调隐藏 Banner显示
    private void HideBannerAd(){
        if(banner != null){
            banner.HideBannerAd();
        }
    }

    /// 是否加载成功 Banner
    public boolean IsBannerReady(){
        if(banner != null){
            return banner.isBannerReady();
        }
        return false;
    }

    ////// 插页 自动加载
    private void internalLoadInterteritalAd() {
        if(!CheckId(InterestitialId)){
            ShowLog("插页Id 为空 跳过加载");
            return;
        }
        try {
            iad = new GDT_Interstitial(GDT_AD.APPId,GDT_AD.InterestitialId,GDT_AD.unityActivity);
        }
        catch (Exception e){
            ShowLog(e.getMessage());
        }
    }
    /// 调用回调 插屏广告显示
    private void internalShowInterstitialAD(){
        // When the interstitial is missing or not loaded, the call does nothing and Unity gets no
        // callback.
        if (isInterstitialAdReady()) {
            ShowLog("显示插页广告");
            iad.ShowInterstitialAD();
        }
    }

    /// 是否加载成功 插屏
    public boolean isInterstitialAdReady() {
        if (iad != null) {
            return iad.isAdReady();
        }
        return false;
    }

    /// 激励视频 自动加载
    private void loadRewardVideoAD() {
        if(!CheckId(RewardAdId)){
            ShowLog("激励Id 为空 跳过加载");
            return;
        }
        try{
            rewardVideoAD = new GDT_RewardVideoAD(GDT_AD.APPId,GDT_AD.RewardAdId,GDT_AD.unityActivity);
        } catch ( Exception e){
            ShowLog(e.getMessage());
        }
    }
    /// 显示激励视频
    public void showRewardVideoAD(){
        // Same rule as the interstitial: nothing happens unless the video object exists and
        // reports ready.
        if(isRewardVideoADReady()){
            rewardVideoAD.ShowAD();
        }
    }

    /// 是否加载成功 激励视频
    public boolean isRewardVideoADReady(){
        if(rewardVideoAD != null){
            return rewardVideoAD.isAdReady();
        }
        return false;
    }

    ////////////// Cube------------------
    private void cubeAdHanderInit(){
        // 设置监听
        nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // 加载失败回调
                ShowLog(String.format("原生广告加载失败, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
                // After a failed load the cube stays unavailable, because nothing here requests it
                // again.
                isCubeLoadReady = false;
            }
            @Override
            public void onADLoaded(List<NativeExpressADView> nativeExpressADViews) {
                // 加载成功后回调
                neAdList = nativeExpressADViews;
                isCubeLoadReady = true;
            }
            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // 渲染变化后回调：视图渲染失败
            }
            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // 渲染变化后回调：视图渲染成功
            }
            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // 广告展示后回调
            }
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // 广告点击后回调
            }
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Removes the view and clears the shown flag before notifying Unity; neAdList is
                // kept, so a later showCube re-adds the same first view.
                internalHideCubeAD();
                GDT_AD.CallUnity("CubeAdClose","");
            }
            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                // 广告点击离开应用时回调
            }
            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                // 广告展开全屏时回调
            }
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                // 广告折叠时回调
            }
        };
    }

    /// 调用回调显示 cubeAD显示
    private void internalShowCubeAD() {
        // Example: after a load, the first call finds the held view null, so item 0 is rendered,
        // added and marked shown, and further calls do nothing. After a hide sets the held view to
        // null, item 0 counts as new again and is re-added.
        if(isCubeLoadReady) {
            ShowLog("显示方块广告");
            if (neAdList.size() > 0) {
                if(!nativeAdReadyShow) {
                    NativeExpressADView adItem = neAdList.get(0);
                    if (adItem != nativeExpressADView) {
                        nativeExpressADView = adItem;
                        nativeExpressADView.render();
                        // addContentView layers the view over the existing activity content,
                        // centred at its wrapped size.
                        unityActivity.addContentView(nativeExpressADView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                        nativeAdReadyShow = true;
                        ShowLog("加载方块广告-成功");
                    } else {
                        if (!nativeAdReadyShow) {
                            nativeAdReadyShow = true;
                            ShowLog("加载方块广告-成功");
                        }
                    }
                }
            }

        }
    }

    /// 加载显示 cubeAD
    private void internalLoadCubeAD() {
        // Requests one ad. The NativeExpressAD is built only on the first call, and later calls
        // reuse it for another load with the same listener.
        if(!CheckId(CubeAdId)){
            ShowLog("方块广告ID 为空 跳过加载");
            return;
        }
        ShowLog("加载方块广告");
        if(nativeExpressAD != null){
            nativeExpressAD.loadAD(1);
            return;
        }
        try {
            // The height -2 is the SDK's auto-height value.
            nativeExpressAD = new NativeExpressAD(unityActivity, new ADSize(CubeAd_Width,-2), GDT_AD.APPId,GDT_AD.CubeAdId,
                    nativeExpressADListener);
            nativeExpressAD.loadAD(1);
        }
        catch (Exception e){
            ShowLog(e.getMessage());
        }
    }

    /// 调用回调隐藏 cube广告
    private void internalHideCubeAD(){
        // Takes the view off the activity, so that a later show can add it again.
        if (nativeExpressADView != null){
            ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
            // With the reference cleared, internalShowCubeAD treats the first list item as a new
            // view again.
            nativeExpressADView = null;
        }
        // Reset even when no view was held, so the next show is never blocked.
        nativeAdReadyShow = false;
        ShowLog("隐藏方块广告");
    }

    ////////////////////// C# 接口 ///////////////////////

    // Banner 加载成功状态
    public static boolean _isBannerLoadReady(){
        // Runs on the caller's thread, not posted, so it returns the banner's current flag at
        // once.
        return GDT_AD.getInstance().IsBannerReady();
    }
    // Banner 隐藏
    public void _hideBannerAd(){
        // Posted because Android views may only be changed on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDT_AD.getInstance().HideBannerAd();
            }
        });
    }
    // Banner 显示
    public void _showBannerAd(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDT_AD.getInstance().ShowBannerAd();
            }
        });
    }

    // CUbe 加载成功状态
    public boolean _isCubeAdLoadReady(){
        // Reads the field directly, so it turns true only after the listener's onADLoaded.
        return GDT_AD.getInstance().isCubeLoadReady;
    }

    // CUbe 显示
    public void _showCubeAd(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDT_AD.getInstance().internalShowCubeAD();
            }
        });
    }

    // CUbe 隐藏
    public void _hideCubeAd(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDT_AD.getInstance().internalHideCubeAD();
            }
        });
    }


    // 插屏 加载成功状态
    public boolean _isInterstitialLoadReady(){
        return GDT_AD.getInstance().isInterstitialAdReady();
    }
    // 插屏 显示
    public void _showInterteristalAd(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDT_AD.getInstance().internalShowInterstitialAD();
            }
        });
    }


    // 激励 显示
    public void _showRewardVideoAD(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDT_AD.getInstance().showRewardVideoAD();
            }
        });


    }
    // 激励 加载成功状态
    public boolean _isRewardVideoADReady(){
        return GDT_AD.getInstance().isRewardVideoADReady();
    }

    // 底部信息流
    public boolean _isExpressFeedReady(){
        // expreesFeedBanner is null when its ID was blank or its constructor threw.
        if(GDT_AD.getInstance().expreesFeedBanner != null)
            return GDT_AD.getInstance().expreesFeedBanner.isBannerReady();
        return false;
    }
    public void _showExpressFeedAd(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(GDT_AD.getInstance().expreesFeedBanner != null) {
                    GDT_AD.getInstance().expreesFeedBanner.ShowBannerAd();
                }
            }
        });
    }
    public void _hideExpressFeedAd(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(GDT_AD.getInstance().expreesFeedBanner != null) {
                    GDT_AD.getInstance().expreesFeedBanner.HideBannerAd();
                }
            }
        });
    }

    /**
     * Static entry points that Unity calls by name; each forwards to the singleton's underscore
     * method, and every show or hide there is posted to the UI thread.
     */
    public static boolean isBannerReady(){ return getInstance()._isBannerLoadReady(); }
    public static void showBanner(){GDT_AD.getInstance()._showBannerAd();}
    public static void hideBanner(){GDT_AD.getInstance()._hideBannerAd();}

    public static boolean isCubeReady(){return getInstance()._isCubeAdLoadReady();}
    public static void showCube(){GDT_AD.getInstance()._showCubeAd();}
    public static void hideCube(){GDT_AD.getInstance()._hideCubeAd();}

    public static boolean isInterstitialReady(){return getInstance()._isInterstitialLoadReady();}
    public static void showInterteristal(){GDT_AD.getInstance()._showInterteristalAd();}

    public static boolean isRewardVideoReady(){return getInstance()._isRewardVideoADReady();}
    public static void showRewardVideo(){GDT_AD.getInstance()._showRewardVideoAD();}

    public static boolean isExpressFeedReady(){return getInstance()._isExpressFeedReady();}
    public static void showExpressFeedAd(){GDT_AD.getInstance()._showExpressFeedAd();}
    public static void hideExpressFeedAd(){GDT_AD.getInstance()._hideExpressFeedAd();}

}
