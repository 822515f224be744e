/*
 * Runs the app's background work end to end against the in-process backend. A fake call-log
 * provider feeds rows to the background service, which uploads them, pings device status and posts
 * the ongoing notification. Phone-state broadcasts open the caller-id window, and push messages
 * post notifications or start messaging screens. Each test signs a seeded user in, opens the main
 * screen through startApp, then waits on the backend store, preferences or shadowed system
 * services. The provider's rows and several app statics outlive a single test, so phone resets
 * them before each test and some tests clear statics themselves.
 */
package com.brarevik.dialerfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brarevik.dialerfilter.App.AppConfiguration;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.FloatingView.HangupCallWindow;
import com.brarevik.dialerfilter.infiniteservice.InfiniteStartService;
import com.brarevik.dialerfilter.objectbox.dao.CRUDDao;
import com.brarevik.dialerfilter.objectbox.entity.DeviceProfile;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.MyFirebaseMessagingService;
import com.brarevik.dialerfilter.service.RecordingService;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.sharedpreference.AppSharedPreference;
import com.brarevik.dialerfilter.ui.NotificationUI;
import com.brarevik.dialerfilter.ui.addcontact.AddContactInCampaign;
import com.brarevik.dialerfilter.ui.disposition.DispositionTabbedActivity;
import com.brarevik.dialerfilter.ui.dynamicform.VersionControlUtil;
import com.brarevik.dialerfilter.ui.editcontact.EditContactActivity;
import com.brarevik.dialerfilter.ui.lookup.LookUpActivity;
import com.brarevik.dialerfilter.ui.manager.opportunity.ViewOpportunityActivity;
import com.brarevik.dialerfilter.ui.reschedule.RescheduleContacListActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Background service, call-log sync, ping, caller-id window, push messages. */
public class BackgroundJobsTest extends BackendTestSupport {

    /** The phone's call log: answers the _ID selection and the date order CallLogService asks for. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates reads the same rows the tests
         * add; phone clears it before each test. Each row follows the column order that query
         * declares.
         */
        static final List<Object[]> rows = new ArrayList<>();

        /**
         * The date is the time of adding, so rows added later are newer. Phone account and cached
         * name stay null.
         */
        static void add(long id, String number, int type, int seconds) {
            rows.add(new Object[]{id, number, type, System.currentTimeMillis(), seconds, null, null});
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection is ignored: every query gets all seven columns, whatever it asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[]{Calls._ID, Calls.NUMBER, Calls.TYPE, Calls.DATE,
                    Calls.DURATION, Calls.PHONE_ACCOUNT_ID, Calls.CACHED_NAME});
            List<Object[]> out = new ArrayList<>(rows);
            // Only a selection that starts with _ID is honoured, as a lower bound taken from the
            // first argument. With rows 101 and 102 and args {"102"}, 101 is dropped and 102 kept.
            // Any other selection returns every row.
            if (selection != null && selection.startsWith(Calls._ID)) out.removeIf(r -> (long) r[0] < Long.parseLong(args[0]));
            // Rows sit in the order they were added, oldest first, so reversing gives newest first
            // for any order that begins with the date column, whatever direction it names.
            if (order != null && order.startsWith(Calls.DATE)) Collections.reverse(out);
            for (Object[] r : out) cursor.addRow(r);
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Main screen opened by startApp; tests click its buttons and reach its navigation menu.
     */
    private MainActivity main;
    private AppSharedPreference pref;
    private NotificationManager notifications;

    @Before
    public void phone() throws Exception {
        // Clearing before the provider is registered keeps rows from an earlier test out of this
        // test's uploads.
        CallLogProvider.rows.clear();
        // Registers the fake under the call log's authority, so the app's call log queries reach
        // it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        pref = new AppSharedPreference(context);
        notifications = (NotificationManager) context.getSystemService(NotificationManager.class);
        // Removes stored device profiles, so the ping test sees only the profile the server sends
        // in this run.
        new CRUDDao().deleteAll(DeviceProfile.class);
        // This static field keeps its value between tests in the same process. Setting it back to
        // 0 by reflection makes each test's pending-call notification start from the same count.
        Field previous = NotificationUI.class.getDeclaredField("PreviousScheduledPendingCallCount");
        previous.setAccessible(true);
        previous.setInt(null, 0);
    }

    /** Opens the main screen as the stored user and runs the background service the app's start asked for. */
    private ServiceController<InfiniteStartService> startApp() {
        // start also runs the main looper, so the app's start requests are already queued when
        // they are read below.
        main = start(MainActivity.class);
        // The first queued start of the background service is the one run; any further starts are
        // drained below.
        Intent started = startedService(InfiniteStartService.class);
        assertNotNull(started);
        // Each check consumes queued starts, discarding them, until none of this class remain.
        // Later startedService calls then see only new requests, such as the one from the sync
        // button.
        while (startedService(InfiniteStartService.class) != null) {
            // the screens' own start requests reach the same running service
        }
        // One service instance is built, with flags 0 and start id 1. Later requests reach the
        // same instance through startCommand with higher ids.
        return Robolectric.buildService(InfiniteStartService.class, started).create().startCommand(0, 1);
    }

    /** The next service start of that class asked for since the last call, or null. */
    private Intent startedService(Class<?> service) {
        Intent i;
        // Reading the shadow's queue removes each start from it, so starts of other classes met on
        // the way are lost to later calls.
        while ((i = shadowOf((Application) context).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(service.getName())) return i;
        }
        return null;
    }

    private Intent awaitService(Class<?> service) {
        AtomicReference<Intent> found = new AtomicReference<>();
        // startedService consumes the start it returns, so compareAndSet keeps the first hit
        // instead of letting a later null poll overwrite it. waitFor fails after 10 seconds if no
        // start comes.
        waitFor(() -> { found.compareAndSet(null, startedService(service)); return found.get() != null; });
        return found.get();
    }

    /** The phone's call state goes OFFHOOK and back to IDLE; incoming calls carry their number. */
    private void call(String incomingNumber) {
        // OFFHOOK then IDLE models a call that ended. Idling after each broadcast lets receivers
        // handle the two states in that order. When a number is given, both broadcasts carry it.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
            if (incomingNumber != null) i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incomingNumber);
            context.sendBroadcast(i);
            idle();
        }
    }

    private SwitchCompat callerIdSwitch() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The switch lives inside the action view of the navigation menu's caller-id item, not in
        // the activity's own layout.
        return nav.getMenu().findItem(R.id.nav_caller_id_switch).getActionView().findViewById(R.id.callerid_switch);
    }

    /** Opens the window started after a call and returns its overlay view, the newest one (a dialog may come later). */
    private View openWindow(Intent started) {
        // Creating the service adds its overlay, and possibly a dialog, to the shadowed window
        // manager.
        Robolectric.buildService(HangupCallWindow.class, started).create();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews();
        // Starts at the newest added view and steps back until it finds one holding the caller
        // number field. This relies on the window having added such a view.
        int i = views.size() - 1;
        while (views.get(i).findViewById(R.id.CallerNumber) == null) i--;
        return views.get(i);
    }

    /** Asks the backend through the app's request as the stored user. */
    private JSONObject ask(String path, RequestParams params) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // Anonymous request whose callback stores the answer. The callback runs on the main
        // looper, which waitFor keeps turning.
        new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                answer.set(json);
            }
        }.asyncPostSilentMode(context, path, params);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    private int outgoingAttempted() {
        // Signing in as the manager replaces the stored user, so callers sign the agent in again
        // afterwards when they need it.
        signIn("manager1");
        RequestParams p = new RequestParams("KpiUserId", "All");
        return ask("/android/manager/getKPIDataCounter", p).optInt("OutgoingAttemptedCount");
    }

    private List<String> uploaded(String userId) {
        // Collects the PbId of each stored call row of that user, in store order, and skips rows
        // without one. Seeded rows are included, so tests compare from an offset.
        List<String> ids = new ArrayList<>();
        for (JsonObject c : backend.store.calls)
            if (c.get("UserId").getAsString().equals(userId) && c.has("PbId")) ids.add(c.get("PbId").getAsString());
        return ids;
    }

    @Test
    public void serviceUploadsNewCallLogRowsAndShowsPendingScheduledCalls() {
        // Read before this test's uploads, so the final check compares a difference rather than an
        // absolute count.
        int attemptedBefore = outgoingAttempted();
        // The user's seeded calls come first in the store; this test's uploads are checked from
        // this offset onward.
        int seeded = uploaded("agent1").size();
        CallLogProvider.add(101, "9812345002", Calls.OUTGOING_TYPE, 40);
        CallLogProvider.add(102, "9900022222", Calls.INCOMING_TYPE, 0);
        signIn("agent1");
        ServiceController<InfiniteStartService> service = startApp();
        // The preference holds the highest call log id uploaded, so reaching 102 means both rows
        // went up.
        waitFor(() -> pref.getLastUploadedCallLogPbId() == 102);
        assertEquals(List.of("101", "102"), uploaded("agent1").subList(seeded, seeded + 2));

        // The history request takes dates as day-month-year. A range of today covers the rows,
        // which the provider dates now.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        RequestParams range = new RequestParams("StartDate", today, "EndDate", today);
        String history = ask("android/associate/getCallhistoryByDateRange", range).toString();
        assertTrue(history.contains("Sunita Sharma"));

        // Id 2 is the background service's ongoing notification, whose text counts pending
        // scheduled calls.
        waitFor(() -> shadowOf(notifications).getNotification(2) != null);
        Notification ongoing = shadowOf(notifications).getNotification(2);
        assertEquals("ENDLESS SERVICE CHANNEL", ongoing.getChannelId());
        assertEquals("1 pending scheduled calls", shadowOf(ongoing).getContentText());
        assertEquals(RescheduleContacListActivity.class.getName(),
                shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());

        // The main screen's sync button asks the service for one more sync: only the new row goes up.
        CallLogProvider.add(103, "9812345005", Calls.OUTGOING_TYPE, 0);
        // The click queues a start of the service with the sync action rather than running a sync
        // itself. The test hands that start to the running service with start id 2.
        click(main, R.id.fab_sync_btn);
        Intent sync = startedService(InfiniteStartService.class);
        assertEquals(InfiniteStartService.ACTION_SYNC, sync.getAction());
        service.withIntent(sync).startCommand(0, 2);
        // The mark moves from 102 to 103, and the list check below shows 101 and 102 were not sent
        // again.
        waitFor(() -> pref.getLastUploadedCallLogPbId() == 103);
        // Lets requests still in flight finish before the store and the counter are read.
        settle();
        List<String> all = uploaded("agent1");
        assertEquals(List.of("101", "102", "103"), all.subList(seeded, all.size()));
        // Rows 101 and 103 are outgoing and 102 is incoming, so the outgoing-attempted count grows
        // by 2, even though 103 lasted 0 seconds.
        assertEquals(attemptedBefore + 2, outgoingAttempted());
    }

    @Test
    public void callLogStaysUnmarkedWithoutASignedInUserOrOnAFailedUpload() {
        CallLogProvider.add(201, "9812345002", Calls.OUTGOING_TYPE, 40);
        int stored = backend.store.calls.size();
        // No user is signed in yet, so the service uploads nothing and the mark stays at -1.
        startApp();
        settle();
        assertEquals(-1L, (long) pref.getLastUploadedCallLogPbId());

        User user = signIn("agent1");
        // The backend refuses the upload for a wrong password. setUser stores the changed copy for
        // the next service run.
        user.setPassword("wrong");
        new UserService().setUser(user, context);
        startApp();
        settle();
        assertEquals(-1L, (long) pref.getLastUploadedCallLogPbId());
        // An unchanged store size shows that no row went up. The missing notification 2 shows that
        // no ongoing notification is posted in either case.
        assertEquals(stored, backend.store.calls.size());
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void pingReportsDeviceStatusAndStoresTheServersDeviceProfile() {
        // A setting that the backend's ping answer carries back; it is checked below through
        // VersionControlUtil.
        backend.store.settings.addProperty("AndroidNewVersion", "9.9");
        // Set before the service starts, so the first ping carries the token.
        pref.setFirebaseToken("token-53");
        signIn("agent1");
        ServiceController<InfiniteStartService> service = startApp();
        // RecordingService keeps the profile from the ping answer, so waiting for it waits for the
        // first ping round trip.
        waitFor(() -> RecordingService.getUserDeviceProfile() != null);

        DeviceProfile profile = RecordingService.getUserDeviceProfile();
        assertEquals("Found", profile.getFoundStatus());
        assertEquals("m4a,mp3,amr,wav", profile.getSuportedFormat());
        assertEquals("/storage/emulated/0/Recordings/Call/", AppConfiguration.getRecordingFolderBasePath());
        assertEquals("9.9", VersionControlUtil.AndroidNewVersion);

        // The backend keys the latest ping by user id.
        JsonObject ping = backend.store.devices.get("agent1");
        assertEquals(Build.MODEL, ping.get("DeviceModel").getAsString());
        assertEquals("token-53", ping.get("FirebaseToken").getAsString());
        // The ping's copy of the user has its password masked.
        assertEquals("****", ping.getAsJsonObject("User").get("Password").getAsString());
        // The reported read-call-log permission status only has to differ from -3.
        assertTrue(ping.get("Permission_READ_CALL_LOG_Status").getAsInt() != -3);

        // The next ping carries the stored profile back.
        service.withIntent(new Intent(InfiniteStartService.ACTION_SYNC)).startCommand(0, 2);
        // The first ping carried no profile, since phone deleted the stored ones. This waits for a
        // ping whose profile field is an object.
        waitFor(() -> backend.store.devices.get("agent1").get("DeviceProfile").isJsonObject());
        assertEquals("Found", backend.store.devices.get("agent1").getAsJsonObject("DeviceProfile").get("FoundStatus").getAsString());
        // The static is cleared so that later tests don't see this test's version.
        VersionControlUtil.AndroidNewVersion = null;
    }

    @Test
    public void callerIdWindowOpensAfterACallOnlyWhenTheSwitchIsOn() {
        signIn("agent1");
        startApp();
        // Toggling the menu switch changes the caller-id setting, and the toast reports the new
        // state.
        callerIdSwitch().performClick();
        assertEquals("CallerId Popup is now enabled", lastToast());

        // An outgoing call carries no number: the last call log row gives it.
        CallLogProvider.add(301, "9812345003", Calls.OUTGOING_TYPE, 30);
        // Both broadcasts go out without a number extra.
        call(null);
        View window = openWindow(awaitService(HangupCallWindow.class));
        // The window shows the number followed by the contact's name from the backend, then the
        // contact's campaign and last disposition.
        assertEquals("9812345003 (Amit Patel)", ((TextView) window.findViewById(R.id.CallerNumber)).getText().toString());
        assertEquals("Group: Home Loans", ((TextView) window.findViewById(R.id.CampaignName)).getText().toString());
        assertEquals("Disposition: Reschedule", ((TextView) window.findViewById(R.id.DispositionTv)).getText().toString());

        callerIdSwitch().performClick();
        assertEquals("CallerId Popup is now disabled", lastToast());
        // This is an incoming call with a number, but the switch is now off.
        call("9812345003");
        settle();
        // No start of the window service was queued for this call.
        assertNull(startedService(HangupCallWindow.class));
    }

    @Test
    public void windowActionsOpenTheContactsNotesTabOrAddTheNewNumber() {
        signIn("agent1");
        startApp();
        // Turns caller id on through the preference directly instead of the switch.
        pref.setCallerIdStatus(true);
        // Clears the static action so that a value left by another test doesn't steer the lookup
        // screen.
        LookUpActivity.Action = null;

        call("9812345003");
        View window = openWindow(awaitService(HangupCallWindow.class));
        // The window starts the lookup screen from the application context, so the application's
        // started-activity queue holds it.
        window.findViewById(R.id.AddNotes).performClick();
        Intent lookup = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(LookUpActivity.class.getName(), lookup.getComponent().getClassName());
        // The lookup screen is built from that intent; it looks up the number and then starts the
        // edit screen.
        LookUpActivity screen = Robolectric.buildActivity(LookUpActivity.class, lookup).setup().get();
        AtomicReference<Intent> edit = new AtomicReference<>();
        waitFor(() -> { edit.compareAndSet(null, nextStarted(screen)); return edit.get() != null; });
        assertEquals(EditContactActivity.class.getName(), edit.get().getComponent().getClassName());
        // The edit screen takes its opening tab and contact from statics; index 1 is the notes tab
        // the test name refers to.
        assertEquals(1, (int) EditContactActivity.DefaultTabIndex);
        assertEquals("Amit Patel", EditContactActivity.contacts.getName());

        call("9900033333");
        window = openWindow(awaitService(HangupCallWindow.class));
        // A number the backend doesn't know shows "(New)" in place of a name.
        assertEquals("9900033333 (New)", ((TextView) window.findViewById(R.id.CallerNumber)).getText().toString());
        window.findViewById(R.id.SaveInCampaign).performClick();
        Intent add = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(AddContactInCampaign.class.getName(), add.getComponent().getClassName());
        // The number is passed to the add screen through a static field.
        assertEquals("9900033333", AddContactInCampaign.PhoneNumberToBeAdd);
    }

    @Test
    public void pushMessagesShowTheNewOpportunityOrOpenWhatsAppAndSms() {
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The new token is stored in preferences, where the ping test shows the ping reads it.
        fcm.onNewToken("token-55");
        assertEquals("token-55", pref.getFirebaseToken());

        // The notification id comes from the NotificationId field, 7 here, and the opportunity
        // JSON is empty.
        fcm.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com").addData("Action", "NewOpportunity")
                .addData("NotificationText", "Home loan for Ravi").addData("NotificationId", "7").addData("OpportunityJson", "{}").build());
        idle();
        Notification n = shadowOf(notifications).getNotification(7);
        assertEquals("New Opportunity created", shadowOf(n).getContentTitle());
        assertEquals("Home loan for Ravi", shadowOf(n).getContentText());
        // The channel's sound is a resource URI built from the package name and the raw resource
        // id.
        assertEquals("android.resource://" + context.getPackageName() + "/" + R.raw.new_opportunity_created,
                notifications.getNotificationChannel("New Opportunity Channel").getSound().toString());
        assertEquals(ViewOpportunityActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The id is also kept in a static of the disposition screen.
        assertEquals(7, (int) DispositionTabbedActivity.notificationId);

        Application app = (Application) context;
        // The message text holds characters that must be escaped in a URL.
        fcm.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com").addData("Action", "SendWhatsApp")
                .addData("PhoneNumber", "9812345001").addData("TextMessage", "Pass: Tanvi#2024&go").build());
        idle();
        Intent whatsApp = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // The intent targets the messaging app's package. The phone number gets 91 in front, and
        // the text is percent-encoded: colon becomes %3A, space %20, # %23 and & %26.
        assertEquals("http://api.whatsapp.com/send?phone=919812345001&text=Pass%3A%20Tanvi%232024%26go", whatsApp.getDataString());

        fcm.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com").addData("Action", "SendSms")
                .addData("PhoneNumber", "9812345001").build());
        idle();
        // A SendSms message without TextMessage starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        fcm.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com").addData("Action", "SendSms")
                .addData("PhoneNumber", "9812345001").addData("TextMessage", "Hello").build());
        idle();
        Intent sms = shadowOf(app).getNextStartedActivity();
        // With a text, the intent carries an sms: URI of the bare number and the text in the
        // sms_body extra.
        assertEquals("sms:9812345001", sms.getDataString());
        assertEquals("Hello", sms.getStringExtra("sms_body"));
    }
}
