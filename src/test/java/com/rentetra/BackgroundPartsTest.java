/*
 * Tests drive the app's background parts from the trigger Android delivers: an FCM message handed
 * to MessagingService, a new token followed by connectivity broadcasts, an uncaught exception, and
 * a payment-gateway request from HomePage. Each test logs a member in through AppDriver and then
 * calls the component directly through Robolectric. It calls app.idle() before asserting, so that
 * work started by the trigger can finish. Outcomes are read from views, the shadow
 * NotificationManager, the member's fields in Backend.start(), SessionManage, and static fields of
 * ResponseString and AsynctaskgetonlineDetails.
 */
package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;
import com.rentetra.PushNotification.MessagingService;
import com.rentetra.PushNotification.RegistrationIntentService;
import com.rentetra.async.AsynctaskgetonlineDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The background parts, each from the trigger Android delivers to the app. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest {
    /**
     * Built fresh in setUp for every test, so no screen or login carries over between tests.
     */
    AppDriver app;
    /**
     * The Robolectric application, whose shadow records started services and whose system services
     * hold the posted notifications.
     */
    Application ctx;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the DEVID field the backend keeps for a member; a value still unchanged after a
     * broadcast shows that no token was registered.
     */
    String devId(String user) {
        return backend.Backend.start().field(user, "DEVID");
    }

    @Test
    public void push_balanceInBodyUpdatesHomeAndShowsNotification() throws Exception {
        app.loginHome("RT1002", "retail@123");
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");                                // a notification message, as FCM delivers it
        b.putString("gcm.notification.title", "Topup received");
        // The new balance travels only inside the body text as (BAL:1500.00); the home screen's
        // bal view must end with 1500.00, while the notification keeps the full body.
        b.putString("gcm.notification.body", "Rs 500 received from Sai Distributors (BAL:1500.00)");
        // setupService creates the service through its lifecycle, so onMessageReceived runs on a
        // created instance, as on delivery.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(b));
        app.idle();
        assertTrue(((TextView) app.view("bal")).getText().toString().endsWith("1500.00"));
        List<Notification> shown = shadowOf((NotificationManager) ctx.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected; a second would mean the message was shown twice.
        assertEquals(1, shown.size());
        assertEquals("Topup received", shadowOf(shown.get(0)).getContentTitle().toString());
        assertTrue(shadowOf(shown.get(0)).getContentText().toString().startsWith("Rs 500 received"));
    }

    @Test
    public void token_newTokenAndRegainedNetworkAreRegisteredOnce() throws Exception {
        app.loginHome("RT1002", "retail@123");
        SessionManage session = new SessionManage(ctx);
        // a new token: the messaging service keeps it and starts the registration service, which asks for it to be sent
        Robolectric.setupService(MessagingService.class).onNewToken("tok-A1");
        // Robolectric only records startService calls, so the test pops the recorded intent and
        // runs the IntentService itself with it.
        Intent started = shadowOf(ctx).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // Calls onStartCommand with flags 0 and start id 1; the app.idle() that follows lets the
        // send finish before DEVID is read.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        app.idle();
        assertEquals("tok-A1", devId("RT1002"));
        assertTrue(session.getTokenStatus());
        // a token not yet sent goes out when the network comes back; one already sent does not
        session.setToken("tok-B2");
        session.setTokenStatus(false);
        // EXTRA_NO_CONNECTIVITY false means the network is up again.
        Intent net = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        ctx.sendBroadcast(net);
        app.idle();
        assertEquals("tok-B2", devId("RT1002"));
        assertTrue(session.getTokenStatus());
        // The status is still true from the previous send, so tok-C3 must not go out and DEVID
        // keeps tok-B2.
        session.setToken("tok-C3");
        ctx.sendBroadcast(net);
        app.idle();
        assertEquals("tok-B2", devId("RT1002"));
    }

    @Test
    public void crash_turnsOffReceiversAndHandsOnToDefaultHandler() throws Exception {
        // The JVM-wide handler is restored in finally; otherwise the lambda below would stay
        // installed for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        // The lambda takes the place of the platform's handler: the app's handler must pass the
        // same throwable on to whatever was installed before it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        try {
            app.loginHome("RT1002", "retail@123");
            app.start(new Intent(ctx, ChangePwd.class));          // the screen installs the app's handler
            RuntimeException boom = new RuntimeException("boom");
            // Calling the now-installed handler directly avoids throwing on the test thread;
            // afterwards NetworkStateReceiver must be disabled and boom forwarded exactly once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    ctx.getPackageManager().getComponentEnabledSetting(new ComponentName(ctx, NetworkStateReceiver.class)));
            assertEquals(1, handed.size());
            assertSame(boom, handed.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void paymentGateway_customerGetsOrderParametersRetailerIsRefused() throws Exception {
        // CU2001's login must set PGAvailable to "1"; RT1002, logged in further down, gets the
        // refusal instead.
        HomePage home = (HomePage) app.loginHome("CU2001", "cust@123");
        assertEquals("1", ResponseString.getPGAvailable());
        // The gateway parameters come back in static fields of AsynctaskgetonlineDetails, and the
        // transaction id in ResponseString.
        home.paymentOption(home, "9812345678", 149, "0", "MobileRecharge", "RA");
        app.idle();
        String txn = ResponseString.getPGTrnId();
        assertNotNull(txn);
        assertEquals("MID4400123", AsynctaskgetonlineDetails.merchantIdFetch);
        assertEquals(backend.Backend.start().field("CU2001", "PGKEY"), AsynctaskgetonlineDetails.keyFetch);
        // The success URL must carry the same transaction id, which ties the callback to this
        // order.
        assertTrue(AsynctaskgetonlineDetails.surlFetch.contains("txnid=" + txn));
        // Only the hash's length is checked, not its value.
        assertEquals(128, AsynctaskgetonlineDetails.hashFetch.length());
        // a member without online payment is refused with the backend's message
        home = (HomePage) app.loginHome("RT1002", "retail@123");
        home.paymentOption(home, "9812345678", 149, "0", "MobileRecharge", "RA");
        app.idle();
        assertEquals("Online payment is not available for your account",
                ((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString());
    }
}
