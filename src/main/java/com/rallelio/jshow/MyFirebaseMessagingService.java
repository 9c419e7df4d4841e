/*
 * Receives push messages and keeps the server's record of this device's push token current.
 * onMessageReceived turns a message's data payload into a high-priority system notification whose
 * tap opens LandingActivity, carrying the optional redirect and message id as extras. onNewToken
 * saves a new token to preferences and then calls the two update methods, which are public and
 * static so other code can call them with a Context. Those methods read the token, language and
 * other settings from the "JShow" preferences and post them to the guest and customer endpoints
 * through ConnectionManager, ignoring the responses.
 */
package com.rallelio.jshow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            Log.i(TAG, "FCM onMessageReceived: " + data.toString());

            Context context = this;
            Intent intent = new Intent(context, LandingActivity.class);
            String title = data.get("title");
            String body = data.get("body");
            // Extras are added only when their key is present, so LandingActivity can receive this
            // intent with neither extra set.
            if (data.containsKey("redirect")) {
                String key = data.get("redirect");
                intent.putExtra(Constant.REDIRECT_KEY, key);
            }
            if (data.containsKey("messageId")) {
                String key = data.get("messageId");
                intent.putExtra(Constant.MESSAGE_ID_KEY, key);
            }

            // With CLEAR_TOP, activities above an existing LandingActivity in the task are closed
            // instead of another copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // From Android 12 every PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // added there; request code 0 with FLAG_UPDATE_CURRENT makes each message overwrite
            // the extras of the previous pending intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Priority, defaults and sound steer alerting before Android 8; from Android 8 on, the
            // channel's importance governs instead.
            Notification.Builder notificationBuilder = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.notify_icon) //a resource for your custom small icon
                    .setContentTitle(title) //the "title" value you sent in your notification
                    .setContentText(body) //ditto
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(defaultSoundUri) //This sets the sound to play
                    .setAutoCancel(true) //dismisses the notification on click
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8 a notification needs a channel to be shown, so the channel is created
            // and set on the builder before build(); creating it again with the same id keeps the
            // existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String channel_id = "channel_jmajsw";
                final String channel_description = "JMAHK";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channel_id, channel_description, importance);
                notificationChannel.setDescription(channel_description);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId(channel_id);
            }
            // The fixed id 0 makes each new message replace a notification still on screen rather
            // than add another.
            notificationManager.notify(0, notificationBuilder.build());

        } catch (Exception ex) {

            // Any failure is logged and dropped so a malformed message does not crash the service.
            Log.e(TAG, "FCM", ex);
        }

    }

    @Override
    public void onNewToken(String token) {
        try {
            Log.i(TAG, "FCM Token: " + token);
            DataManager dm = DataManager.getInstance();
            // Saved first because neither update method takes the token as an argument; both look
            // it up under PUSH_TOKEN_KEY.
            dm.getPrefs().edit().putString(Constant.PUSH_TOKEN_KEY, token).apply();

            runUpdateGuestPushProcess(this);
            runUpdateCustomerPushProcess(this);
        } catch (Exception e) {
            Log.d(TAG, "FCM ", e);
        }
    }

    /**
     * Registers this device as a guest push target; does nothing without a context or with no
     * stored token.
     */
    public static void runUpdateGuestPushProcess(Context applicationContext) {
        if (applicationContext == null) { return; }

        // ANDROID_ID serves as the device key; language defaults to 0 and notification consent to
        // true when never stored.
        String deviceId = Settings.Secure.getString(
                applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences sharedPref = applicationContext.getSharedPreferences(
                "JShow", Context.MODE_PRIVATE);
        int langCode = sharedPref.getInt(Constant.LANG_CODE_KEY, 0);
        String pushToken = sharedPref.getString(Constant.PUSH_TOKEN_KEY, "");
        boolean acceptNotification = sharedPref.getBoolean(Constant.ACCEPT_PUSH_TOKEN_KEY, true);

        if (!pushToken.isEmpty()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("device_id", deviceId);
            params.put("type", "1");
            params.put("token", pushToken);
            // Consent travels as "1" or "0" so the server can keep the token while muting pushes.
            params.put("need_notification", acceptNotification ? "1" : "0");
            params.put("lang", String.valueOf(langCode));

            ConnectionManager cm = ConnectionManager.getInstance();
            // Responses and errors are discarded, so a failed post is not retried here; each later
            // call reads preferences again and resends the whole state.
            cm.post("/api/guest.push.update.php?", params,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {}
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {}
                    });
        }
    }

    /**
     * Links the stored token to a customer; sends nothing unless both the token and the
     * "CustomerID" preference are non-empty.
     */
    public static void runUpdateCustomerPushProcess(Context applicationContext) {
        if (applicationContext == null) { return; }

        SharedPreferences sharedPref = applicationContext.getSharedPreferences(
                "JShow", Context.MODE_PRIVATE);
        int langCode = sharedPref.getInt(Constant.LANG_CODE_KEY, 0);
        String pushToken = sharedPref.getString(Constant.PUSH_TOKEN_KEY, "");
        String customerId = sharedPref.getString("CustomerID", "");

        if (!pushToken.isEmpty() && !customerId.isEmpty()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("customer_id", customerId);
            params.put("customer_lang", String.valueOf(langCode));
            // Push type "1" matches the "type" value the guest update sends.
            params.put("customer_push_type", "1");
            params.put("customer_push_token", pushToken);

            ConnectionManager cm = ConnectionManager.getInstance();
            cm.post("/api/customer.push.update.php?", params,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {}
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {}
                    });
        }
    }
}
