/*
 * Starts a server lookup of one contact by its UUID and, when the server's callback brings back a
 * campaign and a contact, stores the campaign in UserLocalData.SelectedCampaign and opens the
 * contact editor. Validation or request errors are shown in a SweetAlert error dialog, and
 * server-side errors are shown as toasts from the GenericRequest callback. The method always
 * returns a small JSON status string built with Gson from JSONUtil.
 */
package com.brarevik.dialerfilter.service;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.editcontact.EditContactUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import timber.log.Timber;

public class ContactService {

    /**
     * Returns JSON such as {"ResponseCode":1,"ResponseMessage":"Successful"}, which only means the
     * request was issued without throwing; the server's answer is handled in updateUResponse.
     */
    public static String editContact(final Context context,final String ContactId) {

        // ResponseCode stays 0 unless validation sets -1 or the request is issued and sets 1, and
        // the catch block uses that value to pick the log level.
        String methodname=new Throwable().getStackTrace()[0].getMethodName(); int ResponseCode=0;String ResponseMessage="";
        try {
            if(ContactId==null || ContactId.isEmpty())
            {
                ResponseCode=-1;ResponseMessage="Invalid contact selected";
                throw new Exception(ResponseMessage + "("+ResponseCode+") ");
            }
            // The anonymous callback is the only place where the server reply is read, so the
            // parsing, toasts and editor launch all happen here.
            GenericRequest requestGetLeadList = new GenericRequest() {
                @Override
                public void updateUResponse(int httpStatusCode, JSONObject jsonResponse) {
                    String ResponseMessageLocal="";
                    switch (httpStatusCode) {
                    case 200:
                        // This String shadows the outer int ResponseCode, and a missing key leaves
                        // it null; it is turned into "" so the String switch below does not throw
                        // on null.
                        String ResponseCode=null;
                        try {
                            ResponseCode = jsonResponse.getString("ResponseCode");
                        }
                        catch (Exception e)
                        {
                        }
                        if(ResponseCode==null){
                            ResponseCode="";
                        }

                        try {
                            ResponseMessageLocal = jsonResponse.getString("ResponseMessage");
                        }
                        catch (Exception e)
                        {
                        }

                        Campaign campaignObj=null;
                        Contacts contactItem=null;
                        // Only "1" counts as success; any other code, including "" for a missing
                        // key, shows the server's ResponseMessage in a toast.
                        switch (ResponseCode)
                        {
                            case "1":
                                try {
                                    // Parse errors are swallowed, so a bad or missing section
                                    // leaves the object null, and the null check below catches it.
                                    campaignObj = (Campaign) com.brarevik.dialerfilter.json.JSONUtil.parseJsonObject("Campaign",Campaign.class, jsonResponse.toString());
                                }
                                catch (Exception e)
                                {
                                }

                                try {
                                    contactItem = (Contacts) com.brarevik.dialerfilter.json.JSONUtil.parseJsonObject("Contact",Contacts.class, jsonResponse.toString());
                                }
                                catch (Exception e)
                                {
                                }

                                Timber.d("Item %s",campaignObj);
                                if(campaignObj==null || contactItem==null)
                                {
                                    Timber.e("Unable to parse campaign or contact in response");
                                    Toast.makeText(context,  "Error : Unable to read contact details", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                Toast.makeText(context,  "Error : " + ResponseMessageLocal, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        // Both objects must parse, or a "1" response shows an error toast and
                        // no editor.
                        if(campaignObj!=null && contactItem!=null)
                        {
                            UserLocalData.SelectedCampaign=campaignObj;
                            EditContactUtil.editDispositionContact(context, contactItem);
                        }

                        break;
                    // ResponseMessageLocal is only read in the 200 branch, so for other HTTP
                    // statuses this toast shows just the "Error : " prefix.
                    default:
                        Toast.makeText(context, "Error : " + ResponseMessageLocal, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            };
            RequestParams req=new RequestParams();
            req.add("ContactUUID",ContactId);
            requestGetLeadList.fetchDataFromServer(context, "android/associate/getContact","Loading...",req, true);
            // This line runs only if setting up and issuing the request threw nothing.
            ResponseCode=1; ResponseMessage="Successful";

        }
        catch(Exception e)
        {
            // Code 0 means an unexpected exception, logged as an error with an empty message, so
            // the dialog title is " ( Error : 0)"; code -1 is the empty-id check, logged at info
            // level with the title "Invalid contact selected ( Error : -1)".
            if(ResponseCode==0) {Timber.e("Error in %s :%s ",methodname+"",e.getMessage());}else{Timber.i("Error in %s :%s ",methodname+"",e.getMessage());}
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(ResponseMessage + " ( Error : "+ResponseCode+")");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        Gson mgson = com.brarevik.dialerfilter.json.JSONUtil.getGson(false);
        JsonObject JsonObj = new JsonObject();
        JsonObj.addProperty("ResponseCode", ResponseCode);
        JsonObj.addProperty("ResponseMessage", ResponseMessage);
        String responseJson = mgson.toJson(JsonObj);
        Timber.i("%s Status:%s",methodname+"",responseJson);
        return responseJson;
    }
}
