/*
 * Checks settings and push handling against the stub server's recorded guest registrations,
 * customer registrations and accounts. The settings tests change the language spinner or the
 * notification switch on the settings page at drawer row 14, then expect a stored preference and a
 * new registration carrying the new value. The push tests call MyFirebaseMessagingService
 * directly: a message becomes a notification whose intent, launched through LandingActivity, ends
 * on that message's detail page, and a new token is stored and registered. The last test shows
 * that registrations wait until a push token is stored.
 */
package com.rallelio.jshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.firebase.messaging.RemoteMessage;
import com.rallelio.jshow.Fragment.MessageBoxDetailFragment;
import com.rallelio.jshow.Fragment.PreRegFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Jobs 27 and 30: settings, and push messages and registrations. */
public class SettingsPushTest extends AppTest {

    @Test
    public void pickingTraditionalChineseSwitchesTheAppAndTellsTheServer() {
        // A token and a customer id are both stored, so the language change can be sent as a guest
        // and as a customer registration.
        prefs().edit().putString("PUSH_TOKEN_KEY", "token-1").putString("CustomerID", "101").apply();
        MainActivity activity = startMain();
        // The lists are cleared after start, so only requests caused by the change are counted.
        stub.guestRegistrations.clear();
        stub.customerRegistrations.clear();
        drawerRow(activity, 14);
        Spinner languages = page(activity).requireView().findViewById(R.id.langSpinner);
        // Position 1 stores language code 1, whose first menu row reads 主頁.
        languages.setSelection(1);
        settle();
        assertEquals(1, prefs().getInt("LANG_CODE_KEY", -1));
        ListView menu = activity.findViewById(R.id.MenuListView);
        assertEquals("主頁", menu.getAdapter().getItem(0));
        // the language change lands on the pre-registration page
        assertTrue(page(activity) instanceof PreRegFragment);
        // Both registrations are sent in the background, so the test waits until each list has
        // one.
        idleUntil(() -> !stub.customerRegistrations.isEmpty() && !stub.guestRegistrations.isEmpty());
        assertEquals("1", stub.guestRegistrations.values().iterator().next().get("lang"));
        assertEquals("1", stub.customerRegistrations.get(0).get("customer_lang"));
        // The stub account of customer 101 now holds the new language.
        assertEquals("1", stub.accounts.get("101").lang);
    }

    @Test
    public void turningNotificationsOffIsStoredAndSent() {
        // Notification permission is granted before start; the switch then starts checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs().edit().putString("PUSH_TOKEN_KEY", "token-2").apply();
        MainActivity activity = startMain();
        drawerRow(activity, 14);
        Switch notify = page(activity).requireView().findViewById(R.id.notifySwitch);
        assertTrue(notify.isChecked());
        // Cleared so the wait below sees only the request caused by the switch.
        stub.guestRegistrations.clear();
        notify.setChecked(false);
        settle();
        // The default of true means a false here can only come from a stored value.
        assertFalse(prefs().getBoolean("ACCEPT_PUSH_TOKEN_KEY", true));
        idleUntil(() -> !stub.guestRegistrations.isEmpty());
        assertEquals("0", stub.guestRegistrations.values().iterator().next().get("need_notification"));
        // the system still allows them, so its notification settings open
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheMessageBox() {
        // setupService creates the service and runs its lifecycle before the message is delivered.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Pre-registration is open").addData("body", "Register now")
                .addData("redirect", "message").addData("messageId", "m2").build());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted with id 0 is read back from the manager's shadow.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Pre-registration is open", shadowOf(n).getContentTitle().toString());
        // The content intent is a PendingIntent; its saved Intent shows the target activity and
        // extras.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LandingActivity.class.getName(), open.getComponent().getClassName());
        // The pushed messageId travels as MESSAGE_ID_KEY.
        assertEquals("m2", open.getStringExtra("MESSAGE_ID_KEY"));

        // The intro is marked complete before the notification's intent is launched.
        prefs().edit().putBoolean("INTRO_PAGE_COMPLETE_KEY", true).apply();
        MainActivity activity = startMain(launch(open));
        // the start page is the message box, which opens the pushed message once the messages arrive
        assertEquals("", prefs().getString("REDIRECT_KEY", ""));
        // The detail opens only once the messages arrive, so the test waits for it.
        idleUntil(() -> page(activity) instanceof MessageBoxDetailFragment);
        android.webkit.WebView web = page(activity).requireView().findViewById(R.id.WebView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Register now and skip the queue."));
    }

    @Test
    public void aNewTokenIsStoredAndRegistered() {
        startMain();
        stub.guestRegistrations.clear();
        // onNewToken is called directly, as the messaging library would call it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-3");
        assertEquals("token-3", prefs().getString("PUSH_TOKEN_KEY", ""));
        idleUntil(() -> !stub.guestRegistrations.isEmpty());
        Map<String, String> registration = stub.guestRegistrations.values().iterator().next();
        assertEquals("token-3", registration.get("token"));
        // need_notification is "1" because notifications were not turned off.
        assertEquals("1", registration.get("need_notification"));
    }

    @Test
    public void resumingRegistersBothOnlyWithAToken() {
        prefs().edit().putString("CustomerID", "101").apply();
        startMain();
        // Without a token, neither registration is sent, even with a customer id.
        assertTrue(stub.guestRegistrations.isEmpty() && stub.customerRegistrations.isEmpty());
        prefs().edit().putString("PUSH_TOKEN_KEY", "token-4").apply();
        // A second start, now with a token, sends both registrations.
        startMain();
        idleUntil(() -> !stub.guestRegistrations.isEmpty() && !stub.customerRegistrations.isEmpty());
        // The stub account of customer 101 holds the token.
        assertEquals("token-4", stub.accounts.get("101").pushToken);
    }
}
