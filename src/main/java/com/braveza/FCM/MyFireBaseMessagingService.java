/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived passes each
 * message to sendNotification. That method hands WebEngage-sourced payloads to the WebEngage SDK;
 * for other payloads it picks a sound from reaction_id and a target screen from type.
 * bindingTheNotification then builds and shows the notification, creating a channel first on
 * Android O and later, and posts a NotificationStatus event. Random values from getRequestCode
 * serve as the PendingIntent request code, the channel id and the notification id.
 */
package com.braveza.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.braveza.Activity.PostDetailActivity;
import com.braveza.Activity.PrivacyTermsActivity;
import com.braveza.Activity.ProfileActivity;
import com.braveza.Activity.SingleRoomActivity;
import com.braveza.Activity.SplashActivity;
import com.braveza.Buddy.BuddyUtils;
import com.braveza.Buddy.NotificationStatus;
import com.braveza.NetworkHelper.URLUtils;
import com.braveza.R;
import com.webengage.sdk.android.WebEngage;

import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    /**
     * Returns a value from 100 to 900099: nextInt(900000) yields 0 to 899999, plus 100. Distinct
     * request codes keep each PendingIntent separate, so FLAG_UPDATE_CURRENT does not overwrite
     * the extras of an earlier notification's intent unless two draws collide.
     */
    private static int getRequestCode() {
        Random rand = new Random();
        return rand.nextInt(900000) + 100;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sendNotification(remoteMessage);
    }

    /**
     * Only the data map of the message is read; any notification payload is not used here.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        PendingIntent pendingIntent = null;
        Map<String, String> data = remoteMessage.getData();
        int pendingUniqueCode = getRequestCode();
        if (data != null) {
            // WebEngage payloads are handed whole to its SDK, and no notification is built here
            // for them.
            if (data.containsKey("source") && ("webengage").equals(data.get("source"))) {
                WebEngage.get().receive((Map<String, String>) data);
            } else {
                BuddyUtils.LogDebugMessage("jsonObject", "" + data);
                // Wrapping the map in a JSONObject lets optString return an empty string for
                // absent keys, so a missing reaction_id picks the default sound and a missing type
                // opens SplashActivity.
                JSONObject mNotifyData = new JSONObject(data);

                // reaction sounds are raw resources referenced by id
                Uri sound = null;
                // Value 1 and any unmatched value use the system default notification sound; 2 to
                // 7 each select a fixed resource id inside this package.
                if (mNotifyData.optString("reaction_id").equalsIgnoreCase("1")) {
                    sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else if (mNotifyData.optString("reaction_id").equalsIgnoreCase("2")) {
                    sound = Uri.parse("android.resource://" + getPackageName() + "/2131623943");
                } else if (mNotifyData.optString("reaction_id").equalsIgnoreCase("3")) {
                    sound = Uri.parse("android.resource://" + getPackageName() + "/2131623939");
                } else if (mNotifyData.optString("reaction_id").equalsIgnoreCase("4")) {
                    sound = Uri.parse("android.resource://" + getPackageName() + "/2131623938");
                } else if (mNotifyData.optString("reaction_id").equalsIgnoreCase("5")) {
                    sound = Uri.parse("android.resource://" + getPackageName() + "/2131623936");
                } else if (mNotifyData.optString("reaction_id").equalsIgnoreCase("6")) {
                    sound = Uri.parse("android.resource://" + getPackageName() + "/2131623944");
                } else if (mNotifyData.optString("reaction_id").equalsIgnoreCase("7")) {
                    sound = Uri.parse("android.resource://" + getPackageName() + "/2131623937");
                } else {
                    sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                // Each type picks the activity the tap opens and its extras; profile passes
                // user_id as userId.
                if (mNotifyData.optString("type").equalsIgnoreCase("profile")) {
                    pendingIntent = PendingIntent.getActivity(this, pendingUniqueCode, new Intent(MyFireBaseMessagingService.this, ProfileActivity.class).putExtra("userId", mNotifyData.optString("user_id")), PendingIntent.FLAG_UPDATE_CURRENT);
                    bindingTheNotification(pendingIntent, mNotifyData, sound);
                } else if (mNotifyData.optString("type").equalsIgnoreCase("scroll")) {
                    // Resets the shared comment_reload value before opening the post screen; the
                    // same reset precedes every PostDetailActivity branch.
                    BuddyUtils.comment_reload = 0;
                    pendingIntent = PendingIntent.getActivity(this, pendingUniqueCode, new Intent(MyFireBaseMessagingService.this, PostDetailActivity.class).putExtra("from_premium_comment", "0").putExtra("post_id", mNotifyData.optString("post_id")), PendingIntent.FLAG_UPDATE_CURRENT);
                    bindingTheNotification(pendingIntent, mNotifyData, sound);
                } else if (mNotifyData.optString("type").equalsIgnoreCase("comment")) {
                    BuddyUtils.comment_reload = 0;
                    pendingIntent = PendingIntent.getActivity(this, pendingUniqueCode, new Intent(MyFireBaseMessagingService.this, PostDetailActivity.class).putExtra("from_premium_comment", "0").putExtra("post_id", mNotifyData.optString("post_id")), PendingIntent.FLAG_UPDATE_CURRENT);
                    bindingTheNotification(pendingIntent, mNotifyData, sound);
                } else if (mNotifyData.optString("type").equalsIgnoreCase("room")) {
                    // Only room_id and room_type come from the payload; the other extras are fixed
                    // values.
                    pendingIntent = PendingIntent.getActivity(this, pendingUniqueCode, new Intent(MyFireBaseMessagingService.this, SingleRoomActivity.class).putExtra("room_id", mNotifyData.optString("room_id")).putExtra("room_type", mNotifyData.optString("room_type")).putExtra("post", "post").putExtra("ex_post", "0").putExtra("is_hash_tag", "0").putExtra("from_premium", "0").putExtra("post_id", "0").putExtra("post_value", ""), PendingIntent.FLAG_UPDATE_CURRENT);
                    bindingTheNotification(pendingIntent, mNotifyData, sound);
                } else if (mNotifyData.optString("type").equalsIgnoreCase("roompost")) {
                    BuddyUtils.comment_reload = 0;
                    pendingIntent = PendingIntent.getActivity(this, pendingUniqueCode, new Intent(MyFireBaseMessagingService.this, PostDetailActivity.class).putExtra("from_premium_comment", "0").putExtra("post_id", mNotifyData.optString("post_id")), PendingIntent.FLAG_UPDATE_CURRENT);
                    bindingTheNotification(pendingIntent, mNotifyData, sound);
                } else if (mNotifyData.optString("type").equalsIgnoreCase("like")) {
                    BuddyUtils.comment_reload = 0;
                    pendingIntent = PendingIntent.getActivity(this, pendingUniqueCode, new Intent(MyFireBaseMessagingService.this, PostDetailActivity.class).putExtra("from_premium_comment", "0").putExtra("post_id", mNotifyData.optString("post_id")), PendingIntent.FLAG_UPDATE_CURRENT);
                    bindingTheNotification(pendingIntent, mNotifyData, sound);
                } else if (mNotifyData.optString("type").equalsIgnoreCase("whatsnew")) {
                    Intent intent = new Intent(MyFireBaseMessagingService.this, PrivacyTermsActivity.class);
                    // The screen title comes from the whats_new string and the page address from
                    // URLUtils.WhatNew.
                    intent.putExtra("name", getResources().getString(R.string.whats_new)).putExtra("url", URLUtils.WhatNew);
                    pendingIntent = PendingIntent.getActivity(this, pendingUniqueCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    bindingTheNotification(pendingIntent, mNotifyData, sound);
                } else {
                    // Any other or absent type opens SplashActivity with no extras.
                    pendingIntent = PendingIntent.getActivity(this, pendingUniqueCode, new Intent(MyFireBaseMessagingService.this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    bindingTheNotification(pendingIntent, mNotifyData, sound);
                }

            }
        }
    }

    private void bindingTheNotification(PendingIntent pendingIntent, JSONObject mNotifyData, Uri sound) {

        // A fresh random id gives each notification its own channel, because a channel's sound
        // cannot be changed once the channel is created; the id is drawn separately from the
        // request code and the notification id.
        String CHANNEL_ID = getRequestCode() + "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {


            // The channel's sound plays with these attributes; on O and later the channel's sound
            // and vibration take effect rather than the builder's.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)
                    .build();


            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Voiz",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(mNotifyData.optString("message"));

            // The pattern reads as a 100 ms wait, then 100 ms on, 100 off, 100 on, 100 off.
            channel.setVibrationPattern(new long[]{100, 100, 100, 100, 100});

            channel.setSound(sound, audioAttributes);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // The channel must exist before a notification naming it is posted, or that
            // notification is not shown.
            notificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.app_logo_alpha)
                    .setSound(sound)
                    .setVibrate(new long[]{100, 100, 100, 100, 100})
                    .setContentTitle("Voiz")
                    .setColor(getResources().getColor(R.color.btn_green))
                    .setContentText(mNotifyData.optString("message"))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    // Set the intent that will fire when the user taps the notification
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            // A random notification id means each message adds a new notification instead of
            // replacing the last one, unless two ids collide.
            notificationManager.notify(getRequestCode(), builder.build());
        } else {
            // Below O there are no channels, so sound, vibration and lights are set on the
            // builder; the lights are green, 1000 ms on and 300 ms off.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle("Voiz").setSound(sound).setAutoCancel(true)
                    .setLights(Color.GREEN, 1000, 300).setContentText(mNotifyData.optString("message"))
                    .setVibrate(new long[]{100, 100, 100, 100, 100}).setColor(Color.BLUE)
                    .setContentIntent(pendingIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // On M and later the small icon and green colour replace the blue set above; older
            // versions keep blue and use the launcher icon.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                builder.setSmallIcon(R.drawable.app_logo_alpha);
                builder.setColor(getResources().getColor(R.color.btn_green));
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }
            notificationManager.notify(getRequestCode(), builder.build());
        }

        // Posted after each locally built notification on both version paths; WebEngage messages
        // never reach this call.
        EventBus.getDefault().post(new NotificationStatus(1));
    }


}
