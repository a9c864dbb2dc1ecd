/*
 * Shared helpers for Robolectric tests that play the Unity host. start must run first in each
 * test. It nulls the static instance and unityActivity fields of GDT_AD and GDT_Action by
 * reflection, clears the no-fill switch and makes a new activity current for UnityPlayer. messages
 * reads back what the plug-in sent Unity, taken from log lines under the tag Unity, and sent
 * searches those messages. idle advances the paused main looper, and find walks a view tree.
 */
package com.ixberia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixberia.gdtaction.GDT_Action;
import com.ixberia.gdtad.GDT_AD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The host's side in tests: a fresh activity for Unity's, what the plug-in sends it, and its looper. */
public final class UnityHost {
    /**
     * Every Unity log line must begin with this prefix; messages strips it and fails the test on
     * any line without it.
     */
    public static final String OBJECT = "P_SDK/NativeCallBack ";
    /** An init config with an id for every ad type. */
    public static final String CONFIG = "{\"AdAppId\":\"1110\",\"BannerCodeID\":\"b1\",\"SplashCodeID\":\"s1\","
            + "\"InterteristalCodeID\":\"i1\",\"CubeCodeID\":\"c1\",\"RewardVideoCodeID\":\"r1\",\"NativeExpressID\":\"n1\"}";

    /** Forgets the plug-in's singletons, which outlive a test, and starts a new Unity activity. */
    public static Activity start() throws ReflectiveOperationException {
        for (Class<?> bridge : new Class<?>[] {GDT_AD.class, GDT_Action.class}) {
            for (String name : new String[] {"instance", "unityActivity"}) {
                // getDeclaredField throws NoSuchFieldException if either class lacks one of these
                // fields, so start fails at once instead of leaving old state behind.
                Field field = bridge.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // A test that sets noFill would otherwise make every load in later tests fail.
        GDTAdSdk.noFill = false;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        return UnityPlayer.currentActivity;
    }

    /** "method text" of each UnitySendMessage, in order. */
    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (String message : logs("Unity")) {
            assertTrue(message, message.startsWith(OBJECT));
            // For "P_SDK/NativeCallBack InitCallBack " this yields "InitCallBack ", keeping the
            // trailing space that the tests match exactly.
            messages.add(message.substring(OBJECT.length()));
        }
        return messages;
    }

    public static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.add(item.msg);
        }
        return logs;
    }

    public static boolean sent(String text) {
        for (String message : messages()) {
            if (message.contains(text)) return true;
        }
        return false;
    }

    public static void idle(long millis) {
        // Runs every task that falls due within that span and moves the clock on; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view of that class under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first with the root checked first and children in index order, so among several
        // matches the earliest one in that walk is returned.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
