/*
 * Robolectric tests cover work on a single contact's record. The screens are reached from the home
 * screen's follow-up list or its add button: the tabbed contact editor, e-mailing the timeline,
 * notes with typing and dictation, reminders, adding a contact, moving it to another campaign, and
 * sharing a link or a document. Rows are found by the text they show rather than by position:
 * findText lays out every list it walks through, and row climbs from the matching text to the
 * list's item view. Each action that talks to the server is awaited through the toast or alert it
 * ends with, and the test then reads backend.store with Store.s and Store.d. Static fields set by
 * these screens are cleared before each test, so one test's choices do not carry into the next.
 */
package com.brarevik.dialerfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.ui.addcontact.AddContactInCampaign;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareDocActivity;
import com.brarevik.dialerfilter.ui.disposition.DispositionTabbedActivity;
import com.brarevik.dialerfilter.ui.editcontact.EditContactActivity;
import com.brarevik.dialerfilter.ui.editcontact.EventFragment;
import com.brarevik.dialerfilter.ui.editcontact.InfoFragment;
import com.brarevik.dialerfilter.ui.editcontact.InteractionFragment;
import com.brarevik.dialerfilter.ui.editcontact.NotesHistoryFragment;
import com.brarevik.dialerfilter.ui.editcontact.ReminderFragment;
import com.brarevik.dialerfilter.ui.editcontact.TaskFragment;
import com.brarevik.dialerfilter.ui.followupcalls.FollowUpCallsListActivity;
import com.brarevik.dialerfilter.ui.movecontact.MoveContactInCampaign;
import com.brarevik.dialerfilter.ui.notes.NotesBottomSheet;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import backend.Store;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** A contact's record: edit in tabs, timeline e-mail, notes, reminders, add, move, share. */
public class ContactRecordJobsTest extends BackendTestSupport {

    /**
     * UUIDs of the two seeded follow-up contacts named in the constants; the tests find stored
     * records by UUID rather than by numeric Id.
     */
    private static final String NEHA = "c0a80000-0000-4000-8000-000000001004";
    private static final String AMIT = "c0a80000-0000-4000-8000-000000001003";

    /**
     * The editor's default tab, the working campaign and the number the add screen should fill in
     * are all static fields that a screen sets and later screens read.
     */
    @Before
    public void resetStatics() {
        EditContactActivity.DefaultTabIndex = null;
        UserLocalData.SelectedCampaign = null;
        AddContactInCampaign.PhoneNumberToBeAdd = null;
    }

    // ---- helpers: follow the screens as a user does ----

    /** Signed in as agent1: MainActivity, Home tile "follow-up calls" -> the list of scheduled contacts. */
    private FollowUpCallsListActivity followUpList() {
        // The same path a user takes: sign in, wait for home to load, then tap the follow-up tile.
        signIn("agent1");
        MainActivity main = homeLoaded(start(MainActivity.class));
        click(main, R.id.TotalFollowUpCallView);
        FollowUpCallsListActivity list = start(FollowUpCallsListActivity.class, nextStarted(main));
        RecyclerView rows = list.findViewById(R.id.list_recyclerView);
        // The list loads from the server, so it is returned only once it has at least one row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps the icon of the list row showing this name, then waits for the screen it starts. */
    private static Intent tapRow(Activity list, String name, int icon) {
        row(list.findViewById(R.id.list_recyclerView), name).findViewById(icon).performClick();
        // A lambda cannot assign a local variable, so the one-element array carries the intent out
        // of the wait condition.
        Intent[] next = new Intent[1];
        // The intent is captured at the moment it appears rather than read again after the wait.
        waitFor(() -> (next[0] = nextStarted(list)) != null);
        return next[0];
    }

    private EditContactActivity openEditor(FollowUpCallsListActivity list, String name) {
        // Opens the editor from the row's edit icon.
        EditContactActivity edit = start(EditContactActivity.class, tapRow(list, name, R.id.edit));
        View event = tab(edit, EventFragment.class).getView();
        // The status spinner has a selected item only after the contact has loaded, so the editor
        // is ready to use once this returns.
        waitFor(() -> ((Spinner) event.findViewById(R.id.newstatus)).getSelectedItem() != null);
        return edit;
    }

    private static <F extends Fragment> F tab(FragmentActivity a, Class<F> type) {
        // Returns the first attached fragment of the type, or null when that tab's fragment has
        // not been created yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static void selectTab(Activity a, int index) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Settling after the switch lets the tab's fragment be created and start loading its data.
        settle();
    }

    /** The row of the list that shows this text. */
    private static View row(RecyclerView list, String text) {
        // Throws a NullPointerException when no view in the list shows the text.
        View row = findText(list, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** The first TextView under root (laying out lists) whose text contains the text, or null. */
    private static TextView findText(View root, String text) {
        // Every RecyclerView met during the search is laid out at exactly 1080 by 6000 pixels
        // first, so its rows exist as children, including lists nested inside others.
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 6000);
        }
        // Matching uses contains, so "Neha Gupta" also finds a row showing "Neha Gupta
        // (9812345004)"; the first match in depth-first order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** Clicks the view and returns the toast it leads to (after any server answer). */
    private static String toastAfter(View button) {
        // The toast count before the click is the baseline, so an older toast with the same text
        // cannot end the wait; only a new toast does.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return lastToast();
    }

    /** The input of the dynamic custom field with this label (hint, "*" added when required). */
    private static TextView field(View form, String label) {
        ViewGroup fields = form.findViewById(R.id.dynamicLayout);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View f = fields.getChildAt(i);
            // The hint gets "*" appended for required fields, so "Company" matches both forms
            // while "Company*" matches only a required field.
            if (f instanceof TextInputLayout && ((TextInputLayout) f).getHint().toString().startsWith(label)) {
                View input = f.findViewById(R.id.dynamicEditText);
                // A field is either free text or a drop-down, and the view that exists is the
                // input returned.
                return input != null ? (TextView) input : f.findViewById(R.id.dynamicDropDown);
            }
        }
        return null;
    }

    private static SweetAlertDialog latestAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the newest dialog is some other kind, so callers can poll until the alert
        // appears.
        return d instanceof SweetAlertDialog ? (SweetAlertDialog) d : null;
    }

    private JsonObject contact(String uuid) {
        // Throws NoSuchElementException when no stored contact has the UUID.
        return backend.store.contacts.stream().filter(c -> Store.s(c, "UUID").equals(uuid)).findFirst().get();
    }

    /**
     * Marks the Company custom field as required in the server's definitions; it must run before a
     * form loads its fields, or the form keeps the old rule.
     */
    private void requireCompanyField() {
        for (JsonElement f : backend.store.customFields)
            if (Store.s(f.getAsJsonObject(), "key").equals("Company"))
                f.getAsJsonObject().getAsJsonObject("validate").addProperty("required", true);
    }

    /** Picks the status in the drop-down as a tap on its row does: text set, then the item listener. */
    private static void chooseStatus(AutoCompleteTextView status, String name) {
        ListView rows = new ListView(status.getContext());
        rows.setAdapter(status.getAdapter());
        for (int i = 0; i < status.getAdapter().getCount(); i++)
            if (status.getAdapter().getItem(i).equals(name)) {
                // Passing false sets the text without filtering, so no popup opens.
                status.setText(name, false);
                // The listener gets position i and id i, as a tap on that row would; a name not in
                // the adapter leaves the status unchanged.
                status.getOnItemClickListener().onItemClick(rows, null, i, i);
            }
        idle();
    }

    @Test
    public void editContactInTabsStoresAndShowsChangesAgain() {
        FollowUpCallsListActivity list = followUpList();
        EditContactActivity edit = openEditor(list, "Neha Gupta");
        // The title shows the contact's name followed by the phone number in brackets.
        assertEquals("Neha Gupta (9812345004)", edit.getSupportActionBar().getTitle().toString());
        View event = tab(edit, EventFragment.class).getView();
        assertEquals("Reschedule", ((Spinner) event.findViewById(R.id.newstatus)).getSelectedItem());
        // The contact is rescheduled, so the Event tab shows its schedule fields.
        assertEquals(View.VISIBLE, event.findViewById(R.id.rescheduleview).getVisibility());
        type(event, R.id.note, "Asked to call after lunch");
        assertEquals("Successfully Updated", toastAfter(event.findViewById(R.id.btn_submit)));
        assertEquals("Asked to call after lunch", Store.s(contact(NEHA), "NoteText"));

        selectTab(edit, 1);
        View info = tab(edit, InfoFragment.class).getView();
        // Both the contact and its custom fields load from the server, so the tab is used only
        // after both are shown.
        waitFor(() -> text(info, R.id.Name).equals("Neha Gupta"));
        waitFor(() -> field(info, "Company") != null);
        type(info, R.id.City, "Nashik");
        field(info, "Company").setText("Gupta Foods");
        assertEquals("Successfully Updated", toastAfter(info.findViewById(R.id.btn_submit)));
        assertEquals("Nashik", Store.s(contact(NEHA), "City"));
        // Custom-field values are stored as JSON inside the contact's ContactInfo string, not as
        // separate properties.
        assertTrue(Store.s(contact(NEHA), "ContactInfo").contains("\"Company\":\"Gupta Foods\""));
        // Coming back to a tab reloads the contact and shows its tags once, so submitting keeps them as they were.
        selectTab(edit, 0);
        assertEquals("Successfully Updated", toastAfter(event.findViewById(R.id.btn_submit)));
        selectTab(edit, 1);
        assertEquals("Successfully Updated", toastAfter(info.findViewById(R.id.btn_submit)));
        assertEquals("Loan", Store.s(contact(NEHA), "TagList"));

        selectTab(edit, 2);
        View timeline = tab(edit, InteractionFragment.class).getView();
        // The City change made above shows up as an entry on the timeline tab.
        waitFor(() -> findText(timeline.findViewById(R.id.list_recyclerView), "Nashik") != null);
        selectTab(edit, 3);
        View tasks = tab(edit, TaskFragment.class).getView();
        // The tasks tab lists an entry showing "Email".
        waitFor(() -> findText(tasks.findViewById(R.id.list_recyclerView), "Email") != null);

        // Finishing and reopening from the same list loads the contact again from the server,
        // which shows the values were stored.
        edit.finish();
        EditContactActivity again = openEditor(list, "Neha Gupta");
        assertEquals("Asked to call after lunch", text(tab(again, EventFragment.class).getView(), R.id.note));
        selectTab(again, 1);
        View info2 = tab(again, InfoFragment.class).getView();
        waitFor(() -> text(info2, R.id.City).equals("Nashik"));
        assertEquals("Gupta Foods", field(info2, "Company").getText().toString());
    }

    @Test
    public void editContactChecksScheduleAndRequiredFields() {
        requireCompanyField();
        EditContactActivity edit = openEditor(followUpList(), "Amit Patel");
        View event = tab(edit, EventFragment.class).getView();
        // With only the time blank the time is reported; with the date blank too, the date is
        // reported, so the date is checked first.
        type(event, R.id.reschedule_time, "");
        assertEquals("Please select time", toastAfter(event.findViewById(R.id.btn_submit)));
        type(event, R.id.reschedule_date, "");
        assertEquals("Please select date", toastAfter(event.findViewById(R.id.btn_submit)));

        selectTab(edit, 1);
        View info = tab(edit, InfoFragment.class).getView();
        // The required marker in the hint shows that the new rule from requireCompanyField reached
        // the form.
        waitFor(() -> field(info, "Company*") != null);
        assertEquals("Company is required", toastAfter(info.findViewById(R.id.btn_submit)));
        // Status and City still hold Amit Patel's seeded values, so neither rejected submit
        // reached the server.
        assertEquals("Reschedule", Store.s(contact(AMIT), "Status"));
        assertEquals("Ahmedabad", Store.s(contact(AMIT), "City"));
    }

    @Test
    public void emailInteractionHistoryFromTimelineTab() {
        EditContactActivity edit = openEditor(followUpList(), "Amit Patel");
        selectTab(edit, 2);
        ((FloatingActionMenu) edit.findViewById(R.id.fab_menu)).open(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View email = edit.findViewById(R.id.EmailHistoryDownload);
        assertEquals(View.VISIBLE, email.getVisibility());
        // The Move action is hidden in this menu.
        assertEquals(View.GONE, edit.findViewById(R.id.Move).getVisibility());
        email.performClick();
        waitFor(() -> latestAlert() != null && latestAlert().getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Successfully Interaction history sent to registered Email-Id", latestAlert().getContentText());
        JsonObject mail = backend.store.mails.get(0);
        // The mail goes to agent1's registered address and names the contact by UUID.
        assertEquals("agent1@dialer.test", Store.s(mail, "To"));
        assertEquals(AMIT, Store.s(mail, "ContactUUID"));

        // Removing the user's EmailId from the store makes the next request fail on the server
        // side.
        backend.store.user("agent1").remove("EmailId");
        email.performClick();
        waitFor(() -> latestAlert().getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("No registered Email-Id", latestAlert().getContentText());
        // No second mail is stored after the failure.
        assertEquals(1, backend.store.mails.size());
    }

    @Test
    public void notesFromLastNoteLinkByTypingAndDictation() {
        EditContactActivity edit = openEditor(followUpList(), "Amit Patel");
        tab(edit, EventFragment.class).getView().findViewById(R.id.tvViewLastNote).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotesBottomSheet);
        NotesHistoryFragment notes = tab(edit, NotesHistoryFragment.class);
        View sheet = notes.getView();
        // Amit Patel has no notes yet, so the sheet's empty view is shown once its list has
        // loaded.
        waitFor(() -> sheet.findViewById(R.id.empty_list_view).getVisibility() == View.VISIBLE);
        int stored = backend.store.notes.size();
        sheet.findViewById(R.id.SubmitNote).performClick();
        settle();
        // Submitting an empty note stores nothing, and no toast is awaited because none is needed.
        assertEquals(stored, backend.store.notes.size());

        type(sheet, R.id.NoteText, "Salary comes on the 5th");
        assertEquals("Successfully submitted", toastAfter(sheet.findViewById(R.id.SubmitNote)));
        RecyclerView list = sheet.findViewById(R.id.list_recyclerView);
        waitFor(() -> findText(list, "Salary comes on the 5th") != null);
        // The empty view hides once the list has a note.
        assertEquals(View.GONE, sheet.findViewById(R.id.empty_list_view).getVisibility());

        TextView noteText = sheet.findViewById(R.id.NoteText);
        // The sheet is laid out so the note field has real bounds for the touch below.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1800);
        // An ACTION_UP one pixel inside the field's right edge, 10 pixels from the top, lands
        // where a trailing icon sits, and this touch starts speech recognition.
        noteText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                noteText.getRight() - 1, 10, 0));
        Intent speech = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("call him on monday");
        // The recognizer's result is delivered as RESULT_OK with one heard phrase, which the
        // screen copies into the note field.
        shadowOf(edit).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("call him on monday", noteText.getText().toString());
        assertEquals("Successfully submitted", toastAfter(sheet.findViewById(R.id.SubmitNote)));
        JsonObject note = backend.store.notes.get(backend.store.notes.size() - 1);
        assertEquals("call him on monday", Store.s(note, "NoteText"));
        // The stored note belongs to the contact by UUID.
        assertEquals(AMIT, Store.s(note, "ContactUUID"));
    }

    @Test
    public void remindersInTasksTabOfFeedbackScreen() {
        FollowUpCallsListActivity list = followUpList();
        DispositionTabbedActivity feedback = start(DispositionTabbedActivity.class, tapRow(list, "Amit Patel", R.id.callBtn));
        // Tab index 3 of the feedback screen holds the ReminderFragment.
        selectTab(feedback, 3);
        View reminders = tab(feedback, ReminderFragment.class).getView();
        RecyclerView rows = reminders.findViewById(R.id.list_recyclerView);
        // The seeded reminder shows once the tab has loaded the contact's reminders.
        waitFor(() -> findText(rows, "Confirm callback time") != null);
        View submit = reminders.findViewById(R.id.SubmitNote);
        assertEquals("Please enter reminder text", toastAfter(submit));
        type(reminders, R.id.NoteText, "Send the loan papers");
        assertEquals("Please select reminder time", toastAfter(submit));
        reminders.findViewById(R.id.customtimebtn).performClick();
        // Choosing a custom time without picking one gives the time message.
        assertEquals("Please select time", toastAfter(submit));

        reminders.findViewById(R.id.btn2).performClick();
        // The click time is taken right before submitting, to check the due time against it.
        long asked = System.currentTimeMillis();
        assertEquals("Successfully submitted", toastAfter(submit));
        waitFor(() -> findText(rows, "Send the loan papers") != null);
        JsonObject stored = backend.store.reminders.get(backend.store.reminders.size() - 1);
        assertEquals(AMIT, Store.s(stored, "ContactUUID"));
        assertEquals("Send the loan papers", Store.s(stored, "NoteText"));
        Date due = Store.d(stored, "DueAt");
        // The due time must be within two minutes of an hour after the click: with asked at
        // 1,000,000 ms, any DueAt between 4,480,000 and 4,720,000 ms passes.
        assertTrue(Math.abs(due.getTime() - asked - 3_600_000L) < 120_000L);
    }


    /**
     * Opens the add screen from the home screen's add button.
     */
    private AddContactInCampaign openAddContact() {
        signIn("agent1");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.fab_add_contact);
        AddContactInCampaign add = start(AddContactInCampaign.class, nextStarted(main));
        AutoCompleteTextView status = add.findViewById(R.id.statusDropDown);
        // The statuses and the custom fields load separately, so the screen is ready only when
        // both have arrived.
        waitFor(() -> status.getAdapter() != null && status.getAdapter().getCount() > 0
                && field(add.findViewById(android.R.id.content), "Company") != null);
        settle();
        return add;
    }

    @Test
    public void addContactFromMainFab() {
        AddContactInCampaign add = openAddContact();
        // With no campaign chosen, the campaign spinner starts on Home Loans.
        assertEquals("Home Loans", ((Spinner) add.findViewById(R.id.CampaignSpinner)).getSelectedItem());
        type(add, R.id.Name, "Rohit Sen");
        type(add, R.id.PhoneNumber, "9812345099");
        type(add, R.id.City, "Surat");
        chooseStatus(add.findViewById(R.id.statusDropDown), "Interested");
        field(add.findViewById(android.R.id.content), "Company").setText("Sen Exports");
        assertEquals("Contact successfully added", toastAfter(add.findViewById(R.id.btn_submit)));
        // The next screen's class is named by its full string here rather than imported.
        assertEquals("com.brarevik.dialerfilter.ui.NewlyLeadCreated.ShowNewlyLeadCreatedActivity",
                nextStarted(add).getComponent().getClassName());
        JsonObject c = backend.store.contacts.get(backend.store.contacts.size() - 1);
        assertEquals("9812345099", Store.s(c, "PhoneNumber"));
        assertEquals("Rohit Sen", Store.s(c, "Name"));
        assertEquals("CAMP101", Store.s(c, "CampId"));
        assertEquals("Interested", Store.s(c, "Status"));
        // The custom field's value is stored inside ContactInfo as JSON.
        assertTrue(Store.s(c, "ContactInfo").contains("\"Company\":\"Sen Exports\""));
    }

    @Test
    public void addContactChecksPhoneStatusFollowUpRequiredFieldsThenServerAnswer() {
        requireCompanyField();
        AddContactInCampaign add = openAddContact();
        View submit = add.findViewById(R.id.btn_submit);
        // Five digits, "98123", is rejected as a phone number.
        type(add, R.id.PhoneNumber, "98123");
        assertEquals("Please enter phone number", toastAfter(submit));
        type(add, R.id.PhoneNumber, "9812345001");
        assertEquals("Please select status", toastAfter(submit));
        chooseStatus(add.findViewById(R.id.statusDropDown), "Reschedule");
        // Choosing Reschedule shows the follow-up fields that the next two checks need.
        assertEquals(View.VISIBLE, add.findViewById(R.id.rescheduleview).getVisibility());
        assertEquals("Please select followup date", toastAfter(submit));
        type(add, R.id.reschedule_date, "20-12-2030");
        assertEquals("Please select followup time", toastAfter(submit));
        type(add, R.id.reschedule_time, "10:30");
        assertEquals("Company is required", toastAfter(submit));
        field(add.findViewById(android.R.id.content), "Company").setText("Kumar Traders");
        int stored = backend.store.contacts.size();
        // 9812345001 already belongs to a Home Loans contact, so the server refuses it, the store
        // keeps its size and the screen stays open.
        assertEquals("Failed: This number already exists in Home Loans", toastAfter(submit));
        assertEquals(stored, backend.store.contacts.size());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void moveContactFromListRow() {
        FollowUpCallsListActivity list = followUpList();
        MoveContactInCampaign move = start(MoveContactInCampaign.class, tapRow(list, "Amit Patel", R.id.Move));
        assertEquals("9812345003", text(move, R.id.PhoneNumber));
        Spinner campaigns = move.findViewById(R.id.CampaignSpinner);
        // The campaign spinner is filled from the server with both campaigns.
        waitFor(() -> campaigns.getAdapter() != null && campaigns.getAdapter().getCount() == 2);
        campaigns.setSelection(1);
        Spinner dispositions = move.findViewById(R.id.ActiveDispositionSpinner);
        // Waits until the disposition list's last item is a disposition of CAMP102, which shows
        // the list was reloaded for the campaign picked above.
        waitFor(() -> dispositions.getAdapter() != null && Store.disposition(backend.store.campaign("CAMP102"),
                String.valueOf(dispositions.getAdapter().getItem(dispositions.getAdapter().getCount() - 1))) != null);
        for (int i = 0; i < dispositions.getAdapter().getCount(); i++)
            if (dispositions.getAdapter().getItem(i).equals("Interested")) dispositions.setSelection(i);
        assertEquals("Contact successfully moved", toastAfter(move.findViewById(R.id.btn_submit)));
        assertTrue(move.isFinishing());
        assertEquals("CAMP102", Store.s(contact(AMIT), "CampId"));
        assertEquals("Interested", Store.s(contact(AMIT), "Status"));
    }


    private static String sharedText(Intent chooser) {
        // Sharing goes through a chooser, whose wrapped EXTRA_INTENT carries the shared text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareContactFromListRowAndEditor() throws Exception {
        FollowUpCallsListActivity list = followUpList();
        String link = sharedText(tapRow(list, "Amit Patel", R.id.ShareContact));
        assertEquals(backend.getBaseUrl() + "/contactinfo/contact.jsp?ContactId=1003&UserId=agent1", link);
        // The link is opened against the test server, which serves a page showing the name and the
        // campaign.
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Amit Patel (Home Loans)"));
        }
        EditContactActivity edit = openEditor(list, "Amit Patel");
        edit.findViewById(R.id.ShareContact).performClick();
        // From the editor the link carries manager1 as its UserId instead of agent1.
        assertEquals(backend.getBaseUrl() + "/contactinfo/contact.jsp?ContactId=1003&UserId=manager1", sharedText(nextStarted(edit)));
    }

    @Test
    public void shareDocumentToContactFromListRow() {
        FollowUpCallsListActivity list = followUpList();
        DirectShareDocActivity share = start(DirectShareDocActivity.class, tapRow(list, "Neha Gupta", R.id.share));
        RecyclerView files = share.findViewById(R.id.list_recyclerView);
        // The document list loads three files from the server.
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 3);
        row(files, "Home loan offer").performClick();
        share.findViewById(R.id.btn_sms).performClick();
        MaterialDialog numbers = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Each number is offered with its kind on a second line, the primary number first.
        assertEquals("9812345004\n(Primary)", numbers.getItems().get(0).toString());
        row(numbers.getRecyclerView(), "9812345004").performClick();
        idle();
        Intent sms = nextStarted(share);
        assertEquals("sms:9812345004", sms.getData().toString());
        // The message is built from the document's title and text with the contact's name and the
        // agent's name and number filled in.
        String text = "Home loan offer for Neha Gupta:\n\nDear Neha Gupta, home loans from 8.4% p.a. are open for you."
                + " Call Arjun Agent on 9876500002.";
        assertEquals(text, sms.getStringExtra("sms_body"));
        // The history entry is written after the SMS screen opens, so the test waits for it.
        waitFor(() -> backend.store.history.stream().anyMatch(h -> Store.s(h, "InteractionId").equals("IT1006")
                && Store.s(h, "ContactUUID").equals(NEHA)));
        JsonObject event = backend.store.history.get(backend.store.history.size() - 1);
        // The last history entry records the message text and the SMS channel in
        // ContactInfoChanged.
        assertTrue(Store.s(event, "ContactInfoChanged").contains("Dear Neha Gupta"));
        assertTrue(Store.s(event, "ContactInfoChanged").contains("\"Channel\":\"SMS\""));
    }
}
