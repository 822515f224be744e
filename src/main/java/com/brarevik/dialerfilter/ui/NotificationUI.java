/*
 * Posts, updates or removes an ongoing notification with id 2 that shows how many scheduled calls
 * are pending. The count is read from a DashBoardJson member of the given JSON. Any null, empty,
 * non-numeric or negative input ends the call without touching the notification. A static field
 * remembers the last count shown, so a repeated count does nothing and only changes re-post.
 * Tapping the notification opens RescheduleContacListActivity.
 */
package com.brarevik.dialerfilter.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.ui.reschedule.RescheduleContacListActivity;

import org.json.JSONObject;

import timber.log.Timber;

public class NotificationUI {


    /**
     * Shared by every call in the process and starts at 0, so the first non-zero count always
     * posts.
     */
    private static int PreviousScheduledPendingCallCount = 0;

    public static void showPendingScheduledCallNotification(Context context, JSONObject json){
        Timber.i("json : %s",json);
        if(json==null){
            Timber.i("json is null");
            return;
        }
        if(json.toString().isEmpty()){
            Timber.i("json is invalid");
            return;
        }
        // quickParsing runs twice: first to pull the DashBoardJson text out of the whole payload,
        // then to pull the count out of that text.
        String dashBoardJson= JSONUtil.quickParsing("DashBoardJson",json.toString());
        if (dashBoardJson==null || dashBoardJson.isEmpty()){
            Timber.i("dashBoardJson is invalid");
            return;
        }
        Timber.i("dashBoardJson : %s",dashBoardJson);
        String ScheduledPendingCallCountStr = JSONUtil.quickParsing("ScheduledPendingCallCount",dashBoardJson);
        Timber.i("ScheduledPendingCallCountStr : %s",ScheduledPendingCallCountStr);
        if(ScheduledPendingCallCountStr==null || ScheduledPendingCallCountStr.isEmpty()){
            Timber.i("ScheduledPendingCallCountStr is invalid");
            return;
        }
        Integer ScheduledPendingCallCount = null;
        try {
            // A value such as "3.5" or "abc" makes parseInt throw, which leaves the count null and
            // ends the call below.
            ScheduledPendingCallCount = Integer.parseInt(ScheduledPendingCallCountStr);
        } catch (Exception e) {

        }
        if (ScheduledPendingCallCount==null || ScheduledPendingCallCount < 0) {
            Timber.i("ContactsCalledTodayCount is invalid");
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A count of 0 removes notification 2 and records 0, so a later non-zero count posts
        // again.
        if(ScheduledPendingCallCount==0){
            PreviousScheduledPendingCallCount = ScheduledPendingCallCount;
            mNotificationManager.cancel(2);
            return;
        }

        // Only re-post the notification when the count has changed
        if (PreviousScheduledPendingCallCount == ScheduledPendingCallCount) {
            return;
        }
        // Example: counts arriving as 4, 4, 6 post once at 4, skip the second 4, and re-post at 6.
        PreviousScheduledPendingCallCount = ScheduledPendingCallCount;

        String subtitle=""+ScheduledPendingCallCount+" pending scheduled calls";

        Notification.Builder builder;
        String notificationChannelId = "ENDLESS SERVICE CHANNEL";
        // Channels exist from Android 8.0. Creating a channel again with the same id leaves the
        // existing one in place, so this can run on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    notificationChannelId,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent(context, RescheduleContacListActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across posts.
        // FLAG_IMMUTABLE keeps the intent's contents from being changed by the receiver.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, notificationChannelId);
        } else {
            builder = new Notification.Builder(context);
        }
        String app_name = context.getResources().getString(R.string.app_name);

        // setOngoing keeps the user from swiping the notification away. Notifying again with id 2
        // replaces the earlier one instead of adding a second.
        Notification notification = builder
                .setContentTitle(app_name)
                .setContentText(subtitle)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.dialer_d_launcher)
                .setTicker("Ticker text")
                .setPriority(Notification.PRIORITY_HIGH).build();
        mNotificationManager.notify(
                2,
                notification
        );
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(soundUri);


    }

}
