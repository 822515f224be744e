/*
 * Loads the campaign a contact belongs to from the server, then opens EditContactActivity for that
 * contact as a rescheduled call. One overload starts from a known contact and asks for its
 * campaign by id. The other starts from a campaign id and phone number and gets both the campaign
 * and the contact back. Both store the campaign in UserLocalData.SelectedCampaign before
 * editDispositionContact hands the contact over through static fields.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import timber.log.Timber;

public class EditContactUtil {
    public static void fetchCampaignAndEditDisposition(final Context context, final Contacts contacts) {
        // A null contact or an empty campaign id only shows a toast, and no request is sent.
        if(contacts == null) {
            Toast.makeText(context, "No contact is found", Toast.LENGTH_SHORT).show();
            return;
        }
        String campId = contacts.getCampId();
        if(campId == null || campId.isEmpty()) {
            Toast.makeText(context, "No group is found", Toast.LENGTH_SHORT).show();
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
                        } catch (Exception e) {}
                        // A missing ResponseCode becomes empty, because a switch on a null String
                        // would throw a NullPointerException.
                        if(ResponseCode == null) ResponseCode = "";
                        Campaign Item = null;
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    // Reads the object under the response's Campaign key; a parse
                                    // failure leaves Item null.
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                } catch (Exception e) {}
                                Timber.d("Item %s", Item);
                                break;
                            default:
                                break;
                        }
                        // When the code is not "1" or parsing failed, nothing is shown and no
                        // screen opens; only non-200 statuses produce a toast.
                        if(Item != null) {
                            UserLocalData.SelectedCampaign = Item;
                            editDispositionContact(context, contacts);
                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        req.add("CampId", campId);
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaign", "Processing...", req, true);
    }

    public static void fetchCampaignAndEditDisposition(final Context context, final String CampId, final String PhoneNumber) {
        // The campaign id is checked before the phone number, so when both are empty the group
        // message shows.
        if(CampId == null || CampId.isEmpty()) {
            Toast.makeText(context, "No group is found", Toast.LENGTH_SHORT).show();
            return;
        }
        if(PhoneNumber == null || PhoneNumber.isEmpty()) {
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
                        } catch (Exception e) {}
                        if(ResponseCode == null) ResponseCode = "";

                        Campaign Item = null;
                        Contacts contactsItem = null;
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                } catch (Exception e) {}
                                try {
                                    // The contact comes from the response's Contact key, so the
                                    // editor opens with the server's record for that campaign and
                                    // phone number.
                                    contactsItem = (Contacts) JSONUtil.parseJsonObject("Contact", Contacts.class, json.toString());
                                } catch (Exception e) {}
                                Timber.d("Item %s", Item);
                                break;
                            default:
                                break;
                        }
                        // Both objects are required; if either one is missing, the editor is not
                        // opened.
                        if(Item != null && contactsItem != null) {
                            UserLocalData.SelectedCampaign = Item;
                            editDispositionContact(context, contactsItem);
                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        req.add("CampId", CampId);
        req.add("PhoneNumber", PhoneNumber);
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getContactDetails", "Processing...", req, true);
    }

    public static void editDispositionContact(Context context, Contacts contacts) {
        Timber.i("xxxxxxxxxxx EditDisposition --------------");
        // EditContactActivity and its tabs adapter read these static fields when the activity is
        // created, so they must be set before startActivity.
        EditContactActivity.contacts = contacts;
        // Every editor opened through this class is flagged as a rescheduled call, and the adapter
        // passes the flag on to the Event and Info tabs.
        EditContactActivity.IsRescheduledCall = true;
        context.startActivity(new Intent(context, EditContactActivity.class));
    }
}
