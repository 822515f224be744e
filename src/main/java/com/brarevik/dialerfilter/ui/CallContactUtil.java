/*
 * Looks up a contact and its campaign on the server by campaign id and phone number, then opens a
 * screen for the result. Both entry methods check their two inputs and send the same
 * getContactDetails request through a GenericRequest. The reply is handled in that request's
 * updateUResponse callback. The parsed objects are handed to the next activity through static
 * fields that are set just before startActivity. fetchDetailsAndCall stores the campaign in
 * UserLocalData and goes through callToContact to the tabbed disposition screen; the other method
 * opens MoveContactInCampaign.
 */
package com.brarevik.dialerfilter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.disposition.DispositionActivity;
import com.brarevik.dialerfilter.ui.disposition.DispositionTabbedActivity;
import com.brarevik.dialerfilter.ui.movecontact.MoveContactInCampaign;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import timber.log.Timber;

public class CallContactUtil {
    /**
     * A null or empty input stops here with a toast, before any request is made.
     */
    public static void fetchDetailsAndCall(Context context, Activity activity,String campId,String PhoneNumber){
        if((campId == null) || (campId.isEmpty())){
            Toast.makeText(context, "No group is found", Toast.LENGTH_SHORT).show();
            return;
        }

        if((PhoneNumber == null) ||(PhoneNumber.isEmpty())){
            Toast.makeText(context, "No contact is found", Toast.LENGTH_SHORT).show();
            return;
        }
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // Only status 200 is parsed; any other status shows a toast with the code.
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // A missing or unreadable ResponseCode becomes an empty string so that
                            // the switch below takes its default branch; a switch on a null String
                            // would throw NullPointerException.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        Campaign Item = null;
                        Contacts contactsItem = null;
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    // Campaign and Contact are parsed from the same reply text,
                                    // each in its own try, so a failure in one does not stop the
                                    // other.
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                } catch (Exception e) {
                                }

                                try {
                                    contactsItem = (Contacts) JSONUtil.parseJsonObject("Contact", Contacts.class, json.toString());
                                } catch (Exception e) {
                                }
                                if (Item == null) {
                                    Timber.e("Campaign parse failed");
                                    Toast.makeText(context, "Campaign details could not be read", Toast.LENGTH_SHORT).show();
                                }
                                Timber.d("Item %s", Item);
                                break;
                            default:
                                break;
                        }
                        // Only a parsed campaign moves on. Any ResponseCode other than "1" leaves
                        // Item null, and nothing happens and no message is shown; a "1" reply
                        // without a campaign shows a toast. The contact may still be null and is
                        // passed on as is.
                        if (Item != null) {
                            // Stored in the shared static field before the disposition screen is
                            // opened.
                            UserLocalData.SelectedCampaign = Item;
                            callToContact(context, activity, contactsItem);

                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };

        RequestParams req = new RequestParams();

        // Both values go to the server as request parameters named CampId and PhoneNumber.
        req.add("CampId",campId );
        req.add("PhoneNumber",PhoneNumber );
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getContactDetails", "Processing...",
                req, true);
        return;
    }

    /**
     * Sets the contact and the rescheduled-call flag on the static fields of both disposition
     * activities, then starts only DispositionTabbedActivity. The fields must be written before
     * startActivity. The contact may be null here when the reply held no readable contact.
     */
    public static void callToContact(Context context, Activity activity, Contacts contacts) {
        DispositionActivity.contacts = contacts;
        DispositionActivity.IsRescheduledCall = true;
        DispositionTabbedActivity.contacts = contacts;
        DispositionTabbedActivity.IsRescheduledCall = true;
        //Change the activity.
        activity.startActivity(new Intent(context, DispositionTabbedActivity.class));

    }

    /**
     * Sends the same request and handles the reply the same way as fetchDetailsAndCall. Here the
     * parsed contact decides the outcome, and the campaign is only logged.
     */
    public static void fetchContactDetailsAndOpenMoveContactActivity(Context context, Activity activity,String campId,String PhoneNumber){
        if((campId == null) || (campId.isEmpty())){
            Toast.makeText(context, "No campaign is found", Toast.LENGTH_SHORT).show();
            return;
        }

        if((PhoneNumber == null) ||(PhoneNumber.isEmpty())){
            Toast.makeText(context, "No contact is found", Toast.LENGTH_SHORT).show();
            return;
        }
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        Campaign Item = null;
                        Contacts contactsItem = null;
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                } catch (Exception e) {
                                }

                                try {
                                    contactsItem = (Contacts) JSONUtil.parseJsonObject("Contact", Contacts.class, json.toString());
                                } catch (Exception e) {
                                }
                                if (contactsItem == null) {
                                    Timber.e("Contact parse failed");
                                    Toast.makeText(context, "Contact details could not be read", Toast.LENGTH_SHORT).show();
                                }
                                Timber.d("Item %s", Item);
                                break;
                            default:
                                break;
                        }
                        // The campaign parse result does not affect this branch; a reply without a
                        // parsable contact opens nothing, after a toast when the reply was "1".
                        if (contactsItem != null) {
                            // Handed over through a static field, which must be set before the
                            // activity starts.
                            MoveContactInCampaign.contactObj = contactsItem;
                            activity.startActivity(new Intent(context, MoveContactInCampaign.class));

                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };

        RequestParams req = new RequestParams();

        req.add("CampId",campId );
        req.add("PhoneNumber",PhoneNumber );
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getContactDetails", "Processing...",
                req, true);
        return;
    }

}
