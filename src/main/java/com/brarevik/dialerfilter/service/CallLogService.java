/*
 * Reads the Android system call log through the ContentResolver and turns each row into a
 * CallLogItem holding the number, a type label, a Date, a duration in an Integer and the row id.
 * The five query methods follow one pattern: query CallLog.Calls.CONTENT_URI with all columns,
 * bail out with an empty list (or null) when no cursor comes back, resolve column indexes once,
 * then convert each row with per-row exception handling so one bad row does not stop the rest.
 * getLastCallDetail reuses getLastNCallDetails with a count of one and depends on its newest-first
 * order. getOneSideRecordingFilePath does not touch the call log; it lists files in "outgoing" and
 * "incoming" folders under a base path from AppConfiguration. All methods are static and share no
 * state.
 */
package com.brarevik.dialerfilter.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import com.brarevik.dialerfilter.App.AppConfiguration;
import com.brarevik.dialerfilter.objectbox.entity.CallLogItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class CallLogService {

    private static final String TAG = "CallLogService";

    /**
     * Returns every call log row in the provider's default order, since no selection or sort order
     * is passed. Failures while querying are swallowed without logging, so a missing permission
     * and an empty log both yield an empty list.
     */
    public static ArrayList<CallLogItem> getCallDetails(Context mContext) {

        ArrayList<CallLogItem> CallHistory = new ArrayList<>();

        Cursor mCallCursor = null;
        try {
            ContentResolver cr = mContext.getContentResolver();

            // A null projection requests all columns, which is what lets the later getColumnIndex
            // lookups find _ID, NUMBER, TYPE, DATE and DURATION.
            mCallCursor = cr.query(CallLog.Calls.CONTENT_URI, null,
                    null, null, null);
        } catch (SecurityException e) {
        } catch (Exception e) {
        }

        // The query returns null, or never assigns the cursor because an exception was caught;
        // either way the caller gets an empty list, not null.
        if (mCallCursor == null) {
            Log.i("CallLogService", "Unable To Read Call History");
            return CallHistory;
        }

        // Indexes are resolved once outside the loop; getColumnIndex returns -1 for a column the
        // cursor does not have.
        int Pb_Id = mCallCursor.getColumnIndex(CallLog.Calls._ID);
        int number = mCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int type = mCallCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = mCallCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = mCallCursor.getColumnIndex(CallLog.Calls.DURATION);

        // The whole row body is inside try, so any exception drops only that row and the loop
        // moves to the next one.
        while (mCallCursor.moveToNext()) {
            try {
                String PhoneNumber = mCallCursor.getString(number);
                String callType = mCallCursor.getString(type);
                String callDate = mCallCursor.getString(date);
                long Pb_Id_Val = mCallCursor.getLong(Pb_Id);
                Date callDayTime = null;
                Log.i("sd", "" + Pb_Id_Val);
                // convert to Date
                try {
                    // DATE holds epoch milliseconds as text; a value that does not parse leaves
                    // callDayTime null, and the row is still kept.
                    long l = Long.valueOf(callDate);
                    callDayTime = new Date(l);
                } catch (Exception e) {

                }
                String callDuration = mCallCursor.getString(duration);
                Integer callduration_int = null;
                try {
                    // A non-numeric or null DURATION leaves the duration null instead of zero, so
                    // callers must handle a null duration.
                    callduration_int = new Integer(callDuration);
                } catch (Exception e) {

                }

                // Unlike the date and duration parses, this one is not guarded by its own try: a
                // null or non-numeric TYPE throws here and the outer catch drops the whole row.
                int callType_int = Integer.parseInt(callType);
                switch (callType_int) {
                    case CallLog.Calls.INCOMING_TYPE:
                        callType = "INCOMING";
                        break;

                    case CallLog.Calls.OUTGOING_TYPE:
                        callType = "OUTGOING";
                        break;

                    case CallLog.Calls.MISSED_TYPE:
                        callType = "MISSED";
                        break;

                    // Only incoming, outgoing and missed get names in this method; any other type
                    // is stored as its number in text, so a rejected call (type 5) is labelled "5"
                    // here but "REJECTED" in getCallDetailsByPbId.
                    default:
                        callType = "" + callType_int;
                        break;
                }

                CallLogItem callLogBean = new CallLogItem();
                callLogBean.setPhoneNumber(PhoneNumber);
                callLogBean.setCallType(callType);
                callLogBean.setCallDate(callDayTime);
                callLogBean.setDuration(callduration_int);
                callLogBean.setPbId(Pb_Id_Val);
                CallHistory.add(callLogBean);
            } catch (SecurityException e) {

            } catch (Exception e) {
            }
        }
        // Closed only after the loop finishes; the per-row catch keeps row errors from skipping
        // this line.
        mCallCursor.close();
        return CallHistory;
    }

    /**
     * Returns up to lastRecordCount calls, newest first by DATE. The count is passed as a "limit"
     * query parameter on the URI rather than in the selection, so the cap comes from the
     * provider's handling of that parameter.
     */
    public static ArrayList<CallLogItem> getLastNCallDetails(Context mContext, int lastRecordCount) {

        ArrayList<CallLogItem> CallHistory = new ArrayList<>();
        Cursor mCallCursor = null;

        try {
            ContentResolver cr = mContext.getContentResolver();

            // Descending DATE order is what getLastCallDetail relies on to treat the first element
            // as the most recent call.
            String order = CallLog.Calls.DATE + " DESC";

            Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter(
                    "limit", "" + lastRecordCount).build();
            mCallCursor = cr.query(uri, null,
                    null, null, order);
        } catch (SecurityException e) {
            Timber.e("SecurityException %s",e.getMessage());
        } catch (Exception e) {
            Timber.e("Exception %s",e.getMessage());
        }

        if (mCallCursor == null) {
            Log.i("CallLogService", "Unable To Read Call History");
            Timber.i("Unable To Read Call History");
            return CallHistory;
        }

        int Pb_Id = mCallCursor.getColumnIndex(CallLog.Calls._ID);
        int number = mCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int type = mCallCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = mCallCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = mCallCursor.getColumnIndex(CallLog.Calls.DURATION);

        while (mCallCursor.moveToNext()) {
            try {
                String PhoneNumber = mCallCursor.getString(number);
                String callType = mCallCursor.getString(type);
                String callDate = mCallCursor.getString(date);
                long Pb_Id_Val = mCallCursor.getLong(Pb_Id);
                Date callDayTime = null;
                Log.i("sd", "" + Pb_Id_Val);
                // convert to Date
                try {
                    long l = Long.valueOf(callDate);
                    callDayTime = new Date(l);
                } catch (Exception e) {

                }
                String callDuration = mCallCursor.getString(duration);
                Integer callduration_int = null;
                try {
                    callduration_int = new Integer(callDuration);
                } catch (Exception e) {

                }

                int callType_int = Integer.parseInt(callType);
                switch (callType_int) {
                    case CallLog.Calls.INCOMING_TYPE:
                        callType = "INCOMING";
                        break;

                    case CallLog.Calls.OUTGOING_TYPE:
                        callType = "OUTGOING";
                        break;

                    case CallLog.Calls.MISSED_TYPE:
                        callType = "MISSED";
                        break;

                    default:
                        callType = "" + callType_int;
                        break;
                }

                CallLogItem callLogBean = new CallLogItem();
                callLogBean.setPhoneNumber(PhoneNumber);
                callLogBean.setCallType(callType);
                callLogBean.setCallDate(callDayTime);
                callLogBean.setDuration(callduration_int);
                callLogBean.setPbId(Pb_Id_Val);
                CallHistory.add(callLogBean);
            } catch (Exception e) {
                // Per-row failures are logged here, unlike in getCallDetails, and the row is
                // skipped.
                Timber.e("Exception while loop %s",e.getMessage());
            }
        }

        mCallCursor.close();

        return CallHistory;
    }

    /**
     * Returns the first call whose _ID is at least SelectPbId, or null when there is no cursor, no
     * matching row, or the row fails conversion. With rows 38, 41 and 45 and SelectPbId 40, the
     * selection keeps 41 and 45, ascending order puts 41 first, and 41 is returned; if 40 existed
     * it would be returned exactly.
     */
    public static CallLogItem getCallDetailsByPbId(Context mContext, Long SelectPbId, int lastRecordCount) {

        CallLogItem mCallLogItem = null;
        Cursor mCallCursor = null;

        try {
            ContentResolver cr = mContext.getContentResolver();

            // Ascending _ID order makes the first row the closest id at or above the requested
            // one; with descending order the largest id would be read instead.
            String order = CallLog.Calls._ID + " ASC";

            Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter(
                    "limit", "" + lastRecordCount).build();
            mCallCursor = cr.query(uri, null,
                    CallLog.Calls._ID + ">=?", new String[]{SelectPbId + ""}, order);
        } catch (SecurityException e) {
            Timber.e("SecurityException %s",e.getMessage());
        } catch (Exception e) {
            Timber.e("Exception %s",e.getMessage());
        }

        if (mCallCursor == null) {
            Log.i("CallLogService", "Unable To Read Call History");
            return mCallLogItem;
        }

        int Pb_Id = mCallCursor.getColumnIndex(CallLog.Calls._ID);
        int number = mCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int type = mCallCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = mCallCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = mCallCursor.getColumnIndex(CallLog.Calls.DURATION);

        // PHONE_ACCOUNT_ID and CACHED_NAME are read only in this method and in
        // getCallDetailsByPbIdList; the account id is only logged, while the cached name is stored
        // on the item.
        int PHONE_ACCOUNT_ID_INDEX = mCallCursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
        int CACHED_NAME_INDEX = mCallCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);


        // only the first matching row is read
        if (mCallCursor.moveToNext()) {
            try {
                String PhoneNumber = mCallCursor.getString(number);
                String callType = mCallCursor.getString(type);
                String callDate = mCallCursor.getString(date);
                long Pb_Id_Val = mCallCursor.getLong(Pb_Id);
                String PHONE_ACCOUNT_ID = mCallCursor.getString(PHONE_ACCOUNT_ID_INDEX);
                String CACHED_NAME = mCallCursor.getString(CACHED_NAME_INDEX);
                Date callDayTime = null;
                Timber.i("Test CallLogRecords ABCDEFGH PHONE_ACCOUNT_ID: %s CACHED_NAME_INDEX: %s",PHONE_ACCOUNT_ID,CACHED_NAME_INDEX);
                Log.i("sd", "" + Pb_Id_Val);
                // convert to Date
                try {
                    long l = Long.valueOf(callDate);
                    callDayTime = new Date(l);
                } catch (Exception e) {

                }
                String callDuration = mCallCursor.getString(duration);
                Integer callduration_int = null;
                try {
                    callduration_int = new Integer(callDuration);
                } catch (Exception e) {

                }

                // A TYPE that does not parse throws into the catch below, leaving mCallLogItem
                // null so the caller sees the same result as no match.
                int callType_int = Integer.parseInt(callType);
                Timber.i("PhoneNumber:%s PHONE_ACCOUNT_ID:%s callType:%s Duration:%s",PhoneNumber,PHONE_ACCOUNT_ID,callType,callduration_int);
                switch (callType_int) {
                    case CallLog.Calls.INCOMING_TYPE:
                        callType = "INCOMING";
                        break;

                    case CallLog.Calls.OUTGOING_TYPE:
                        callType = "OUTGOING";
                        break;

                    case CallLog.Calls.MISSED_TYPE:
                        callType = "MISSED";
                        break;

                    // This switch also names rejected and blocked calls, which getCallDetails and
                    // getLastNCallDetails label by number.
                    case CallLog.Calls.REJECTED_TYPE:
                        callType = "REJECTED";
                        break;

                    case CallLog.Calls.BLOCKED_TYPE:
                        callType = "BLOCKED";
                        break;

                    default:
                        callType = "" + callType_int;
                        break;
                }

                CallLogItem callLogBean = new CallLogItem();
                callLogBean.setPhoneNumber(PhoneNumber);
                callLogBean.setCallType(callType);
                callLogBean.setCallDate(callDayTime);
                callLogBean.setDuration(callduration_int);
                callLogBean.setPbId(Pb_Id_Val);
                callLogBean.setName(CACHED_NAME);

                // Assigned only after every setter has run, so a failure partway through a row
                // never returns a half-filled item.
                mCallLogItem=callLogBean;

            } catch (Exception e) {
            }
        }
        mCallCursor.close();

        return mCallLogItem;
    }

    /**
     * List form of getCallDetailsByPbId: same selection, ascending order and limit, but every
     * matching row is converted. With rows 38, 41 and 45 and SelectPbId 40 the result is 41 then
     * 45, so callers can pick up calls added after a stored id by passing that id plus one.
     */
    public static ArrayList<CallLogItem> getCallDetailsByPbIdList(Context mContext, Long SelectPbId, int lastRecordCount) {

        ArrayList<CallLogItem> CallLogList = new ArrayList<>();
        Cursor mCallCursor = null;

        try {
            ContentResolver cr = mContext.getContentResolver();

            String order = CallLog.Calls._ID + " ASC";

            Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter(
                    "limit", "" + lastRecordCount).build();
            mCallCursor = cr.query(uri, null,
                    CallLog.Calls._ID + ">=?", new String[]{SelectPbId + ""}, order);
        } catch (SecurityException e) {
            // These messages name getCallDetailsByPbId although they are logged from the list
            // variant.
            Timber.i("SecurityException in getCallDetailsByPbId %s",e);
        } catch (Exception e) {
            Timber.i("Exception in getCallDetailsByPbId %s",e);
        }

        if (mCallCursor == null) {
            Log.i("CallLogService", "Unable To Read Call History");
            return CallLogList;
        }

        int Pb_Id = mCallCursor.getColumnIndex(CallLog.Calls._ID);
        int number = mCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int type = mCallCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = mCallCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = mCallCursor.getColumnIndex(CallLog.Calls.DURATION);

        int PHONE_ACCOUNT_ID_INDEX = mCallCursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
        int CACHED_NAME_INDEX = mCallCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

        // Unlike getCallDetailsByPbId, this loops over all rows; each failing row is dropped
        // silently and the rest are still added.
        while (mCallCursor.moveToNext()) {
            try {
                String PhoneNumber = mCallCursor.getString(number);
                String callType = mCallCursor.getString(type);
                String callDate = mCallCursor.getString(date);
                long Pb_Id_Val = mCallCursor.getLong(Pb_Id);
                String PHONE_ACCOUNT_ID = mCallCursor.getString(PHONE_ACCOUNT_ID_INDEX);
                String CACHED_NAME = mCallCursor.getString(CACHED_NAME_INDEX);
                Date callDayTime = null;
                Timber.i("Test CallLogRecords ABCDEFGH PHONE_ACCOUNT_ID: %s CACHED_NAME_INDEX: %s",PHONE_ACCOUNT_ID,CACHED_NAME_INDEX);
                Log.i("sd", "" + Pb_Id_Val);
                // convert to Date
                try {
                    long l = Long.valueOf(callDate);
                    callDayTime = new Date(l);
                } catch (Exception e) {

                }
                String callDuration = mCallCursor.getString(duration);
                Integer callduration_int = null;
                try {
                    callduration_int = new Integer(callDuration);
                } catch (Exception e) {

                }

                int callType_int = Integer.parseInt(callType);
                Timber.i("PhoneNumber:%s PHONE_ACCOUNT_ID:%s callType:%s Duration:%s",PhoneNumber,PHONE_ACCOUNT_ID,callType,callduration_int);
                switch (callType_int) {
                    case CallLog.Calls.INCOMING_TYPE:
                        callType = "INCOMING";
                        break;

                    case CallLog.Calls.OUTGOING_TYPE:
                        callType = "OUTGOING";
                        break;

                    case CallLog.Calls.MISSED_TYPE:
                        callType = "MISSED";
                        break;

                    case CallLog.Calls.REJECTED_TYPE:
                        callType = "REJECTED";
                        break;

                    case CallLog.Calls.BLOCKED_TYPE:
                        callType = "BLOCKED";
                        break;

                    default:
                        callType = "" + callType_int;
                        break;
                }

                CallLogItem callLogBean = new CallLogItem();
                callLogBean.setPhoneNumber(PhoneNumber);
                callLogBean.setCallType(callType);
                callLogBean.setCallDate(callDayTime);
                callLogBean.setDuration(callduration_int);
                callLogBean.setPbId(Pb_Id_Val);
                callLogBean.setName(CACHED_NAME);

                CallLogList.add(callLogBean);
            } catch (Exception e) {
            }
        }
        mCallCursor.close();

        return CallLogList;
    }
    /**
     * Finds calls whose number contains PhoneNumberSearch anywhere, newest first, capped through
     * the same "limit" parameter. Stored numbers keep whatever formatting the log has, so "5551"
     * matches "+15551234" but not "555-1234".
     */
    public static ArrayList<CallLogItem> getCallDetailsByNumber(Context mContext, String PhoneNumberSearch, int lastRecordCount) {

        ArrayList<CallLogItem> CallHistory = new ArrayList<>();
        Cursor mCallCursor = null;

        try {
            ContentResolver cr = mContext.getContentResolver();

            String order = CallLog.Calls.DATE + " DESC";

            String Number_Key = CallLog.Calls.NUMBER;
            Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter(
                    "limit", "" + lastRecordCount).build();
            // The search text is bound as an argument, but it is wrapped in % on both sides inside
            // the LIKE pattern, so % or _ typed by the caller still act as SQL wildcards.
            mCallCursor = cr.query(uri, null,
                    Number_Key + " LIKE ?", new String[]{"%" + PhoneNumberSearch + "%"}, order);
        } catch (SecurityException e)
        {
            Timber.e("SecurityException %s",e.getMessage());
        } catch (Exception e) {
            Timber.e("Exception %s",e.getMessage());
        }

        if (mCallCursor == null) {

            Log.i("CallLogService", "Unable To Read Call History");
            return CallHistory;
        }

        int Pb_Id = mCallCursor.getColumnIndex(CallLog.Calls._ID);
        int number = mCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int type = mCallCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = mCallCursor.getColumnIndex(CallLog.Calls.DATE);
        int duration = mCallCursor.getColumnIndex(CallLog.Calls.DURATION);

        while (mCallCursor.moveToNext()) {
            try {
                String PhoneNumber = mCallCursor.getString(number);
                String callType = mCallCursor.getString(type);
                String callDate = mCallCursor.getString(date);
                long Pb_Id_Val = mCallCursor.getLong(Pb_Id);
                Date callDayTime = null;
                Log.i("sd", "" + Pb_Id_Val);
                // convert to Date
                try {
                    long l = Long.valueOf(callDate);
                    callDayTime = new Date(l);
                } catch (Exception e) {

                }
                String callDuration = mCallCursor.getString(duration);
                Integer callduration_int = null;
                try {
                    callduration_int = new Integer(callDuration);
                } catch (Exception e) {

                }

                int callType_int = Integer.parseInt(callType);
                switch (callType_int) {
                    case CallLog.Calls.INCOMING_TYPE:
                        callType = "INCOMING";
                        break;

                    case CallLog.Calls.OUTGOING_TYPE:
                        callType = "OUTGOING";
                        break;

                    case CallLog.Calls.MISSED_TYPE:
                        callType = "MISSED";
                        break;
                    // Rejected and blocked calls are named here as in the id-based lookups.
                    case CallLog.Calls.REJECTED_TYPE:
                        callType = "REJECTED";
                        break;
                    case CallLog.Calls.BLOCKED_TYPE:
                        callType = "BLOCKED";
                        break;
                    default:
                        callType = "" + callType_int;
                        break;
                }

                CallLogItem callLogBean = new CallLogItem();
                callLogBean.setPhoneNumber(PhoneNumber);
                callLogBean.setCallType(callType);
                callLogBean.setCallDate(callDayTime);
                callLogBean.setDuration(callduration_int);
                callLogBean.setPbId(Pb_Id_Val);
                // The cached name is not read in this method, so items returned by the number
                // search carry no name.
                CallHistory.add(callLogBean);
            } catch (Exception e) {
            }
        }
        mCallCursor.close();

        return CallHistory;
    }
    /**
     * Returns the newest call log entry, or null when none can be read. Correctness depends on
     * getLastNCallDetails sorting by DATE descending; with a limit of one, index 0 is the most
     * recent call.
     */
    public static CallLogItem getLastCallDetail(Context mContext) {

        ArrayList<CallLogItem> CallHistory = getLastNCallDetails(mContext, 1);

        // getLastNCallDetails returns an empty list rather than null on failure, so the emptiness
        // test is what decides between null and an item.
        if (CallHistory == null || CallHistory.isEmpty())
            return null;
        else {
            return CallHistory.get(0);
        }
    }



    /**
     * Collects absolute paths of entries in the outgoing and then the incoming recording folders,
     * outgoing ones first. Listing is one level deep: a subdirectory is added as a path itself and
     * its contents are not walked.
     */
    public static ArrayList<String> getOneSideRecordingFilePath() {
        ArrayList<String> RecordingFilePathList = new ArrayList<>();
        try {

            String RecordingBaseFolderPath = AppConfiguration.getRecordingFolderBasePath();

            // A null or empty base path returns an empty list before any File objects are built.
            if (RecordingBaseFolderPath == null || RecordingBaseFolderPath.isEmpty())
                return RecordingFilePathList;

            // The folder names are appended directly with no separator, so the base path must end
            // with one; "/sdcard/rec/" gives "/sdcard/rec/outgoing", while "/sdcard/rec" would
            // give "/sdcard/recoutgoing".
            File RecordingBaseFolderPath_directory_outgoing = new File(RecordingBaseFolderPath + "outgoing");
            File RecordingBaseFolderPath_directory_incoming = new File(RecordingBaseFolderPath + "incoming");

            if (RecordingBaseFolderPath_directory_outgoing.exists()) {

                // listFiles returns null when the path is not a directory or cannot be read, hence
                // the null check; the order of entries is not guaranteed.
                File[] files_outgoing = RecordingBaseFolderPath_directory_outgoing.listFiles();
                if (files_outgoing != null && files_outgoing.length > 0) {
                    for (int i = 0; i < files_outgoing.length; i++) {
                        RecordingFilePathList.add(files_outgoing[i].getAbsolutePath());
                    }
                }
            }
            if (RecordingBaseFolderPath_directory_incoming.exists()) {

                File[] files_incoming = RecordingBaseFolderPath_directory_incoming.listFiles();

                if (files_incoming != null && files_incoming.length > 0) {
                    for (int i = 0; i < files_incoming.length; i++) {
                        RecordingFilePathList.add(files_incoming[i].getAbsolutePath());
                    }
                }
            }


        } catch (Exception e) {

        }

        // Because the catch is empty, an exception partway through returns whatever paths were
        // added before it.
        return RecordingFilePathList;
    }


}
