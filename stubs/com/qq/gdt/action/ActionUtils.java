// Stand-in for the attribution SDK's built-in events: each one is logged under the tag
// "GDTAction" with the values it got, instead of being reported to the attribution service.
package com.qq.gdt.action;

import android.util.Log;

import java.util.Arrays;

/**
 * Every method only passes a fixed upper-case label and its arguments, in parameter order, to log,
 * so no event is reported anywhere and none returns a result.
 */
public class ActionUtils {
    /**
     * The varargs are printed through Arrays.toString, so onUpdateLevel(5) logs "UPDATE_LEVEL
     * [5]".
     */
    private static void log(String action, Object... values) {
        Log.i("GDTAction", action + " " + Arrays.toString(values));
    }

    public static void onRegister(String method, boolean success) { log("REGISTER", method, success); }
    public static void onLogin(String account, boolean success) { log("LOGIN", account, success); }
    public static void onBindAccount(String account, boolean success) { log("BIND_ACCOUNT", account, success); }
    public static void onQuestFinish(String type, String name, String id, int current, String max, boolean success) {
        log("QUEST", type, name, id, current, max, success);
    }
    public static void onCreateRole(String roleName) { log("CREATE_ROLE", roleName); }
    public static void onUpdateLevel(int level) { log("UPDATE_LEVEL", level); }
    public static void onShare(String channel, boolean success) { log("SHARE", channel, success); }
    public static void onRateApp(float rate) { log("RATE", rate); }
    public static void onViewContent(String contentType, String contentId, String title) {
        log("VIEW_CONTENT", contentType, contentId, title);
    }
    public static void onAddToCart(String contentId, String title, String contentType, int price, boolean success) {
        log("ADD_TO_CART", contentId, title, contentType, price, success);
    }
    public static void onCheckout(String cartId, String contentId, String title, int contentNum, boolean checkedOut,
                                  String currency, String payType, boolean success) {
        log("CHECKOUT", cartId, contentId, title, contentNum, checkedOut, currency, payType, success);
    }
    public static void onPurchase(String orderId, String contentId, String title, int price, String currency,
                                  String contentType, int contentNum, boolean success) {
        log("PURCHASE", orderId, contentId, title, price, currency, contentType, contentNum, success);
    }
    public static void onAddPaymentChannel(String channel, boolean success) { log("ADD_PAYMENT_CHANNEL", channel, success); }
}
