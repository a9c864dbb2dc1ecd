/*
 * Static bridge for Unity game code that forwards attribution events to the GDTAction SDK and
 * echoes log lines back into Unity. init must come first: it calls GDTAction.init once per
 * process, marks the singleton as initialized and then reports a START_APP action on every call.
 * Each event method first calls getPermissions on the singleton, which asks for phone-state and
 * storage permission until a check finds both granted, then forwards its arguments to ActionUtils
 * and usually sends a log line. Unity is reached only by reflection, through getActivity for the
 * current activity and CallUnity for messages.
 */
package com.ixberia.gdtaction;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GDT_Action {

    /**
     * Set only by init after GDTAction.init returns; a later init call sees it and skips SDK
     * initialization.
     */
    public boolean isInitOk=false;
    private  static GDT_Action instance;
    /**
     * Name of the Unity game object whose method CallUnity targets.
     */
    private static final String UnityObjectName = "P_SDK/NativeCallBack";
    private static Activity unityActivity= null;

    /**
     * Reads the static currentActivity field of UnityPlayer by reflection and caches it. If the
     * class or field is absent, the exception is dropped and null is returned, so the lookup is
     * tried again on the next call. Once cached, the same Activity is returned from then on.
     */
    public static Activity getActivity(){
        if(unityActivity==null) {
            try {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                unityActivity = (Activity) classtype.getDeclaredField("currentActivity").get(classtype);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            }
        }
        return unityActivity;
    }
    /**
     * Calls the static UnitySendMessage(object, method, message) by reflection. Returns true only
     * when the invoke finished without one of the four caught exceptions; outside a Unity build
     * the class lookup fails and it returns false.
     */
    static boolean CallUnity(String functionName, String content) {
        boolean success = false;
        try {
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = classtype.getMethod("UnitySendMessage", new Class[] {String.class, String.class, String.class});
            method.invoke(classtype, UnityObjectName, functionName, content);
            success = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return success;
    }

    private static String TAG="====广点通Action====";
    public  static void ShowLog( String logStr){
        // Every log line goes to the Unity method AdLog, prefixed with TAG.
        CallUnity("AdLog", TAG + logStr);
    }
    public static GDT_Action getInstance(){
        if(instance==null) instance=new GDT_Action();
        return instance;
    }

    /**
     * On a second call, with isInitOk set, the new IDs are only logged and not passed to the SDK,
     * and START_APP is reported again.
     */
    public static void init(String GDTAppID,String GDTToken,String GDTActionChannel){
        if (getInstance().isInitOk){
            ShowLog("==广点通归因初始成功! appID:"+GDTAppID);
            getInstance().initSdk();
            return;
        }
        ShowLog("==广点通归因初始! appID:"+GDTAppID);
        GDTAction.init(GDT_Action.getActivity(), GDTAppID, GDTToken, GDTActionChannel);
        getInstance().isInitOk=true;
        getInstance().initSdk();
    }
    /**
     * Reports the app start action; init calls this on every invocation.
     */
    public void initSdk() {
        appStartAction();
    }

    public static void appStartAction() {
        GDTAction.logAction("START_APP");
        ShowLog("==广点通归因上报 START_APP");
    }

    /**
     * Becomes true only when a check finds both permissions already granted. After a request it
     * stays false, so the next event checks again and, if access is still denied, requests again.
     */
    boolean isPermissionsOk=false;
    /**
     * Any exception, for instance from a null activity, is swallowed, so callers never see a
     * failure here.
     */
    public void getPermissions() {
        try{
            if(!isPermissionsOk) {
                //如果还没有获取到那两个权限
                if ((ContextCompat.checkSelfPermission(GDT_Action.getActivity(), Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED)
                        || ContextCompat.checkSelfPermission(GDT_Action.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //申请这两个权限
                    ActivityCompat.requestPermissions(GDT_Action.getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    ShowLog("获取权限");
                } else {
                    isPermissionsOk = true;
                    ShowLog("权限获取到了");
                }
            }
        }catch (Exception e){
        }
    }

    /******2、注册**/
    public static void onRegister(String registerMethod){
        // The permission request does not block, so the event below is sent straight away whether
        // or not the user grants anything.
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onRegister(registerMethod,true);
        ShowLog("==========上报内置事件: 用户注册流程完成 "+registerMethod);
    }
    /******3、登陆**/
    public static void onLogin(String account){
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onLogin(account,true);
        ShowLog("==========上报内置事件: 登录 "+account);
    }
    /******4、绑定社交账号**/
    public static void onBindAccount(String account){
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onBindAccount(account,true);
        ShowLog("==========上报内置事件:  绑定社交账号 "+account);
    }
    /******5、完成节点（如教学/任务/副本）*/
    public static void onQuestFinish(String type,String name,String id,int curr,String max){
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onQuestFinish(type,name,id,curr,max,true);
        ShowLog("==========上报内置事件: 完成节点（如教学/任务/副本)");
    }
    /******6、创建角色**/
    public static void onCreateRole(String roleName){
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onCreateRole(roleName);
        ShowLog("==========上报内置事件: 用户创建游戏角色");
    }
    /******7、升级 newLevel 用户升级后的等级**/
    public static void onUpdateLevel(int newLevel){
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onUpdateLevel(newLevel);
        ShowLog("==========上报内置事件: 用户升级");
    }
    /******8、分享 channel 分享的渠道**/
    public static void onShare(String channel){
        GDT_Action.getInstance().getPermissions();
        // No ShowLog follows, so shares leave no line in the Unity log; onRateApp below behaves
        // the same way.
        ActionUtils.onShare(channel,true);
    }
    /******9、评分**/
    public static void onRateApp(float rate){
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onRateApp(rate);
    }
    /******10、查看内容/商品详情**/
    public static void onViewContent(String contentType,String contentId,String title){
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onViewContent(contentType,contentId,title);
        ShowLog("==========上报内置事件: 查看内容/商品详情");
    }
    /******11、加购**/
    public static void onAddToCart(String contentId,String title,String contentType,int price){
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onAddToCart(contentId,title,contentType,price,true);
        ShowLog("==========上报内置事件: 加入购买/购物车");
    }
    /******12、提交订单**/
    public static void onCheckout(String cartId,String contentId,String title,int contentNum,boolean success,String currency,String payType){
        GDT_Action.getInstance().getPermissions();
        // success is forwarded as given, so a failed checkout is still reported as an event.
        ActionUtils.onCheckout(cartId,contentId,title,contentNum,success,currency,payType,true);
        ShowLog("==========上报内置事件: 提交购买/下单");
    }
    /******13、购买**/
    public static void onPurchase(String orderId,String contentId,String title,int price,String currency,String contentType,int contentNum){
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onPurchase(orderId, contentId, title, price, currency, contentType, contentNum,true);
        ShowLog("==========上报内置事件: 支付");
    }
    /******14、添加支付方式 channel 为当前添加的支付方式**/
    public static void onAddPaymentChannel(String channel){
        // Nothing here checks isInitOk, so this call reaches ActionUtils whether or not init has
        // run.
        GDT_Action.getInstance().getPermissions();
        ActionUtils.onAddPaymentChannel(channel,true);
        ShowLog("==========上报内置事件: 添加支付渠道");
    }

}
