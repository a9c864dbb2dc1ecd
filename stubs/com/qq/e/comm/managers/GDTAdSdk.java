// Stand-in for the ad SDK's start-up, shared by the ad stand-ins in com.qq.e.ads: they answer on
// the main looper, as the real SDK answers later, and fill every load unless a test sets noFill.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GDTAdSdk {
    /** Set only by tests: while true, every load answers that there is no ad. */
    public static boolean noFill = false;

    /**
     * Only logs the app id and ignores the context, while the real SDK's init sets the SDK up.
     */
    public static void init(Context context, String appId) {
        Log.i("GDTAdSdk", "init " + appId);
    }

    public static void answer(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
