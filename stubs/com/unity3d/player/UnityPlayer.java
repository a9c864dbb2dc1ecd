// Stand-in for the Unity engine's player class: the activity Unity runs in and the message channel
// back to the game's scripts. Each message is logged under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /**
     * Nothing in this stub sets this, so it stays null unless assigned, while the Unity player
     * sets it to the activity it runs in.
     */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
