/*
 * Looks up a contact on the server by its UUID and dials the contact's phone number once the
 * answer arrives on the main thread. The request shows its progress text and carries the stored
 * user's credentials.
 */
package com.brarevik.dialerfilter.service;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import timber.log.Timber;

public class TelephonyService {

    /**
     * Fetches the contact with this UUID from the server (android/associate/getContact) and calls
     * its phone number through DialService.dialDid. Without a contact in the answer a toast is
     * shown and nothing is dialled.
     */
    public void callContactUUID(final Context context, final Activity activity, String contactUuid) {
        GenericRequest requestGetContact = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                Contacts contact = null;
                // Only a ResponseCode of "1" counts as success; optString also turns a numeric 1
                // into the text "1".
                if (statusCode == 200 && "1".equals(json.optString("ResponseCode"))) {
                    try {
                        // Any exception from the parse is logged and leaves contact null, so the
                        // code falls through to the toast below.
                        contact = (Contacts) JSONUtil.parseJsonObject("Contact", Contacts.class, json.toString());
                    } catch (Exception e) {
                        Timber.e("Exception in callContactUUID :%s", e.getMessage());
                    }
                }
                if (contact == null) {
                    Toast.makeText(context, "Contact not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                DialService.dialDid(activity, contact.getPhoneNumber());
            }
        };
        RequestParams req = new RequestParams();
        req.add("ContactUUID", contactUuid);
        // With showProgress true, the "Loading..." dialog stays up until updateUResponse runs.
        requestGetContact.fetchDataFromServer(context, "android/associate/getContact", "Loading...", req, true);
    }
}
