package com.brarevik.dialerfilter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brarevik.dialerfilter.serverinterface.URLs;

/**
 * Shares a contact as a link to its page on the server, through the Android share sheet.
 */
public class ShareContactUtil {

    /**
     * Offers the text "<base>/contactinfo/contact.jsp?ContactId=<contactId>&UserId=<userId>" to the
     * apps that take plain text. The ids go into the link as given, so a "null" id stays "null".
     */
    public static void startSharing(Context context, Activity activity, String contactId, String userId) {
        String link = URLs.getBaseDomainURL() + "/contactinfo/contact.jsp?ContactId=" + contactId + "&UserId=" + userId;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(sendIntent, "Share contact"));
    }
}
