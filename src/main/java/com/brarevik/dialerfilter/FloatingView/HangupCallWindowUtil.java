/*
 * Decides whether to show the post-call overlay, looks the number up on a server, and fills
 * HangupCallWindow's static fields from the newest call history entry before starting that
 * service. The lookup reply arrives asynchronously in a GenericRequest callback, and only that
 * callback opens the window. Failures at any stage end quietly, with at most a log line.
 */
package com.brarevik.dialerfilter.FloatingView;

import android.content.Context;
import android.content.Intent;

import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.sharedpreference.AppSharedPreference;
import com.brarevik.dialerfilter.ui.callhistory.CallHistory;
import com.brarevik.dialerfilter.uiutil.MobileNumberUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import timber.log.Timber;

public class HangupCallWindowUtil {
    /**
     * The checks run in order: non-null context, caller ID enabled in settings, a non-empty
     * number, then a number that is still valid after normalising. The first check that fails logs
     * and returns without making any request.
     */
    public static void preProcessingBeforeOpeningWindow(Context contextLocal, String PhoneNumberLocal)//Open Window After preprocessing
    {
        if (contextLocal == null) {
            Timber.i("Context is null");
            return;
        }
        AppSharedPreference asp = new AppSharedPreference(contextLocal);

        boolean callerIdStatus = asp.getCallerIdStatus();
        if (!callerIdStatus) {
            Timber.i("CallerId is disabled from setting");
            return;
        }
        if (PhoneNumberLocal == null || PhoneNumberLocal.isEmpty()) {
            Timber.i("PhoneNumber is null or Empty: %s", PhoneNumberLocal);
            return;
        }

        // The normalised form is only sent to the server. The window shows the raw number unless
        // the server's reply supplies a non-empty PhoneNumber.
        String normalisedPhoneNumber = MobileNumberUtil.getNormalisedNumber(PhoneNumberLocal);
        boolean validNormalisedPhoneNumber = MobileNumberUtil.isValidPhoneNumber(normalisedPhoneNumber);

        if (!validNormalisedPhoneNumber) {
            Timber.i("Not valid normalised number %s", normalisedPhoneNumber);
            return;
        }

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int scode, JSONObject response) {
                String PhoneNumber = PhoneNumberLocal;


                // Only status 200 leads to a window. Any other code ends the request without
                // showing anything.
                switch (scode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // If the reply has no ResponseCode, getString throws, and the code is
                            // treated as an empty string.
                            ResponseCode = response.getString("ResponseCode");
                        } catch (Exception ex) {
                        }
                        if (ResponseCode == null) ResponseCode = "";

                        ArrayList<CallHistory> ItemList = null;
                        switch (ResponseCode) {
                            // Only ResponseCode "1" reads a phone number and a history list from
                            // the reply. A missing or empty PhoneNumber keeps the local number.
                            case "1":
                                try {
                                    String PhoneNumberTemp = response.getString("PhoneNumber");
                                    if (PhoneNumberTemp == null || PhoneNumberTemp.isEmpty())
                                        PhoneNumber = PhoneNumberLocal;
                                    else PhoneNumber = PhoneNumberTemp;
                                } catch (Exception ex) {

                                }
                                ItemList = (ArrayList<CallHistory>) JSONUtil.parseJsonArrayList("DataList", CallHistory.class, response.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;

                        }
                        // Every other ResponseCode, or a list that failed to parse, still opens
                        // the window, using an empty list and therefore as a new caller.
                        if (ItemList == null) ItemList = new ArrayList<>();
                        showHangupWindow(contextLocal, PhoneNumber, ItemList);


                        break;
                    default:
                        break;
                }
            }
        };
        RequestParams req = new RequestParams();
        req.add("PhoneNumber", "" + normalisedPhoneNumber);
        requestGetLeadList.fetchDataFromServer(contextLocal,
                "android/associate/lookupPhoneNumber",
                "Requesting for lookup search number...",
                req,
                false);
    }

    /**
     * All static fields are written before startService, because the service reads them in
     * onCreate. Any exception is caught, and then no window is shown.
     */
    public static void showHangupWindow(Context context, String PhoneNumber, ArrayList<CallHistory> ItemList) {
        try {
            CallHistory lastUpdatedCallHistory = getLastUpdatedCallHistory(ItemList);

            // A null entry means the list was empty, so the caller is shown as new with no group,
            // disposition or time.
            if (lastUpdatedCallHistory == null) {
                HangupCallWindow.CallerNumber = PhoneNumber;
                HangupCallWindow.CallerName = "New";
                HangupCallWindow.isCallerFound = false;
                HangupCallWindow.CampaignName = null;
                HangupCallWindow.Disposition = null;
                HangupCallWindow.LastTimeCalled = null;
                HangupCallWindow.ItemList = ItemList;

            } else {
                // A missing name becomes "", so the window shows only the number.
                if (lastUpdatedCallHistory.getName() != null && !lastUpdatedCallHistory.getName().isEmpty())
                    HangupCallWindow.CallerName = lastUpdatedCallHistory.getName();
                else HangupCallWindow.CallerName = "";
                HangupCallWindow.CallerNumber = PhoneNumber;
                HangupCallWindow.isCallerFound = true;
                HangupCallWindow.CampaignName = lastUpdatedCallHistory.getCampaignName();
                HangupCallWindow.Disposition = lastUpdatedCallHistory.getStatus();
                HangupCallWindow.LastTimeCalled = lastUpdatedCallHistory.getLastTimeCalled();
                HangupCallWindow.ItemList = ItemList;

            }
            context.startService(new Intent(context, HangupCallWindow.class));
        } catch (Exception ex) {

        }
    }


    /**
     * Returns the entry with the latest LastTimeCalled. It returns null for a null or empty list,
     * or if sorting throws.
     */
    private static CallHistory getLastUpdatedCallHistory(ArrayList<CallHistory> ItemList) {
        CallHistory callHistory = null;
        try {

            if (ItemList == null) return callHistory;
            if (ItemList.isEmpty()) return callHistory;

            // The list is sorted in place. It is the same list stored in
            // HangupCallWindow.ItemList, so LookUpActivity later receives it newest-first. For
            // example, entries at times t1 < t2 plus one undated entry are ordered [t2, t1,
            // undated], and the t2 entry is picked.
            Collections.sort(ItemList, new Comparator<CallHistory>() {
                @Override
                public int compare(CallHistory o1, CallHistory o2) {
                    // Newest first; null entries and entries without a LastTimeCalled go last.
                    boolean dated1 = o1 != null && o1.getLastTimeCalled() != null;
                    boolean dated2 = o2 != null && o2.getLastTimeCalled() != null;
                    if (!dated1 && !dated2) return 0;
                    if (!dated1) return 1;
                    if (!dated2) return -1;
                    return o2.getLastTimeCalled().compareTo(o1.getLastTimeCalled());
                }
            });
            // The newest dated entry, or an undated one when no entry is dated.
            callHistory = ItemList.get(0);
        } catch (Exception ex) {

        }

        return callHistory;

    }
}
