/*
 * Checks GDT_Action, the attribution bridge, through two channels: what it passes to the SDK, read
 * from log lines tagged GDTAction, and what it sends Unity, read with messages. Each test starts
 * with a fresh Unity activity and cleared singletons. Two runtime permissions, granted through the
 * shadow application, decide whether an event asks for them.
 */
package com.ixberia.gdtaction;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.ixberia.UnityHost.logs;
import static com.ixberia.UnityHost.messages;
import static java.util.Collections.frequency;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixberia.UnityHost;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDT_ActionTest {
    private Activity activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        activity = UnityHost.start();
    }

    @Test
    public void initStartsTheSdkOnceAndReportsStartAppOnEachCall() {
        // A second init does not start the SDK again but still reports START_APP, so the SDK log
        // holds one init line and two START_APP lines.
        GDT_Action.init("1200", "secret", "store");
        GDT_Action.init("1200", "secret", "store");
        assertEquals(List.of("init 1200 secret store", "logAction START_APP", "logAction START_APP"), logs("GDTAction"));
        // On the first call Unity gets the START_APP report before the init-success message; the
        // second call adds only the report.
        assertEquals(List.of("AdLog ====广点通Action======广点通归因初始! appID:1200",
                "AdLog ====广点通Action======广点通归因上报 START_APP",
                "AdLog ====广点通Action======广点通归因初始成功! appID:1200",
                "AdLog ====广点通Action======广点通归因上报 START_APP"), messages());
    }

    @Test
    public void eachEventIsReportedWithItsValues() {
        // Granting both permissions first means no event asks for them during this test.
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        GDT_Action.onRegister("phone");
        GDT_Action.onLogin("player1");
        GDT_Action.onBindAccount("wechat");
        GDT_Action.onQuestFinish("tutorial", "first steps", "q1", 1, "3");
        GDT_Action.onCreateRole("knight");
        GDT_Action.onUpdateLevel(7);
        GDT_Action.onShare("qq");
        GDT_Action.onRateApp(4.5f);
        GDT_Action.onViewContent("sword", "c9", "Long sword");
        GDT_Action.onAddToCart("c9", "Long sword", "sword", 600);
        GDT_Action.onCheckout("cart1", "c9", "Long sword", 2, true, "CNY", "alipay");
        GDT_Action.onPurchase("o1", "c9", "Long sword", 1200, "CNY", "sword", 2);
        GDT_Action.onAddPaymentChannel("alipay");
        // CREATE_ROLE, UPDATE_LEVEL, RATE and VIEW_CONTENT have no trailing true, so the bridge
        // passes that extra value only for the other actions.
        assertEquals(List.of("REGISTER [phone, true]", "LOGIN [player1, true]", "BIND_ACCOUNT [wechat, true]",
                "QUEST [tutorial, first steps, q1, 1, 3, true]", "CREATE_ROLE [knight]", "UPDATE_LEVEL [7]",
                "SHARE [qq, true]", "RATE [4.5]", "VIEW_CONTENT [sword, c9, Long sword]",
                "ADD_TO_CART [c9, Long sword, sword, 600, true]",
                "CHECKOUT [cart1, c9, Long sword, 2, true, CNY, alipay, true]",
                "PURCHASE [o1, c9, Long sword, 1200, CNY, sword, 2, true]", "ADD_PAYMENT_CHANNEL [alipay, true]"),
                logs("GDTAction"));
        // Thirteen events reach the SDK but only twelve Unity messages are expected, so one of
        // these actions sends Unity nothing.
        assertEquals(12, messages().size());
    }

    @Test
    public void eventsAskForThePermissionsUntilBothAreGranted() {
        GDT_Action.onLogin("player1");
        // With neither permission granted, the login asks the activity for both, in this order.
        assertArrayEquals(new String[] {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        GDT_Action.onLogin("player1");
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        GDT_Action.onLogin("player1");
        GDT_Action.onLogin("player1");
        // Four logins: the two made before both grants ask again, the first made with both grants
        // logs the granted message once, and the fourth logs neither.
        assertEquals(2, frequency(messages(), "AdLog ====广点通Action====获取权限"));
        assertEquals(1, frequency(messages(), "AdLog ====广点通Action====权限获取到了"));
        // All four logins reach the SDK, including the two made without both permissions.
        assertEquals(4, logs("GDTAction").size());
    }
}
