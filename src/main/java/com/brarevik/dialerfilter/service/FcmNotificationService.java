/*
 * Turns a push-message data map into a high-priority "New Opportunity created" notification.
 * showNewOpportunityNotification reads the text, id and opportunity JSON from the map, builds the
 * notification through createNewOpportunityNotification, and posts notify to the main thread. It
 * returns a JSON status string the same way the other services do. On Android O and later, the
 * builder depends on the notification channel that createNewOpportunityNotification registers
 * before building.
 */
package com.brarevik.dialerfilter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import com.brarevik.dialerfilter.Beans.OpportunityFull;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.ui.disposition.DispositionTabbedActivity;
import com.brarevik.dialerfilter.ui.manager.opportunity.ViewOpportunityActivity;
import com.brarevik.dialerfilter.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import timber.log.Timber;

public class FcmNotificationService {

    public String showNewOpportunityNotification(final Map<String, String> data, final Context context) {
        String methodname=new Throwable().getStackTrace()[0].getMethodName(); int ResponseCode=0;String ResponseMessage="";
        try {
            if(data ==null || data.isEmpty())
            {
                ResponseCode=-1;ResponseMessage="Invalid param";
                throw new Exception(ResponseMessage + "("+ResponseCode+") ");
            }

            String NotificationText= data.get("NotificationText");
            // A missing or non-numeric NotificationId falls back to 9999, so two such messages
            // share id 9999 and the second replaces the first in the shade.
            Integer notificationId=StringUtil.getInteger(data.get("NotificationId"));
            if(notificationId==null)
            {
                notificationId=9999;
            }
            final Integer notificationIdFinal=notificationId;
            // The parsed opportunity is only logged here and passed on, and the builder does not
            // use it.
            OpportunityFull OpportunityObj=(OpportunityFull) JSONUtil.parseJsonObject(OpportunityFull.class,data.get("OpportunityJson"));
            Timber.i("OpportunityObj: %s", OpportunityObj);

            final NotificationManagerCompat notificationManager  = NotificationManagerCompat.from(context);

            final Notification notification = createNewOpportunityNotification(context, NotificationText,OpportunityObj);
            // The notification is built on the calling thread, and only the notify call and the
            // static id update are posted to the main looper.
            final Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Timber.i("Show New Lead Notification");
                    // The id is stored in a static field of DispositionTabbedActivity before
                    // notifying.
                    DispositionTabbedActivity.notificationId=notificationIdFinal;
                    notificationManager.notify(notificationIdFinal, notification);
                }
            });
            // Success is reported once the runnable is queued, before notify has run.
            ResponseCode=1; ResponseMessage="Successful";
        } catch (Exception e) {
            // Code -1 is the empty-map check, logged at info level; any other exception keeps code
            // 0 and is logged as an error, with no notification shown.
            if(ResponseCode==0) {Timber.e("Error in %s :%s ",methodname+"",e.getMessage());}else{Timber.i("Error in %s :%s ",methodname+"",e.getMessage());}
        }
        Gson mgson = JSONUtil.getGson(false);
        JsonObject JsonObj=new JsonObject();
        JsonObj.addProperty("ResponseCode",ResponseCode);
        JsonObj.addProperty("ResponseMessage",ResponseMessage);
        String responseJson=mgson.toJson(JsonObj);
        Timber.i("%s Status:%s",methodname+"",responseJson);
        return responseJson;
    }

    private Notification createNewOpportunityNotification(Context context, String ReminderNoteText, OpportunityFull OpportunityObj)
    {

        String CHANNEL_ID="New Opportunity Channel";
        Uri NOTIFICATION_SOUND_URI = Uri.parse("android.resource://"
                + context.getPackageName() + "/" + R.raw.new_opportunity_created);

        // Creating a channel that already exists only updates its name and description, so sound,
        // vibration and lights changed here do not reach installs that already have this channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O  ) {
            String channelName = "New Opportunity Channel";
            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID,
                    channelName, NotificationManager.IMPORTANCE_HIGH);

            serviceChannel.setLightColor(Color.GRAY);
            serviceChannel.enableLights(true);
            serviceChannel.setVibrationPattern(new long[]{0, 500, 1000});
            serviceChannel.setDescription("New Opportunity Sound");
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            serviceChannel.setSound(NOTIFICATION_SOUND_URI,audioAttributes);

            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);

        }

        Intent notificationIntent = new Intent(context, ViewOpportunityActivity.class);

        // The intent has no extras, and request code 0 is fixed, so a tap only opens
        // ViewOpportunityActivity without identifying which opportunity triggered it.
        PendingIntent pendingIntent  = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        String Title="New Opportunity created";
        Notification.Builder builder;
        // Before Android O there are no channels, and the builder settings below (sound,
        // vibration, priority) apply directly to the notification.
        if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            builder = new Notification.Builder(context,CHANNEL_ID);
        } else{
            builder = new Notification.Builder(context);
        }
        String AppName=context.getResources().getString(R.string.app_name);
        // ""+ReminderNoteText turns a null text into the literal "null" instead of an empty line.
        Notification notification = builder
                .setContentTitle(Title)
                .setContentText(""+ReminderNoteText)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.dialer_d_launcher)
                .setTicker(""+ReminderNoteText)
                .setAutoCancel(true)
                .setSound(NOTIFICATION_SOUND_URI)
                .setVibrate(new long[]{0, 500, 1000})
                .setPriority(Notification.PRIORITY_HIGH)
                .build();

        return notification;
    }
}
