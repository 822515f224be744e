package com.brarevik.dialerfilter.infiniteservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.FloatingView.HangupCallWindowUtil;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.objectbox.entity.CallLogItem;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.CallLogService;
import com.brarevik.dialerfilter.service.DeviceProfileService;
import com.brarevik.dialerfilter.service.PingService;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.sharedpreference.AppSharedPreference;
import com.brarevik.dialerfilter.ui.NotificationUI;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * The app's background service. Every SYNC_INTERVAL_MS, on a sync request and after each call it
 * uploads the phone's new call log rows and pings the server with the device status. The ping's
 * answer refreshes the device profile and the ongoing pending-scheduled-calls notification. When
 * a call ends, the caller-id window is offered for the number.
 */
public class InfiniteStartService extends Service {

    public static final String ACTION_SYNC = "com.brarevik.dialerfilter.action.SYNC";
    static final long SYNC_INTERVAL_MS = 5 * 60 * 1000;
    /** Upper bound of call log rows sent in one upload. */
    static final int UPLOAD_BATCH = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable periodicSync = new Runnable() {
        @Override
        public void run() {
            sync(InfiniteStartService.this);
            handler.postDelayed(this, SYNC_INTERVAL_MS);
        }
    };
    /** The call state before the current broadcast; a call ends when it goes back to idle. */
    private String lastCallState = TelephonyManager.EXTRA_STATE_IDLE;
    private final BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            boolean callEnded = TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                    && !TelephonyManager.EXTRA_STATE_IDLE.equals(lastCallState);
            if (state != null) lastCallState = state;
            if (!callEnded) return;
            // An incoming call carries its number; an outgoing one is read from the call log.
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (number == null || number.isEmpty()) {
                CallLogItem last = CallLogService.getLastCallDetail(context);
                number = last == null ? null : last.getPhoneNumber();
            }
            HangupCallWindowUtil.preProcessingBeforeOpeningWindow(context, number);
            sync(context);
        }
    };

    /**
     * Asks the service for a sync and returns at once; the work is done by the service, not on
     * the caller's thread.
     */
    public static void syncData(Context context) {
        Intent intent = new Intent(context, InfiniteStartService.class);
        intent.setAction(ACTION_SYNC);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(callStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        handler.post(periodicSync);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.i("InfiniteStartService started, action: %s", intent == null ? null : intent.getAction());
        if (intent != null && ACTION_SYNC.equals(intent.getAction())) {
            // Syncs now and restarts the interval; a sync already queued by onCreate is replaced,
            // so a request that also creates the service syncs once.
            handler.removeCallbacks(periodicSync);
            handler.post(periodicSync);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(periodicSync);
        unregisterReceiver(callStateReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Uploads the call log rows after the last uploaded one, then pings; only for a signed-in user. */
    static void sync(final Context context) {
        User user = new UserService().getUser(context);
        if (user == null || user.getUserId() == null || user.getUserId().isEmpty()) return;
        uploadCallLog(context);
        ping(context);
    }

    static void uploadCallLog(final Context context) {
        final AppSharedPreference preference = new AppSharedPreference(context);
        final ArrayList<CallLogItem> calls = CallLogService.getCallDetailsByPbIdList(
                context, preference.getLastUploadedCallLogPbId() + 1, UPLOAD_BATCH);
        if (calls.isEmpty()) return;
        long highest = -1;
        for (CallLogItem call : calls) highest = Math.max(highest, call.getPbId());
        final long uploadedUpTo = highest;
        RequestParams req = new RequestParams();
        req.put("CallLogList", JSONUtil.getGson(false).toJson(calls));
        new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // The mark moves only when the server has stored the rows.
                if (statusCode == 200 && json != null && json.optInt("ResponseCode") == 1) {
                    preference.setLastUploadedCallLogPbId(uploadedUpTo);
                }
            }
        }.asyncPostSilentMode(context, "android/associate/uploadCallLog", req);
    }

    static void ping(final Context context) {
        RequestParams req = new RequestParams();
        req.put("PingData", new PingService().getPingData(context));
        new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                if (statusCode != 200 || json == null) return;
                DeviceProfileService.setDeviceProfile(context, "ping", json.toString());
                NotificationUI.showPendingScheduledCallNotification(context, json);
            }
        }.asyncPostSilentMode(context, "android/associate/ping", req);
    }
}
