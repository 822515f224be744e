/*
 * Starts a phone call to a number through an ACTION_CALL intent with a tel: URI, either from an
 * Activity or from any Context.
 */
package com.brarevik.dialerfilter.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class DialService {

    public static void dialDid(Activity activity, String PhoneNumber) {

        // Only null is rejected; an empty string still dials "tel:". ACTION_CALL also needs the
        // CALL_PHONE permission, or startActivity throws a SecurityException.
        if (PhoneNumber == null) {
            Toast.makeText(activity, "Wrong phone number!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + PhoneNumber));
        activity.startActivity(callIntent);
    }

    public static void dialDidNewTask(Context context, String PhoneNumber) {

        if (PhoneNumber == null) {
            Toast.makeText(context, "Wrong phone number!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Context that is not
        // an Activity, such as a service or the application.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        callIntent.setData(Uri.parse("tel:" + PhoneNumber));
        context.startActivity(callIntent);
    }
}
