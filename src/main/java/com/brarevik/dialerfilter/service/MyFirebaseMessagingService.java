package com.brarevik.dialerfilter.service;

import com.brarevik.dialerfilter.sharedpreference.AppSharedPreference;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import timber.log.Timber;

/**
 * Receives the server's push messages. The data key "Action" picks the handler:
 * "NewOpportunity" (NotificationText, NotificationId, OpportunityJson), "SendWhatsApp" or
 * "SendSms" (PhoneNumber, TextMessage). A new token is stored for the ping.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Timber.i("MyFirebaseMessagingService new token: %s", token);
        new AppSharedPreference(this).setFirebaseToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String action = data.get("Action");
        Timber.i("MyFirebaseMessagingService message, action: %s", action);
        if ("NewOpportunity".equals(action)) {
            new FcmNotificationService().showNewOpportunityNotification(data, this);
        } else if ("SendWhatsApp".equals(action)) {
            FileShareService.sendWhatsAppTextUsingFcm(data, this);
        } else if ("SendSms".equals(action)) {
            FileShareService.sendSmsTextUsingFcm(data, this);
        }
    }
}
