/*
 * Robolectric tests drive the dialer's campaign work end to end, the way a signed-in agent moves
 * through the screens: the home screen, the drawer, campaign lists, a campaign's contact list and
 * the call feedback screens. Each test starts an activity and takes the intent it launched with
 * nextStarted. It hands that intent to start to open the next screen, then polls with waitFor,
 * idle and settle until server answers have filled lists or shown toasts. Afterwards the tests
 * check backend.store, the test backend's in-memory data. Screens pass contacts and campaigns to
 * each other through static fields, so resetStatics clears those fields before every test. later
 * moves the main looper's clock forward for steps that run on posted delays, such as the autodial
 * countdown.
 */
package com.brarevik.dialerfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.FakeDb.LocalDb;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.ui.SelectCampaign.SelectCampaignActivity;
import com.brarevik.dialerfilter.ui.ShowContacts.CreateContact;
import com.brarevik.dialerfilter.ui.ShowContacts.ShowContactsActivity;
import com.brarevik.dialerfilter.ui.campaign.CampaignActivity;
import com.brarevik.dialerfilter.ui.campaign.CreateCampaignActivity;
import com.brarevik.dialerfilter.ui.campaign.EditCampaignActivity;
import com.brarevik.dialerfilter.ui.disposition.DispositionActivity;
import com.brarevik.dialerfilter.ui.disposition.DispositionContactInfoFragment;
import com.brarevik.dialerfilter.ui.disposition.DispositionTabbedActivity;
import com.brarevik.dialerfilter.ui.editcontact.DynamicFormFragment;
import com.brarevik.dialerfilter.ui.editcontact.EditDispositionActivity;
import com.brarevik.dialerfilter.ui.followupcalls.FollowUpCallsListActivity;
import com.brarevik.dialerfilter.ui.reschedule.RescheduleContacListActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Campaigns, contacts of a campaign, calling and call feedback. */
public class CampaignJobsTest extends BackendTestSupport {

    /**
     * Static fields outlive a single test in the same JVM, so a campaign chosen or a user type set
     * by an earlier test would otherwise leak into the next one.
     */
    @Before
    public void resetStatics() {
        // Puts the user type back to "Associate" before every test.
        MainActivity.UserType = "Associate";
        UserLocalData.SelectedCampaign = null;
        UserLocalData.setDispositionCode(null);
        LocalDb.SelectedCampaign = null;
    }

    /**
     * Signs in before MainActivity starts, so the home screen opens under that user, then passes
     * the screen through homeLoaded before the test uses it.
     */
    private MainActivity home(String user) {
        signIn(user);
        return homeLoaded(start(MainActivity.class));
    }

    /**
     * Fires the menu item as a tap on the drawer entry would, and runs pending main-looper work so
     * that the item's handler starts its screen.
     */
    private Intent drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
        // Returns the launched intent, which callers give to start to open the screen.
        return nextStarted(main);
    }

    /** The list laid out, so that its rows exist. */
    private static RecyclerView list(Activity a, int id) {
        // RecyclerView creates view holders only during layout, so without these two calls
        // findViewHolderForAdapterPosition finds nothing.
        RecyclerView rv = a.findViewById(id);
        // A measure spec of 0 is UNSPECIFIED, and the fixed 1080 by 5000 pixel bounds give room
        // for every row these tests read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    private static View row(Activity a, int position) {
        // A position that did not get a holder during layout makes this throw a
        // NullPointerException instead of returning a row.
        return list(a, R.id.list_recyclerView).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void waitForRows(Activity a, int count) {
        RecyclerView rv = a.findViewById(R.id.list_recyclerView);
        // The count must match exactly, so a list that loads more or fewer rows than expected
        // keeps the test waiting here.
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        settle();
    }

    private JsonObject contact(long id) {
        // get() throws NoSuchElementException when no stored contact has this Id, for example
        // after a test removes it from the store.
        return backend.store.contacts.stream().filter(c -> c.get("Id").getAsLong() == id).findFirst().get();
    }

    private static void confirm() {
        // Clicks the confirm button of the most recently shown dialog, then runs the work the
        // click posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle();
    }

    private static void later(int seconds) {
        // Unlike idle, this moves the looper clock forward, so delayed posts due within the given
        // number of seconds also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Home's disposition chart row for the status opens the campaign's contact list. */
    private ShowContactsActivity contactsOf(MainActivity main, String disposition, int count) {
        RecyclerView chart = main.findViewById(R.id.recycler_disposition_list);
        // The chart fills in only after the server answers, so it must have at least one row
        // before it is laid out and searched.
        waitFor(() -> chart.getAdapter() != null && chart.getAdapter().getItemCount() > 0);
        settle();
        RecyclerView rows = list(main, R.id.recycler_disposition_list);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // The Status text must match the disposition exactly, and every matching row is
            // clicked.
            if (((TextView) row.findViewById(R.id.Status)).getText().toString().equals(disposition)) row.performClick();
        }
        // The chart row's click starts the contact list; starting it with that intent gives the
        // list its campaign and status.
        ShowContactsActivity contacts = start(ShowContactsActivity.class, nextStarted(main));
        waitForRows(contacts, count);
        return contacts;
    }

    /** The tabbed feedback screen opened from the row's call icon, and its Event page. */
    private View eventPage(DispositionTabbedActivity feedback) {
        // Settle first so that the tabbed screen has attached its fragments; the result is null if
        // no DispositionContactInfoFragment is attached.
        settle();
        for (Fragment f : feedback.getSupportFragmentManager().getFragments())
            if (f instanceof DispositionContactInfoFragment) return f.getView();
        return null;
    }

    /** Created only: a screen that finishes in onCreate goes no further on a device. */
    private static Activity created(Class<? extends Activity> screen) {
        // Only create() runs, with no start or resume, so isFinishing() shows whether onCreate
        // called finish().
        return Robolectric.buildActivity(screen).create().get();
    }

    @Test
    public void drawerListsCampaigns() {
        MainActivity main = home("agent1");
        Intent next = drawer(main, R.id.nav_campaign);
        CampaignActivity screen = start(CampaignActivity.class, next);
        waitForRows(screen, 2);
        assertEquals("Home Loans", ((TextView) row(screen, 0).findViewById(R.id.Name)).getText().toString());
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void menuCreatesCampaignLocallyAndHiddenEditUpdatesIt() {
        CampaignActivity list = start(CampaignActivity.class, drawer(home("agent1"), R.id.nav_campaign));
        waitForRows(list, 2);
        shadowOf(list).clickMenuItem(R.id.action_add_campaign);
        CreateCampaignActivity create = start(CreateCampaignActivity.class, nextStarted(list));
        // The create screen lists five dispositions for the new campaign.
        assertEquals(5, ((RecyclerView) create.findViewById(R.id.list_disposition)).getAdapter().getItemCount());
        type(create, R.id.Name, "Gold Loans");
        click(create, R.id.btn_submit);
        assertEquals("Successfully added", lastToast());
        assertTrue(create.isFinishing());
        // The store still holds only the two campaigns the list showed, so the new campaign stays
        // on the device and is not sent to the server.
        assertEquals(2, backend.store.campaigns.size());

        // The row's edit icon is hidden on every row; its handler still opens the edit screen.
        row(list, 0).findViewById(R.id.edit).performClick();
        // The edit screen opens with the campaign of the clicked row, here Home Loans at position
        // 0.
        EditCampaignActivity edit = start(EditCampaignActivity.class, nextStarted(list));
        assertEquals("Home Loans", text(edit, R.id.Name));
        type(edit, R.id.Name, "Home Loans Plus");
        click(edit, R.id.btn_update);
        assertEquals("Group Updated", lastToast());
        assertTrue(edit.isFinishing());
        // Updating takes the new name and keeps the campaign's dispositions.
        assertEquals("Home Loans Plus", EditCampaignActivity.campaign.getName());
        assertEquals(5, EditCampaignActivity.campaign.getDispositionList().size());
    }

    @Test
    public void drawerSelectsWorkingCampaignThatHomePreselects() {
        MainActivity main = home("agent1");
        SelectCampaignActivity screen = start(SelectCampaignActivity.class, drawer(main, R.id.nav_select_campaign));
        waitForRows(screen, 2);
        // Row 1 is the second campaign, CAMP102; choosing it stores it in UserLocalData and closes
        // the picker.
        row(screen, 1).performClick();
        assertEquals("CAMP102", UserLocalData.SelectedCampaign.getCampId());
        assertTrue(screen.isFinishing());

        MainActivity back = start(MainActivity.class);
        TextView title = back.findViewById(R.id.selected_campaign_name_title);
        // A new MainActivity reads the stored campaign and shows its name in the title.
        waitFor(() -> title.getText().toString().equals("Group: Car Insurance"));
    }

    @Test
    public void homeStartsCallingAndTakesNextCall() {
        MainActivity main = home("agent1");
        // A contact added from the campaign's contact list is added on the server and queued for the next call.
        ShowContactsActivity contacts = contactsOf(main, "None", 1);
        shadowOf(contacts).clickMenuItem(R.id.action_add_contact);
        CreateContact create = start(CreateContact.class, nextStarted(contacts));
        AutoCompleteTextView status = create.findViewById(R.id.statusDropDown);
        waitFor(() -> status.getAdapter() != null && status.getAdapter().getCount() > 0);
        settle();
        type(create, R.id.Name, "Kiran Rao");
        type(create, R.id.PhoneNumber, "9812345077");
        status.setText("None");
        click(create, R.id.btn_submit);
        waitFor(create::isFinishing);
        // The new contact is the last entry in the store's list, and its Id is used to look it up
        // afterwards.
        long added = backend.store.contacts.get(backend.store.contacts.size() - 1).get("Id").getAsLong();
        assertEquals("9812345077", contact(added).get("PhoneNumber").getAsString());

        click(main, R.id.btn_startcalling);
        // Start calling asks for confirmation first; the calling controls appear only after it is
        // confirmed.
        confirm();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ViewStartCampaignCall).getVisibility());
        click(main, R.id.btn_nextcall);
        // The next-call step runs on a posted delay, so the looper clock is moved one second
        // forward before its screen is read.
        later(1);
        DispositionActivity feedback = start(DispositionActivity.class, nextStarted(main));
        // The feedback screen places the call itself, so the test waits until it has started the
        // dial intent.
        waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        Intent call = nextStarted(feedback);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9812345077", call.getData().toString());
        ((Spinner) feedback.findViewById(R.id.newstatus)).setSelection(3);
        idle();
        click(feedback, R.id.btn_submit);
        // Three seconds of looper time let the submit's posted work run before the screen
        // finishes.
        later(3);
        waitFor(feedback::isFinishing);
        assertEquals("Not Interested", contact(added).get("Status").getAsString());
        click(main, R.id.btn_nextcall);
        later(1);
        // With the only None contact now moved to another status, the next call finds no contact
        // and reports it in a toast.
        assertEquals("No mare contacts for call", lastToast());

        click(main, R.id.btn_pausecalling);
        confirm();
        // Pausing, once confirmed, brings back the contacts button that opens the campaign's
        // contact list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_contacts).getVisibility());
        click(main, R.id.btn_contacts);
        assertEquals(ShowContactsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.CallbtnTest);
        assertEquals("No Linphone installed", lastToast());
    }

    @Test
    public void chartRowListsSortsAndAutoDialsContacts() {
        ShowContactsActivity contacts = contactsOf(home("agent1"), "None", 1);
        ((Spinner) contacts.findViewById(R.id.ActiveDispositionSpinner)).setSelection(2);
        waitForRows(contacts, 2);
        assertTrue(((TextView) row(contacts, 0).findViewById(R.id.Name)).getText().toString().contains("Neha Gupta"));
        shadowOf(contacts).clickMenuItem(R.id.sort_contacts);
        MaterialDialog sort = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView options = sort.getRecyclerView();
        // The sort dialog's options are a RecyclerView too, so it needs layout before option 1 can
        // be clicked.
        options.measure(0, 0);
        options.layout(0, 0, 1080, 2000);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // After sort option 1 is applied, Amit Patel comes first.
        assertTrue(((TextView) row(contacts, 0).findViewById(R.id.Name)).getText().toString().contains("Amit Patel"));
        shadowOf(contacts).clickMenuItem(R.id.action_add_contact);
        assertEquals(CreateContact.class.getName(), nextStarted(contacts).getComponent().getClassName());

        click(contacts, R.id.btn_start_autodial);
        // Autodial shows a countdown before it dials.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.NextCallTimer).getVisibility());
        // Six seconds of looper time let the countdown run out, which opens the feedback screen
        // for the first row.
        later(6);
        assertEquals(DispositionTabbedActivity.class.getName(), nextStarted(contacts).getComponent().getClassName());
        // The contact reaches the feedback screen through a static field, so that field names the
        // contact being dialled.
        assertEquals("Amit Patel", DispositionTabbedActivity.contacts.getName());
    }

    @Test
    public void rowCallPlacesCallAndFeedbackMovesContact() {
        ShowContactsActivity contacts = contactsOf(home("agent1"), "None", 1);
        row(contacts, 0).findViewById(R.id.callBtn).performClick();
        DispositionTabbedActivity feedback = start(DispositionTabbedActivity.class, nextStarted(contacts));
        waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        Intent call = nextStarted(feedback);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The first None contact has Id 1001, and this is its number.
        assertEquals("tel:9812345001", call.getData().toString());

        View event = eventPage(feedback);
        ((Spinner) event.findViewById(R.id.newstatus)).setSelection(3);
        idle();
        ((TextView) event.findViewById(R.id.note)).setText("Has a loan already");
        event.findViewById(R.id.btn_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("Successfully Submitted", lastToast());
        assertEquals("Not Interested", contact(1001).get("Status").getAsString());
        assertEquals("Has a loan already", contact(1001).get("NoteText").getAsString());

        // A fresh home screen shows the "Not Interested" chart row with two contacts; the test
        // opens it to check the list's first row.
        ShowContactsActivity moved = contactsOf(start(MainActivity.class), "Not Interested", 2);
        assertTrue(((TextView) row(moved, 0).findViewById(R.id.Name)).getText().toString().contains("Ravi Kumar"));
    }

    @Test
    public void followUpRowCallFetchesContactDetailsIntoFeedback() {
        MainActivity main = home("agent1");
        click(main, R.id.TotalFollowUpCallView);
        FollowUpCallsListActivity followUps = start(FollowUpCallsListActivity.class, nextStarted(main));
        waitForRows(followUps, 2);
        row(followUps, 0).findViewById(R.id.callBtn).performClick();
        waitFor(() -> shadowOf(followUps).peekNextStartedActivity() != null);
        DispositionTabbedActivity feedback = start(DispositionTabbedActivity.class, nextStarted(followUps));
        // Calling from the follow-up list sets the working campaign to the contact's own, CAMP101,
        // even though none was chosen before.
        assertEquals("CAMP101", UserLocalData.SelectedCampaign.getCampId());
        View event = eventPage(feedback);
        assertEquals("tel:9812345004", nextStarted(feedback).getData().toString());
        assertEquals("Reschedule", ((Spinner) event.findViewById(R.id.newstatus)).getSelectedItem());
        // The stop-autodial button stays hidden because this call was not started by autodial.
        assertEquals(View.GONE, event.findViewById(R.id.btn_stop_autodial).getVisibility());
    }

    @Test
    public void feedbackChecksScheduleAndQuickOpportunity() {
        ShowContactsActivity contacts = contactsOf(home("agent1"), "None", 1);
        row(contacts, 0).findViewById(R.id.callBtn).performClick();
        View event = eventPage(start(DispositionTabbedActivity.class, nextStarted(contacts)));
        Spinner status = event.findViewById(R.id.newstatus);
        CheckBox scheduled = event.findViewById(R.id.isScheduled);
        View submit = event.findViewById(R.id.btn_submit);

        // Status position 2 forces scheduling: the box is ticked and cannot be unticked.
        status.setSelection(2);
        idle();
        assertTrue(scheduled.isChecked());
        assertFalse(scheduled.isClickable());
        submit.performClick();
        assertEquals("Please select date", lastToast());
        ((TextView) event.findViewById(R.id.reschedule_date)).setText("05-03-2031");
        submit.performClick();
        assertEquals("Please select time", lastToast());

        // Status position 1 shows the quick-opportunity section, which needs a closing date.
        status.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, event.findViewById(R.id.Quick_Opportunity_View).getVisibility());
        submit.performClick();
        assertEquals("Please select opportunity closing date", lastToast());
        TextView closing = event.findViewById(R.id.Quick_Opportunity_Closing_Date);
        // A closing date in the past, such as 01-Jan-2020, is rejected, while 01-Jan-2031 is
        // accepted.
        closing.setText("01-Jan-2020");
        submit.performClick();
        assertEquals("Please select future opportunity closing date", lastToast());
        closing.setText("01-Jan-2031");
        // The store's size before submitting is the index of the opportunity this submit appends.
        int opportunities = backend.store.opps.size();
        submit.performClick();
        waitFor(() -> "Successfully Submitted".equals(lastToast()));
        JsonObject opp = backend.store.opps.get(opportunities);
        assertEquals(contact(1001).get("UUID").getAsString(), opp.get("ContactId").getAsString());
        // The opportunity is linked to the contact's UUID, not its numeric Id, and carries the
        // campaign's product.
        assertEquals("Home Loan", opp.get("Product").getAsString());
    }

    @Test
    public void contactGoneFromServerIsNotCalledAndFeedbackFails() {
        ShowContactsActivity contacts = contactsOf(home("agent1"), "None", 1);
        // The contact is removed from the store after the list has shown it, so the row still
        // exists but the server lookup fails.
        backend.store.contacts.remove(contact(1001));
        row(contacts, 0).findViewById(R.id.callBtn).performClick();
        DispositionTabbedActivity feedback = start(DispositionTabbedActivity.class, nextStarted(contacts));
        View event = eventPage(feedback);
        waitFor(() -> "Contact not found".equals(lastToast()));
        // Null here means no call intent was started.
        assertNull(nextStarted(feedback));
        event.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Failed :200".equals(lastToast()));
        // A failed submit leaves the screen open, so the agent can try again.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void screensWithoutCampaignOrContactRefuse() {
        backend.store.campaigns.clear();
        signIn("agent1");
        MainActivity main = start(MainActivity.class);
        // Home is not passed through homeLoaded here; the test only waits for the toast that
        // reports the empty campaign list.
        waitFor(() -> "No Campaign found".equals(lastToast()));
        click(main, R.id.btn_startcalling);
        assertEquals("Please select Active disposition for start calling", lastToast());
        assertEquals(View.GONE, main.findViewById(R.id.ViewStartCampaignCall).getVisibility());
        click(main, R.id.btn_contacts);
        assertEquals("Please select Campaign first", lastToast());

        // Each screen reads its campaign or contact from a static field, so setting the field to
        // null before creating the screen tests that refusal.
        ShowContactsActivity.campaign = null;
        assertTrue(created(ShowContactsActivity.class).isFinishing());
        assertEquals("Not valid group", lastToast());
        EditCampaignActivity.campaign = null;
        assertTrue(created(EditCampaignActivity.class).isFinishing());
        assertEquals("Not Valid Group", lastToast());
        DispositionTabbedActivity.contacts = null;
        assertTrue(created(DispositionTabbedActivity.class).isFinishing());
        assertEquals("Invalid contact", lastToast());
        // A real contact, round-tripped through the store's JSON output, gets past the contact
        // check; resetStatics left no working campaign, so the campaign check refuses.
        DispositionTabbedActivity.contacts = JSONUtil.parseJsonObject(Contacts.class, backend.store.out(contact(1001)).toString());
        Activity tabbed = created(DispositionTabbedActivity.class);
        settle();
        assertEquals("Invalid campaign", lastToast());
        assertTrue(tabbed.isFinishing());
        // The refused screen never reaches the call, so no intent was started.
        assertNull(nextStarted(tabbed));
        // An empty Contacts object is not null, so DispositionActivity goes on to its campaign
        // check and refuses there.
        DispositionActivity.contacts = new Contacts();
        assertTrue(created(DispositionActivity.class).isFinishing());
        assertEquals("Invalid campaign", lastToast());
        EditDispositionActivity.contacts = null;
        assertTrue(created(EditDispositionActivity.class).isFinishing());
        assertEquals("Invalid contact", lastToast());
    }

    @Test
    public void overdueRowCallsAndSinglePageFeedbackSubmits() throws Exception {
        MainActivity main = home("agent1");
        click(main, R.id.PendingScheduledCallView);
        RescheduleContacListActivity overdue = start(RescheduleContacListActivity.class, nextStarted(main));
        waitForRows(overdue, 1);
        row(overdue, 0).findViewById(R.id.callBtn).performClick();
        waitFor(() -> shadowOf(overdue).peekNextStartedActivity() != null);
        DispositionActivity feedback = start(DispositionActivity.class, nextStarted(overdue));
        waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertEquals("tel:9812345003", nextStarted(feedback).getData().toString());

        String form = shadowOf((WebView) feedback.findViewById(R.id.WebViewContactInfo)).getLastLoadedUrl();
        // The form URL carries the contact's numeric Id, 1003 for this overdue contact.
        assertEquals(backend.getBaseUrl() + "/contactinfo/contact.jsp?ContactId=1003", form);
        // The page is fetched from the test server to show that the loaded URL serves a form with
        // the submit field.
        String page = new String(new URL(form).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("name=\"data[submit]\""));

        assertEquals("Reschedule", ((Spinner) feedback.findViewById(R.id.newstatus)).getSelectedItem());
        assertTrue(((CheckBox) feedback.findViewById(R.id.isScheduled)).isChecked());
        // The date field is cleared first, because the screen may fill it in from the contact's
        // stored schedule.
        type(feedback, R.id.reschedule_date, "");
        click(feedback, R.id.btn_submit);
        assertEquals("Please select date", lastToast());
        type(feedback, R.id.reschedule_date, "05-03-2031");
        type(feedback, R.id.reschedule_time, "10:30");
        click(feedback, R.id.btn_submit);
        later(3);
        waitFor(feedback::isFinishing);
        assertEquals("Successfully Submitted", lastToast());
        // The date and time are stored together with seconds added: "05-03-2031" and "10:30"
        // become "05-03-2031 10:30:00".
        assertEquals("05-03-2031 10:30:00", contact(1003).get("RescheduleTime").getAsString());
    }

    @Test
    public void contactsRowEditsDispositionAndFeedbackTabShowsWebForm() {
        ShowContactsActivity contacts = contactsOf(home("agent1"), "None", 1);
        row(contacts, 0).findViewById(R.id.edit).performClick();
        EditDispositionActivity edit = start(EditDispositionActivity.class, nextStarted(contacts));
        assertEquals(backend.getBaseUrl() + "/contactinfo/editcontact.jsp?ContactId=1001",
                shadowOf((WebView) edit.findViewById(R.id.WebViewContactInfo)).getLastLoadedUrl());
        ((Spinner) edit.findViewById(R.id.newstatus)).setSelection(4);
        idle();
        click(edit, R.id.btn_submit);
        later(3);
        waitFor(edit::isFinishing);
        assertEquals("Successfully Submitted", lastToast());
        assertEquals("Not Reachable", contact(1001).get("Status").getAsString());
        // The edit screen finishes without starting another screen.
        assertNull(nextStarted(edit));

        row(contacts, 0).findViewById(R.id.callBtn).performClick();
        DispositionTabbedActivity feedback = start(DispositionTabbedActivity.class, nextStarted(contacts));
        ((TabLayout) feedback.findViewById(R.id.tab_layout)).getTabAt(5).select();
        idle();
        WebView form = null;
        for (Fragment f : feedback.getSupportFragmentManager().getFragments())
            if (f instanceof DynamicFormFragment) form = f.getView().findViewById(R.id.WebViewContactInfo);
        assertEquals(backend.getBaseUrl() + "/contactinfo/contact.jsp?ContactId=1001", shadowOf(form).getLastLoadedUrl());
        ((View) form.getParent()).findViewById(R.id.btn_submit).performClick();
        // Submitting runs JavaScript in the page that refers to the form's data[submit] field
        // rather than posting from Java.
        assertTrue(shadowOf(form).getLastEvaluatedJavascript().contains("data[submit]"));
    }
}
