/*
 * Static filters that narrow a list of CallLog records for the call log screen; the activity
 * applies them in order. getCallLog keeps records whose CallStatus equals a requested type, then
 * getCallLogOnlyNotInCrm keeps those not flagged as present in the CRM. Both catch any exception,
 * log it with Timber and return what they have collected so far.
 */
package com.brarevik.dialerfilter.ui.manager.simpleivr.calllog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CallLogUtil {

    public static List<CallLog> getCallLog(List<CallLog> AllList,String CallType)
    {
        List<CallLog> result = new ArrayList<>();
        // A null or empty type yields an empty list rather than every record.
        if(CallType == null){return result;}

        try {
            if(CallType.isEmpty()){return result;}

            if(AllList == null || AllList.isEmpty()){return result;}

            // The "All" shortcut returns the caller's list object itself, not a new list, so later
            // changes to one show up in the other.
            if(CallType.equals("All")){ return AllList;}

            //AllList to include only that typ of calls which call status is same to CallType
            for (int i = 0; i < AllList.size(); i++) {
                CallLog callLogTemp = AllList.get(i);
                if(callLogTemp != null)
                {
                    String callStatus = callLogTemp.getCallStatus();
                    // Null and empty statuses are skipped before the equals check, so they never
                    // match any type other than "All".
                    if(callStatus != null && !callStatus.isEmpty() && callStatus.equals(CallType) ) {
                        result.add(callLogTemp);
                    }
                }
            }
        }catch (Exception e){ Timber.e("Exception in getCallLog :%s",e.getMessage()); }

        return result;
    }

    public static List<CallLog> getCallLogOnlyNotInCrm(List<CallLog> AllList)
    {
        List<CallLog> result = new ArrayList<>();
        try {
            if(AllList == null || AllList.isEmpty()){return result;}

            //AllList to include only that calls which are not added to crm
            for (int i = 0; i < AllList.size(); i++) {
                CallLog callLogTemp = AllList.get(i);
                if(callLogTemp != null)
                {
                    Integer isExistInDialerDCrm = callLogTemp.getIsExistInDialerDCrm();
                    // For example, values null, 0 and 2 are kept; only 1 is dropped.
                    if(isExistInDialerDCrm == null || isExistInDialerDCrm != 1 ) {
                        result.add(callLogTemp);
                    }
                }
            }

        }catch (Exception e){ Timber.e("Exception in getCallLogOnlyNotInCrm :%s",e.getMessage()); }

        return result;
    }

}
