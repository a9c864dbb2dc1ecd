// Stand-in for the attribution SDK's entry point: it logs each call under the tag "GDTAction"
// instead of reporting it to the attribution service.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    public static void init(Context context, String appId, String secretKey, String channel) {
        Log.i("GDTAction", "init " + appId + " " + secretKey + " " + channel);
    }

    public static void logAction(String actionType) {
        Log.i("GDTAction", "logAction " + actionType);
    }
}
