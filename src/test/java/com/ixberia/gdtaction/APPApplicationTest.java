/*
 * Checks APPApplication, which the cast shows is the application Robolectric builds for these
 * tests. It covers the start-up toast shown when the shipped GDTAction.json holds a blank secret
 * key, the mapping of PackageManager flag names, and the listing of loaded native libraries.
 */
package com.ixberia.gdtaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class APPApplicationTest {

    @Test
    public void startWarnsWhenTheShippedConfigIsEmpty() {
        APPApplication app = (APPApplication) RuntimeEnvironment.getApplication();
        // The asset really holds an empty key, so the toast checked next is that warning and not
        // some other message.
        assertTrue(app.getJson("GDTAction.json").contains("\"GDTActionSecretKey\": \"\""));
        assertEquals("===APPApplication===GDTAction 参数为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getAppMapsFlagNamesAndAnswersMinusOneOtherwise() {
        APPApplication app = APPApplication.currentApplication;
        assertEquals(PackageManager.GET_META_DATA, app.getApp("GET_META_DATA"));
        assertEquals(PackageManager.GET_RECEIVERS, app.getApp("GET_RECEIVERS"));
        // Any name other than the two mapped flags, including null, gives -1.
        assertEquals(-1, app.getApp("GET_ACTIVITIES"));
        assertEquals(-1, app.getApp(null));
    }

    @Test
    public void getCurrSOLoadedListsTheLibrariesOfTheProcess() {
        String loaded = APPApplication.currentApplication.getCurrSOLoaded();
        assertTrue(loaded, loaded.contains("/libjava.so"));
        for (String path : loaded.split("\n")) {
            assertTrue(path, path.startsWith("/") && path.endsWith(".so"));
        }
        // A second call gives the same text, so the listing is stable between calls.
        assertEquals(loaded, APPApplication.currentApplication.getCurrSOLoaded());
    }
}
