/*
 * Drives manager mode end to end under Robolectric against the test backend, then checks each
 * screen against figures worked out directly from the backend store. Each test signs in manager1,
 * flips the drawer header toggle into Manager mode, opens a screen from the drawer and waits for
 * the server's answers to fill it. When the app starts another screen, the helpers build that
 * activity from the recorded intent and keep its controller, so Back can pause and resume the
 * screen underneath. Seed data (calls, opportunities, IVR records) is written into the store
 * before the screen loads, so the screen's requests see it. Row readers lay out the RecyclerView
 * first so view holders exist before their text is read.
 */
package com.brarevik.dialerfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarevik.dialerfilter.service.MyFirebaseMessagingService;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.Login;
import com.brarevik.dialerfilter.ui.addcontact.AddContactInCampaign;
import com.brarevik.dialerfilter.ui.manager.Team.AddAssociate;
import com.brarevik.dialerfilter.ui.manager.Team.TeamMemberDashboardActivity;
import com.brarevik.dialerfilter.ui.manager.Team.TeamMemberListActivity;
import com.brarevik.dialerfilter.ui.manager.campaign.AddCampaign;
import com.brarevik.dialerfilter.ui.manager.campaign.CampaignListActivity;
import com.brarevik.dialerfilter.ui.manager.campaign.UpdateCampaign;
import com.brarevik.dialerfilter.ui.manager.disposition.DispositionListActivity;
import com.brarevik.dialerfilter.ui.manager.disposition.UpdateDisposition;
import com.brarevik.dialerfilter.ui.manager.kpi.ManagerKpiActivity;
import com.brarevik.dialerfilter.ui.manager.opportunity.ViewOpportunityActivity;
import com.brarevik.dialerfilter.ui.manager.simpleivr.SimpleIvrDashboardActivity;
import com.brarevik.dialerfilter.ui.manager.simpleivr.calllog.IvrCallLogActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import backend.Store;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** Manager mode (dashboard, KPI, team, associates, campaigns, dispositions, opportunities, IVR). */
public class ManagerJobsTest extends BackendTestSupport {

    /**
     * Controller of each screen opened through follow, keyed by its activity. back looks up the
     * screen it returns to here, so that screen must have been opened with follow; the
     * MainActivity from managerMode was not.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** Signs in manager1, opens the app and switches to Manager mode with the header toggle. */
    private MainActivity managerMode() {
        // UserType is static and outlives a test, and a later test's login sets it too. It is set
        // to Associate first, so the single toggle click below always lands in Manager mode.
        MainActivity.UserType = "Associate";
        signIn("manager1");
        MainActivity main = start(MainActivity.class);
        TextView toggle = nav(main).getHeaderView(0).findViewById(R.id.UserTypeToggle);
        toggle.performClick();
        // Moves the main looper's clock 900 ms ahead so work the toggle posts with a delay runs;
        // settle then drains what that work queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        settle();
        return main;
    }

    private static NavigationView nav(MainActivity main) {
        return main.findViewById(R.id.nav_view);
    }

    /** Taps a drawer item and starts the screen it opens. */
    private <T extends Activity> T drawer(MainActivity main, int item, Class<T> screen) {
        // Runs the drawer item's handler the way a tap would, without opening the drawer; 0 means
        // no flags.
        nav(main).getMenu().performIdentifierAction(item, 0);
        idle();
        return follow(main, screen);
    }

    /** Starts the next screen the activity asked for, which must be of the given class. */
    private <T extends Activity> T follow(Activity from, Class<T> screen) {
        // nextStarted hands back started intents one at a time. The loop drops intents for other
        // classes until it reaches the wanted one. If none matches, next ends up null and the
        // assert names the screen that never started.
        Intent next = nextStarted(from);
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) next = nextStarted(from);
        assertNotNull(screen.getSimpleName() + " not started", next);
        // setup runs create, start, postCreate, resume and visible, so the screen is in the same
        // state as after a real launch.
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        screens.put(c.get(), c);
        settle();
        return c.get();
    }

    /** The user leaves the screen on top (Back) and is on this one again: it pauses and resumes. */
    private void back(Activity top, Activity to) {
        // onBackPressed must finish the top screen, and the assert catches a screen that handles
        // Back itself and stays open. Pausing and resuming the screen below then runs its resume
        // work, which the later row checks after back depend on.
        top.onBackPressed();
        assertTrue(top.isFinishing());
        screens.get(to).pause().resume();
        settle();
    }

    /** The bound row view at a list position (the list is laid out first). */
    private static View row(RecyclerView list, int position) {
        // A list that is not attached has no size and so binds no rows. Measuring it exactly at
        // 1080 by 20000 and laying it out gives room for every row of the test data. A position
        // past the bound rows has no view holder, and reading itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // The id must name a TextView inside the row; any other view type fails the cast.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static List<String> column(RecyclerView list, int id) {
        // One entry per adapter item, in adapter order; an empty adapter gives an empty list.
        return java.util.stream.IntStream.range(0, list.getAdapter().getItemCount())
                .mapToObj(i -> rowText(list, i, id)).collect(Collectors.toList());
    }

    private static JsonObject call(String user, String number, String type, long secs, Date at) {
        JsonObject c = new JsonObject();
        c.addProperty("UserId", user);
        c.addProperty("PhoneNumber", number);
        c.addProperty("CallType", type);
        c.addProperty("Duration", secs);
        c.addProperty("CallDate", Store.fmt(at));
        return c;
    }

    /**
     * UserIds of the users the store returns as manager1's team. Every team-wide expected figure
     * below is filtered by this set, which leaves out the seeded stranger.
     */
    private Set<String> team() {
        return backend.store.team(backend.store.user("manager1")).stream().map(u -> Store.s(u, "UserId")).collect(Collectors.toSet());
    }

    private long teamOpps(String stage) {
        Set<String> team = team();
        // stage is a regular expression that String.matches tests against the whole Stage value.
        // So ".*" counts every team opportunity, while "Closed Won" counts only that exact stage.
        return backend.store.opps.stream().filter(o -> team.contains(Store.s(o, "OwnerUserId")) && Store.s(o, "Stage").matches(stage)).count();
    }

    /** Disposition name -> "count/total" over the team's contacts of one campaign (null = all). */
    private Map<String, String> dispositionCounts(String campId) {
        Set<String> team = team();
        List<JsonObject> rows = backend.store.contacts.stream().filter(c -> team.contains(Store.s(c, "AssociateUserId"))
                && (campId == null || Store.s(c, "CampId").equals(campId))).collect(Collectors.toList());
        // The denominator is the count of all selected contacts, not of one status. For example, 4
        // team contacts of which 3 are Interested and 1 is Callback give {Callback=1/4,
        // Interested=3/4}. The TreeMap sorts by name, so the map compares equal to chart's map
        // whatever order the rows come in.
        Map<String, String> out = new TreeMap<>();
        rows.stream().collect(Collectors.groupingBy(c -> Store.s(c, "Status"), Collectors.counting()))
                .forEach((k, n) -> out.put(k, n + "/" + rows.size()));
        return out;
    }

    private static Map<String, String> chart(RecyclerView list) {
        // Status text to Count text for each chart row, sorted the same way as dispositionCounts.
        // If two rows shared a status, the later row would win.
        Map<String, String> out = new TreeMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.put(rowText(list, i, R.id.Status), rowText(list, i, R.id.Count));
        return out;
    }

    private static String dialogTitle() {
        // The latest dialog must be a SweetAlertDialog; in any other dialog the title view is not
        // found and getText fails.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    private static String[] counters(Activity a) {
        // The id order is the one the tests' expected strings use: four incoming counters, then
        // four outgoing counters.
        int[] ids = {R.id.IncomingReceivedCount, R.id.IncomingMissedCount, R.id.IncomingAnsweredCount, R.id.IncomingNotExistInCrmCount,
                R.id.OutgoingAttemptedCount, R.id.OutgoingNotConnectedCount, R.id.OutgoingConnectedCount, R.id.OutgoingNotExistInCrmCount};
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) out[i] = text(a, ids[i]);
        return out;
    }

    /** Today 2 incoming and 2 outgoing team calls (one each answered, one each to/from a CRM contact), one more
     * outgoing 4 days ago, and a call of another account's user. */
    private void seedCalls() {
        Date now = new Date();
        // Clearing first means only these records count, whatever an earlier test added.
        backend.store.calls.clear();
        // Traced for today: incoming received 2 (the missed call and the incoming one), missed 1,
        // answered 1, and 1 not in CRM (the 99000… caller). Outgoing attempted 2, not connected 1
        // (the 0-second call), connected 1, and 1 not in CRM. That gives "2 1 1 1 2 1 1 1".
        backend.store.calls.add(call("agent1", "9812345001", "OUTGOING", 40, now));
        backend.store.calls.add(call("agent1", "9900011111", "MISSED", 0, now));
        backend.store.calls.add(call("agent2", "9900022222", "OUTGOING", 0, now));
        backend.store.calls.add(call("agent2", "9812345010", "INCOMING", 30, now));
        // 4 × 86,400,000 ms = 345,600,000 ms, which is four days. This call falls outside today
        // but inside the 7-day range.
        backend.store.calls.add(call("agent1", "9812345008", "OUTGOING", 20, new Date(now.getTime() - 4 * 86_400_000L)));
        JsonObject stranger = new JsonObject();
        stranger.addProperty("UserId", "stranger");
        stranger.addProperty("ManagerId", "other");
        // A user with ManagerId "other" sits outside manager1's team, so the call at the next line
        // must never reach any of manager1's counts.
        backend.store.users.add(stranger);
        backend.store.calls.add(call("stranger", "9900033333", "OUTGOING", 10, now));
    }

    @Test
    public void managerDashboardShowsTeamCountersAndDispositions() {
        // Seeding comes before managerMode because the dashboard asks for its figures as soon as
        // it opens.
        seedCalls();
        MainActivity main = managerMode();
        assertEquals(R.id.nav_manager_dashboard, MainActivity.navController.getCurrentDestination().getId());
        // Waits until the server's answer has filled the counters; before that the text is empty.
        waitFor(() -> !text(main, R.id.OutgoingAttemptedCount).isEmpty());
        // received, missed, answered, not in CRM | attempted, not connected, connected, not in CRM
        assertEquals("2 1 1 1 2 1 1 1", String.join(" ", counters(main)));

        RecyclerView chart = main.findViewById(R.id.recycler_disposition_list);
        waitFor(() -> chart.getAdapter().getItemCount() > 0);
        assertEquals(dispositionCounts(null), chart(chart));

        Spinner campaigns = main.findViewById(R.id.CampaignSpinner);
        // Three entries are "All" plus the two seeded campaigns. The campaign order is not fixed,
        // so pos picks Car Insurance's index, and the test takes CAMP102 as that campaign's id.
        waitFor(() -> campaigns.getAdapter() != null && campaigns.getAdapter().getCount() == 3);
        assertEquals("All", campaigns.getAdapter().getItem(0));
        int pos = campaigns.getAdapter().getItem(1).equals("Car Insurance") ? 1 : 2;
        campaigns.setSelection(pos);
        waitFor(() -> dispositionCounts("CAMP102").equals(chart(chart)));
        assertEquals(dispositionCounts("CAMP102"), chart(chart));

        ViewGroup ranges = main.findViewById(R.id.DateRangeToggleGroup);
        ranges.getChildAt(1).performClick(); // 7D
        // With 7D chosen, the four-day-old outgoing call joins today's two, so attempted becomes
        // 3.
        waitFor(() -> text(main, R.id.OutgoingAttemptedCount).equals("3"));
        assertEquals("3", text(main, R.id.OutgoingAttemptedCount));

        click(main, R.id.KpiToggleButton);
        // The KPI button only starts the screen; the check reads the recorded intent and builds
        // nothing.
        assertEquals(ManagerKpiActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void kpiScreenShowsTeamFiguresAndRefusesNonManagers() {
        ManagerKpiActivity kpi = drawer(managerMode(), R.id.nav_manager_kpi, ManagerKpiActivity.class);
        waitFor(() -> !text(kpi, R.id.DealsWon).isEmpty());
        long won = teamOpps("Closed Won"), lost = teamOpps("Closed Lost");
        Set<String> team = team();
        long contacts = backend.store.contacts.stream().filter(c -> team.contains(Store.s(c, "AssociateUserId"))).count();
        assertEquals("" + won, text(kpi, R.id.DealsWon));
        assertEquals("" + lost, text(kpi, R.id.DealsLost));
        assertEquals("" + contacts, text(kpi, R.id.TotalLeads));
        // For example, 3 won and 1 lost give 3 × 100.0 / 4 = "75.00". Locale.ROOT keeps the
        // decimal point a '.' whatever the JVM's default locale is.
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f", won * 100.0 / (won + lost)), text(kpi, R.id.WinRate));

        // An associate has no manager rights: the server refuses and the screen says so.
        signIn("agent1");
        start(ManagerKpiActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Only a manager can do this (0)", dialogTitle());
    }

    @Test
    public void teamListSharesAssociateLoginAndOpensMemberDashboard() {
        seedCalls();
        TeamMemberListActivity list = drawer(managerMode(), R.id.nav_manager_team, TeamMemberListActivity.class);
        RecyclerView rows = list.findViewById(R.id.list_recyclerView);
        // The team here has three members: the manager and the two associates.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Meera Manager", "Arjun Agent", "Bela Agent"), column(rows, R.id.Name));
        assertEquals("Manager", rowText(rows, 0, R.id.UserType));
        // The manager's own row hides the share button; only associate rows offer to share a
        // login.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.share).getVisibility());
        assertEquals("Associate", rowText(rows, 1, R.id.UserType));

        // Share agent1's login details by SMS.
        row(rows, 1).findViewById(R.id.share).performClick();
        // Item 1 of the share dialog's list is SMS; the same row helper lays out the dialog's own
        // RecyclerView.
        row(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView(), 1).performClick(); // SMS
        idle();
        // The SMS intent is recorded on the team list screen, since that screen showed the dialog.
        Intent sms = nextStarted(list);
        assertEquals("sms:9876500002", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.contains("Login: agent1 Pass: Agent@1234"));
        assertTrue(body, body.contains(backend.getBaseUrl() + "/downloadapp.jsp"));

        // Tap agent2's row: that member's dashboard, limited to agent2's calls.
        row(rows, 2).performClick();
        TeamMemberDashboardActivity member = follow(list, TeamMemberDashboardActivity.class);
        assertEquals("Bela Agent", member.getSupportActionBar().getTitle());
        waitFor(() -> !text(member, R.id.OutgoingAttemptedCount).isEmpty());
        // Traced for agent2 today: one incoming call, answered, from a CRM number gives 1 0 1 0.
        // One outgoing 0-second call to an unknown number gives 1 1 0 1.
        assertEquals("1 0 1 0 1 1 0 1", String.join(" ", counters(member)));
        RecyclerView chart = member.findViewById(R.id.recycler_disposition_list);
        waitFor(() -> chart.getAdapter().getItemCount() > 0);
        long agent2Contacts = backend.store.contacts.stream().filter(c -> Store.s(c, "AssociateUserId").equals("agent2")).count();
        // Chart counts read "n/total", where total is the number of agent2's contacts only, not
        // the team's.
        assertTrue(rowText(chart, 0, R.id.Count).endsWith("/" + agent2Contacts));
    }

    @Test
    public void addAssociateChecksFieldsThenTheNewAssociateLogsIn() {
        TeamMemberListActivity list = drawer(managerMode(), R.id.nav_manager_team, TeamMemberListActivity.class);
        click(list, R.id.fab_add_associate);
        AddAssociate add = follow(list, AddAssociate.class);
        // The add screen builds five custom field views into this layout.
        assertEquals(5, ((ViewGroup) add.findViewById(R.id.CustomFieldsLinearLayout)).getChildCount());

        click(add, R.id.btn_submit);
        assertEquals("Please enter phone number", lastToast());
        type(add, R.id.PhoneNumber, "12345");
        // A five-digit number gets the same message as an empty field, so the check tests the
        // value, not just whether something was typed.
        click(add, R.id.btn_submit);
        assertEquals("Please enter phone number", lastToast());
        type(add, R.id.PhoneNumber, "9876512345");
        click(add, R.id.btn_submit);
        assertEquals("Please enter name", lastToast());
        type(add, R.id.Name, "Chitra Agent");
        click(add, R.id.btn_submit);
        assertEquals("Please enter password", lastToast());
        type(add, R.id.Password, "Chitra@123");
        type(add, R.id.Email, "chitra@dialer.test");
        click(add, R.id.btn_submit);
        // Success empties the form, which is why every field is typed again for the duplicate
        // attempt.
        waitFor(() -> "Associate successfully added".equals(lastToast()));
        assertEquals("", text(add, R.id.Name));
        // The new associate's user id is the mobile number; the login at the end of this test
        // relies on that too.
        JsonObject stored = backend.store.user("9876512345");
        assertEquals("manager1", Store.s(stored, "ManagerId"));
        assertEquals("Chitra Agent", Store.s(stored, "Name"));

        // The same mobile number again: the server refuses and the screen shows why.
        type(add, R.id.PhoneNumber, "9876512345");
        type(add, R.id.Name, "Other");
        type(add, R.id.Password, "x");
        click(add, R.id.btn_submit);
        waitFor(() -> lastToast().startsWith("Failed: "));
        // After the refused duplicate, exactly one stored user holds that number.
        assertEquals(1, backend.store.users.stream().filter(u -> Store.s(u, "MobileNumber").equals("9876512345")).count());

        back(add, list);
        assertTrue(column(list.findViewById(R.id.list_recyclerView), R.id.Name).contains("Chitra Agent"));

        // The new associate logs in with the mobile number and password.
        UserService.logout(context);
        Login login = start(Login.class);
        type(login, R.id.UserId, "9876512345");
        type(login, R.id.Password, "Chitra@123");
        click(login, R.id.SubmitBtn);
        // Login finishes itself after a successful sign-in and then requests MainActivity, which
        // follow builds.
        waitFor(login::isFinishing);
        assertEquals("9876512345", new UserService().getUserId(context));
        follow(login, MainActivity.class);
        assertEquals("Associate", MainActivity.UserType);
    }

    @Test
    public void campaignsAreAddedUpdatedAndDeleted() {
        CampaignListActivity list = drawer(managerMode(), R.id.nav_manager_campaign, CampaignListActivity.class);
        RecyclerView rows = list.findViewById(R.id.list_recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Car Insurance", "Home Loans"), column(rows, R.id.Name));

        click(list, R.id.fab_add_associate);
        AddCampaign add = follow(list, AddCampaign.class);
        click(add, R.id.btn_submit);
        assertEquals("Please enter name", lastToast());
        type(add, R.id.Name, "Gold Loans");
        click(add, R.id.btn_submit);
        assertEquals("Please enter Begin On time", lastToast());
        click(add, R.id.BeginOn);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        click(add, R.id.btn_submit);
        assertEquals("Please enter Expire On time", lastToast());
        SimpleDateFormat shown = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        // 30 × 86,400,000 = 2,592,000,000 ms, which is above int's maximum of 2,147,483,647. The L
        // suffix keeps the product a long, so the date really is 30 days ahead.
        type(add, R.id.ExpireOn, shown.format(new Date(System.currentTimeMillis() + 30 * 86_400_000L)));
        click(add, R.id.btn_submit);
        assertEquals("Please enter Call Interval time in seconds", lastToast());
        type(add, R.id.CallInterval, "15");
        click(add, R.id.btn_submit);
        // A SweetAlertDialog here means the server accepted the campaign.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // stored is the live store object, so the later check sees the update in place without
        // looking it up again.
        JsonObject stored = backend.store.campaigns.stream().filter(c -> Store.s(c, "Name").equals("Gold Loans")).findFirst().get();
        assertEquals("manager1", Store.s(stored, "UserId"));
        assertEquals(15, Store.l(stored, "AutomatedSecondsBetweenCall"));

        // The same name again is refused by the server.
        type(add, R.id.Name, "Gold Loans");
        click(add, R.id.btn_submit);
        waitFor(() -> lastToast().startsWith("Failed: "));

        back(add, list);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // Sorted by name, the new campaign lands between the two seeded ones, at index 1.
        assertEquals("Gold Loans", rowText(rows, 1, R.id.Name));

        row(rows, 1).findViewById(R.id.edit).performClick();
        UpdateCampaign update = follow(list, UpdateCampaign.class);
        assertEquals("Gold Loans", text(update, R.id.Name));
        type(update, R.id.Name, "Gold Loans Plus");
        type(update, R.id.CallInterval, "25");
        click(update, R.id.btn_submit);
        // Waits until the server has written the new name into the stored campaign.
        waitFor(() -> Store.s(stored, "Name").equals("Gold Loans Plus"));
        assertEquals(25, Store.l(stored, "AutomatedSecondsBetweenCall"));

        back(update, list);
        assertTrue(column(rows, R.id.Name).contains("Gold Loans Plus"));
        row(rows, 1).findViewById(R.id.delete).performClick();
        // The delete button asks for confirmation first; nothing is removed until confirm is
        // pressed.
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> backend.store.campaigns.size() == 2);
        // A second SweetAlertDialog, distinct from the confirmation, reports the deletion. The
        // list is only expected back at two rows after that dialog is confirmed.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void campaignDispositionIsRenamed() {
        CampaignListActivity list = drawer(managerMode(), R.id.nav_manager_campaign, CampaignListActivity.class);
        RecyclerView rows = list.findViewById(R.id.list_recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Index 1 is Home Loans, the campaign the store holds as CAMP101.
        row(rows, 1).performClick(); // Home Loans
        DispositionListActivity dispositions = follow(list, DispositionListActivity.class);
        RecyclerView items = dispositions.findViewById(R.id.list_recyclerView);
        waitFor(() -> items.getAdapter().getItemCount() == 5);
        int pos = column(items, R.id.Name).indexOf("Not Reachable");

        row(items, pos).performClick();
        UpdateDisposition update = follow(dispositions, UpdateDisposition.class);
        assertEquals("Home Loans", text(update, R.id.CampaignName));
        assertEquals("Not Reachable", text(update, R.id.DispositionCode));
        // An empty code is rejected on the screen before any request is sent; the description
        // check follows the same way.
        type(update, R.id.DispositionCode, "");
        click(update, R.id.btn_submit);
        assertEquals("Please enter disposition code", lastToast());
        type(update, R.id.DispositionCode, "No Answer");
        type(update, R.id.Description, "");
        click(update, R.id.btn_submit);
        assertEquals("Please enter description", lastToast());
        type(update, R.id.Description, "Rang out");
        click(update, R.id.btn_submit);
        JsonObject camp = backend.store.campaign("CAMP101");
        // Waits until the stored campaign has a disposition under the new name.
        waitFor(() -> Store.disposition(camp, "No Answer") != null);
        assertEquals("Rang out", Store.s(Store.disposition(camp, "No Answer"), "Description"));

        // Renaming to a name the campaign already has is refused.
        type(update, R.id.DispositionCode, "Interested");
        type(update, R.id.Description, "x");
        click(update, R.id.btn_submit);
        waitFor(() -> lastToast().startsWith("Failed: "));

        back(update, dispositions);
        assertTrue(column(items, R.id.Name).contains("No Answer"));
    }

    @Test
    public void newOpportunityNotificationOpensTeamOpportunities() {
        managerMode();
        // agent2 has just created an opportunity; the server pushes it to the manager.
        JsonObject created = backend.store.opps.get(0).deepCopy();
        created.addProperty("OpportunityId", "OPP9001");
        created.addProperty("OpportunityName", "Bela's new deal");
        created.addProperty("OwnerUserId", "agent2");
        created.addProperty("CreatedAt", Store.now());
        backend.store.opps.add(created);
        // An opportunity owned by the stranger is added so the list count below proves it is left
        // out.
        JsonObject foreign = backend.store.opps.get(1).deepCopy();
        foreign.addProperty("OwnerUserId", "stranger");
        backend.store.opps.add(foreign);
        Map<String, String> data = Map.of("Action", "NewOpportunity", "NotificationText", "Bela Agent created an opportunity",
                "NotificationId", "77", "OpportunityJson", created.toString());
        // Delivering the message straight to the service builds the notification; its id "77" is
        // used to fetch it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        idle();
        Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(77);
        assertEquals("New Opportunity created", shadowOf(shown).getContentTitle());
        // The PendingIntent's saved intent opens the same screen a tap on the notification would.
        ViewOpportunityActivity opps = start(ViewOpportunityActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        RecyclerView rows = opps.findViewById(R.id.list_recyclerView);
        // teamOpps(".*") counts every team opportunity, so the list must leave out the stranger's
        // copy.
        waitFor(() -> rows.getAdapter().getItemCount() == teamOpps(".*"));
        // The just-created deal is expected at the top, and a manager sees no edit button on it.
        assertEquals("Bela's new deal", rowText(rows, 0, R.id.OpportunityName));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void ivrDashboardAndCallLogFromStoredCalls() throws Exception {
        // Three IVR calls today (answered from a CRM contact, missed and voicemail from unknown numbers), one yesterday.
        for (JsonObject c : backend.store.ivrCalls) if (!Store.s(c, "CallId").equals("IVR7004")) c.addProperty("CallReceivedTime", Store.now());
        SimpleIvrDashboardActivity ivr = drawer(managerMode(), R.id.nav_manager_IvrCalls, SimpleIvrDashboardActivity.class);
        waitFor(() -> !text(ivr, R.id.MissedCallCount).isEmpty());
        assertEquals("1 1 1 2", text(ivr, R.id.MissedCallCount) + " " + text(ivr, R.id.AnsweredCallCount) + " "
                + text(ivr, R.id.VoicemailCallCount) + " " + text(ivr, R.id.NotInCrmCount));
        // The dashboard shows the stored subscription end date reformatted as dd/MM/yyyy.
        String validity = new SimpleDateFormat("dd/MM/yyyy").format(Store.parse(backend.store.settings
                .getAsJsonObject("IvrSubscriptions").get("manager1").getAsString()));
        assertEquals(validity, text(ivr, R.id.ServiceValidity));

        click(ivr, R.id.AnsweredLinearView);
        IvrCallLogActivity log = follow(ivr, IvrCallLogActivity.class);
        RecyclerView rows = log.findViewById(R.id.list_recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Answered", rowText(rows, 0, R.id.Status));
        row(rows, 0).findViewById(R.id.PlayRecordingBtn).performClick();
        Intent play = nextStarted(log);
        assertEquals("audio/*", play.getType());
        assertTrue(play.getDataString().startsWith(backend.getBaseUrl() + "/cloud/ivr/"));
        // The recording URL must really be served by the backend, not just be well formed.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(play.getDataString()).openConnection()).getResponseCode());

        // A start date after the end date is refused before any request.
        type(log, R.id.callhistory_date, new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 86_400_000L)));
        click(log, R.id.btn_submit);
        assertEquals("Start date can not be after End date", lastToast());

        // A missed call from a number not in the CRM, with no recording, can still be added to the CRM.
        click(ivr, R.id.MissedCallLinearView);
        IvrCallLogActivity missed = follow(ivr, IvrCallLogActivity.class);
        RecyclerView missedRows = missed.findViewById(R.id.list_recyclerView);
        waitFor(() -> missedRows.getAdapter().getItemCount() == 1);
        row(missedRows, 0).findViewById(R.id.AddInCrmButton).performClick();
        // Adding to the CRM only starts the contact screen; the check reads the recorded intent.
        assertEquals(AddContactInCampaign.class.getName(), nextStarted(missed).getComponent().getClassName());

        // Without an IVR subscription the dashboard shows the server's message and closes on Ok.
        backend.store.settings.getAsJsonObject("IvrSubscriptions").remove("manager1");
        // A fresh dashboard is needed to see the refusal, because the one already open loaded
        // while the subscription existed.
        SimpleIvrDashboardActivity refused = start(SimpleIvrDashboardActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Simple IVR is not subscribed for your account", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        // Confirming the server's message closes the dashboard.
        assertTrue(refused.isFinishing());
    }
}
