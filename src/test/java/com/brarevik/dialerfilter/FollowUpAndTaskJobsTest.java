/*
 * Drives the home tiles, the drawer entries and the list screens against the test backend, and
 * checks their rows, their filters and the adding, editing and deleting of tasks. Before each test
 * the static fields that screens share are reset, so no value set by one test reaches the next.
 * The helpers lay a RecyclerView out so that its rows exist and can be read. They write dates
 * straight into the fields, because the picker dialogs can't be shown here. Each screen the app
 * asks for is taken from the application's started-activity queue and started with that intent, so
 * its extras arrive. Some tests change rows in the backend store directly before a screen loads,
 * or check the store after a screen saves.
 */
package com.brarevik.dialerfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.ui.NewLeadToday.ShowNewLeadTodayActivity;
import com.brarevik.dialerfilter.ui.NewlyLeadCreated.ShowNewlyLeadCreatedActivity;
import com.brarevik.dialerfilter.ui.Task.AddNewTask;
import com.brarevik.dialerfilter.ui.Task.DueTaskActivity;
import com.brarevik.dialerfilter.ui.Task.EditTask;
import com.brarevik.dialerfilter.ui.Task.MyTaskActivity;
import com.brarevik.dialerfilter.ui.Task.OpenTaskActivity;
import com.brarevik.dialerfilter.ui.callhistory.CallHistoryActivity;
import com.brarevik.dialerfilter.ui.contactlookup.ContactLookupActivity;
import com.brarevik.dialerfilter.ui.disposition.DispositionActivity;
import com.brarevik.dialerfilter.ui.followupcalls.FollowUpCallsListActivity;
import com.brarevik.dialerfilter.ui.reschedule.RescheduleContacListActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Store;

/** Follow-up and overdue calls, call history, new leads, newly added contacts, tasks. */
public class FollowUpAndTaskJobsTest extends BackendTestSupport {

    /**
     * MainActivity.UserType, UserLocalData.SelectedCampaign and DispositionActivity.contacts are
     * static. Without this reset a value left by an earlier test would carry over, and the
     * overdue-call test, which waits for contacts to become non-null, would pass before the tap
     * had done anything.
     */
    @Before
    public void resetStatics() {
        MainActivity.UserType = "Associate";
        UserLocalData.SelectedCampaign = null;
        DispositionActivity.contacts = null;
    }

    /** Lays the list out and returns the row view at the position. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only for the rows it has laid out. Measuring it
        // exactly at 1080 by 5000 pixels and laying it out gives it rows to return; a position
        // outside that area has no holder, and the lookup below then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The Name line of every row. */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each row is read through rowText, which measures and lays the list out again for every
        // row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(rowText(list, i, R.id.Name));
        return out;
    }

    /**
     * Writes the day daysAgo days before today into a date field as its picker does (the pickers'
     * font asset is not packed for Robolectric, so their dialogs can't be shown here).
     */
    private static void setDate(Activity screen, int field, int daysAgo, String pattern) {
        // A negative daysAgo moves the day forward: -2 writes the day two days after today. The
        // pattern decides the text, so it must match what that field's picker writes.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        type(screen, field, new SimpleDateFormat(pattern).format(day.getTime()));
    }

    /** Waits for the confirm dialog with this text and taps its confirm button. */
    private static void confirm(String content) {
        // Only the content text tells the confirm dialog apart from the result dialog that
        // replaces it. Waiting for the matching text keeps a tap from landing on the earlier
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && content.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle();
    }

    /** Picks the status in the task list's filter dialog and applies it (the choice stays for later lists). */
    private static void filterStatus(Activity tasks, String status) {
        click(tasks, R.id.filter_list);
        MaterialDialog filter = (MaterialDialog) ShadowDialog.getLatestDialog();
        Spinner statuses = (Spinner) filter.findViewById(R.id.spinner_Status_list);
        // The loop selects every item equal to the status, so the last match wins; if no item
        // matches, the spinner keeps its current choice.
        for (int i = 0; i < statuses.getCount(); i++) if (status.equals(statuses.getItemAtPosition(i))) statuses.setSelection(i);
        filter.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Writes From and To ("" for none) into the task list's filter dialog and applies it. */
    private static void filterDueDates(Activity tasks, String from, String to) {
        click(tasks, R.id.filter_list);
        MaterialDialog filter = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) filter.findViewById(R.id.FromDate)).setText(from);
        ((TextView) filter.findViewById(R.id.ToDate)).setText(to);
        filter.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** The day the given number of days from today, as the filter dialog's pickers write it. */
    private static String inDays(int days) {
        // For example, inDays(2) gives the day two days after today in the same dd-MM-yyyy form
        // that the dialog's pickers write.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
    }

    /**
     * Returns the first store row whose value under the key, read as a string, equals the value,
     * and null when there is none. The delete test relies on that null.
     */
    private JsonObject row(List<JsonObject> rows, String key, String value) {
        for (JsonObject o : rows) if (value.equals(Store.s(o, key))) return o;
        return null;
    }

    /** Waits for the list of a screen to be filled by the server's answer. */
    private static RecyclerView loadedList(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.list_recyclerView);
        // Waiting for the exact count keeps a list that is only partly filled from being read.
        // settle() then lets the rest of the queued work finish before the rows are read.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        settle();
        return list;
    }

    private Intent nextScreen() {
        // Reading the queue from the application shadow catches intents started by any activity.
        // Each call removes the intent it returns, so every started screen can be checked once.
        return shadowOf((Application) context).getNextStartedActivity();
    }

    /** Starts the next screen the app asked for (from any screen), checking which it is. */
    private <T extends Activity> T follow(Class<T> screen) {
        Intent next = nextScreen();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Starting with the recorded intent passes its extras, such as the list's title, on to the
        // new screen.
        return start(screen, next);
    }

    @Test
    public void followUpTileAndOverdueDrawerListScheduledCalls() {
        signIn("agent1");
        MainActivity main = homeLoaded(start(MainActivity.class));
        main.findViewById(R.id.TotalFollowUpCallView).performClick();
        FollowUpCallsListActivity followUps = follow(FollowUpCallsListActivity.class);
        assertEquals("Scheduled Calls", followUps.getSupportActionBar().getTitle());
        // The follow-up list holds exactly the two scheduled calls, in the order the server
        // returns them.
        RecyclerView list = loadedList(followUps, 2);
        assertEquals("(Neha Gupta)", rowText(list, 0, R.id.Name));
        assertEquals("(Amit Patel)", rowText(list, 1, R.id.Name));

        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer item is run through its menu, just as when it is tapped.
        nav.getMenu().performIdentifierAction(R.id.nav_scheduled_call, 0);
        RescheduleContacListActivity overdue = follow(RescheduleContacListActivity.class);
        assertEquals("Over Due Calls", overdue.getSupportActionBar().getTitle());
        list = loadedList(overdue, 1);
        assertEquals("(Amit Patel)", rowText(list, 0, R.id.Name));
        // The call button loads the contact asynchronously, sets the selected campaign and
        // DispositionActivity.contacts, and then starts DispositionActivity. The test waits on the
        // static field, which was cleared in resetStatics.
        row(list, 0).findViewById(R.id.callBtn).performClick();
        waitFor(() -> DispositionActivity.contacts != null);
        assertEquals("CAMP101", UserLocalData.SelectedCampaign.getCampId());
        assertEquals(DispositionActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("Amit Patel", DispositionActivity.contacts.getName());
    }

    @Test
    public void calledTodayTileShowsCallHistoryForPickedRange() {
        signIn("agent1");
        // Adds an outgoing call by agent1, dated now, to the store, so that today's call history
        // has an entry before the screen opens.
        JsonObject call = new JsonObject();
        call.addProperty("UserId", "agent1");
        call.addProperty("PhoneNumber", "9812345004");
        call.addProperty("CallType", "OUTGOING");
        call.addProperty("CallDate", Store.now());
        backend.store.calls.add(call);
        MainActivity main = homeLoaded(start(MainActivity.class));
        main.findViewById(R.id.CalledTodayView).performClick();
        CallHistoryActivity history = follow(CallHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.list_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        assertTrue(names(list).contains("(Neha Gupta)"));
        assertFalse(names(list).contains("(Divya Rao)"));

        // Setting both ends to four days ago makes a one-day range, which holds only Divya Rao's
        // call.
        setDate(history, R.id.callhistory_date, 4, "dd-MM-yyyy");
        setDate(history, R.id.callhistory_enddate, 4, "dd-MM-yyyy");
        click(history, R.id.btn_submit);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("(Divya Rao)", rowText(list, 0, R.id.Name));

        // Only the start moves to today; the end stays four days ago, so the screen shows the
        // toast about the order of the dates.
        setDate(history, R.id.callhistory_date, 0, "dd-MM-yyyy");
        click(history, R.id.btn_submit);
        assertEquals("Start date can not be after End date", lastToast());
    }

    @Test
    public void newLeadAndNewlyAddedTilesListContactsByCreation() {
        signIn("agent1");
        // Stamping Neha Gupta's CreatedAt with the current time puts her among today's new leads.
        row(backend.store.contacts, "Name", "Neha Gupta").addProperty("CreatedAt", Store.now());
        MainActivity main = homeLoaded(start(MainActivity.class));
        main.findViewById(R.id.NewLeadTodayView).performClick();
        ShowNewLeadTodayActivity leads = follow(ShowNewLeadTodayActivity.class);
        RecyclerView list = leads.findViewById(R.id.list_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        assertTrue(names(list).contains("(Neha Gupta)"));
        assertFalse(names(list).contains("(Sunita Sharma)"));
        setDate(leads, R.id.callhistory_date, 5, "dd-MM-yyyy");
        setDate(leads, R.id.callhistory_enddate, 5, "dd-MM-yyyy");
        click(leads, R.id.btn_submit);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("(Sunita Sharma)", rowText(list, 0, R.id.Name));
        setDate(leads, R.id.callhistory_date, 0, "dd-MM-yyyy");
        click(leads, R.id.btn_submit);
        assertEquals("Start date can not be after End date", lastToast());

        main.findViewById(R.id.NewlyAddedContactView).performClick();
        ShowNewlyLeadCreatedActivity added = follow(ShowNewlyLeadCreatedActivity.class);
        // Newly added contacts are listed newest first: Neha Gupta, stamped a moment ago, comes
        // first and Vikram Singh comes eighth.
        RecyclerView newest = loadedList(added, 8);
        assertEquals("(Neha Gupta)", rowText(newest, 0, R.id.Name));
        assertEquals("(Vikram Singh)", rowText(newest, 7, R.id.Name));
    }

    @Test
    public void taskListsFromDrawerAndTilesShowMineOpenAndDue() {
        signIn("agent1");
        MainActivity main = start(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_task, 0);
        MyTaskActivity myTasks = follow(MyTaskActivity.class);
        RecyclerView mine = loadedList(myTasks, 3);
        assertEquals("Email", rowText(mine, 0, R.id.Subject));
        assertEquals("Call", rowText(mine, 2, R.id.Subject));
        // filterStatus also applies the choice, so the list reloads with the one completed task.
        filterStatus(myTasks, "Completed");
        waitFor(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals("Email", rowText(mine, 0, R.id.Subject));
        filterStatus(myTasks, "All");
        waitFor(() -> mine.getAdapter().getItemCount() == 3);
        assertEquals("Call", rowText(mine, 0, R.id.Subject)); // the applied sort: Due Date (new to old)
        // Due +2 to +4 days lists only Call (+3 days); the range is cleared again for later lists.
        filterDueDates(myTasks, inDays(2), inDays(4));
        waitFor(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals("Call", rowText(mine, 0, R.id.Subject));
        // With the range cleared the list goes back to all three tasks, so the later lists are not
        // narrowed by it.
        filterDueDates(myTasks, "", "");
        waitFor(() -> mine.getAdapter().getItemCount() == 3);

        main.findViewById(R.id.OpenTaskView).performClick();
        // The open-task list shows the two tasks that are not completed, with Send Quote first.
        RecyclerView open = loadedList(follow(OpenTaskActivity.class), 2);
        assertEquals("Send Quote", rowText(open, 0, R.id.Subject));
        assertEquals("Call", rowText(open, 1, R.id.Subject));

        main.findViewById(R.id.OpenDueTaskView).performClick();
        // The due list holds only Send Quote, and its row also shows the contact the task is
        // linked to.
        RecyclerView due = loadedList(follow(DueTaskActivity.class), 1);
        assertEquals("Send Quote", rowText(due, 0, R.id.Subject));
        assertEquals("Sunita Sharma", rowText(due, 0, R.id.Contact));
    }

    @Test
    public void addTaskChecksFieldsPicksContactAndStoresIt() {
        signIn("agent1");
        MyTaskActivity tasks = start(MyTaskActivity.class);
        loadedList(tasks, 3);
        click(tasks, R.id.fab_add_task);
        AddNewTask add = follow(AddNewTask.class);
        AutoCompleteTextView subject = add.findViewById(R.id.SubjectAutoCompleteView);
        // The subject field offers six suggestions once they have loaded.
        waitFor(() -> subject.getAdapter().getCount() == 6);
        // With no subject the check stops on the subject first; only after a subject is set does
        // the unreadable due date give its own toast.
        click(add, R.id.btn_submit);
        assertEquals("Please select subject", lastToast());
        subject.setText("Send Letter");
        type(add, R.id.DueDate, "tomorrow");
        click(add, R.id.btn_submit);
        assertEquals("Invalid due date", lastToast());

        // Tapping the Contact field opens the contact lookup, which is started for a result.
        click(add, R.id.Contact);
        ContactLookupActivity lookup = follow(ContactLookupActivity.class);
        RecyclerView found = lookup.findViewById(R.id.list_recyclerView);
        // The filter dialog's "Date (old to new)" lists the least recently updated contact, Vikram Singh, first.
        click(lookup, R.id.fab_filter);
        MaterialDialog filter = (MaterialDialog) ShadowDialog.getLatestDialog();
        Spinner sort = (Spinner) filter.findViewById(R.id.sort_by);
        for (int i = 0; i < sort.getCount(); i++) if ("Date (old to new)".equals(sort.getItemAtPosition(i))) sort.setSelection(i);
        filter.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> found.getAdapter().getItemCount() > 1);
        assertEquals("(Vikram Singh)", ((TextView) row(found, 0).findViewById(R.id.Name)).getText().toString());

        TextView search = lookup.findViewById(R.id.search_box);
        // Once the filter lists have loaded, a dialog search that picks no filter is not narrowed to their first entries.
        search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth() - 2, search.getHeight() / 2f, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        ShadowDialog.getLatestDialog().dismiss();
        click(lookup, R.id.fab_filter);
        filter = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) filter.findViewById(R.id.dialog_search_box)).setText("Neha");
        filter.getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's search text alone narrows the list to the one matching contact.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        search.setText("Neha");
        // The keyboard's search action runs the box search with its current text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        // Tapping a row sets the lookup's result and finishes it.
        row(found, 0).performClick();
        assertTrue(lookup.isFinishing());
        // Robolectric does not return results between activities on its own, so the lookup's
        // result code and intent are handed to AddNewTask as the answer to the intent it started.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
        assertTrue(text(add, R.id.Contact).startsWith("Neha Gupta"));
        // A daysAgo of -2 writes the day two days after today, in the dd-MMM-yyyy form that this
        // screen's due date uses.
        setDate(add, R.id.DueDate, -2, "dd-MMM-yyyy");
        click(add, R.id.btn_submit);
        waitFor(add::isFinishing);
        assertEquals("Task successfully added", lastToast());

        JsonObject task = row(backend.store.tasks, "Subject", "Send Letter");
        assertEquals("agent1", Store.s(task, "OwnerUserId"));
        // The task is linked through the contact's UUID, not through its name.
        assertEquals(Store.s(row(backend.store.contacts, "Name", "Neha Gupta"), "UUID"), Store.s(task, "ContactId"));
        assertEquals("Not Started Yet", Store.s(task, "Status"));
        Calendar due = Calendar.getInstance();
        due.setTime(Store.d(task, "DueDate"));
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 2);
        // Only the day of the year is compared, so the time of day stored with the due date does
        // not matter.
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void openTaskRowEditsAndDeletesTask() {
        signIn("agent1");
        // A controller is kept so that the screen can be paused and resumed later, which reloads
        // its list.
        ActivityController<OpenTaskActivity> openScreen = Robolectric.buildActivity(OpenTaskActivity.class).setup();
        OpenTaskActivity open = openScreen.get();
        RecyclerView list = loadedList(open, 2);
        // Row 1 is the Call task.
        row(list, 1).findViewById(R.id.edit).performClick();
        EditTask edit = follow(EditTask.class);
        assertEquals("Call", text(edit, R.id.SubjectAutoCompleteView));
        settle();
        assertEquals("Normal", text(edit, R.id.Priority));
        ((TextView) edit.findViewById(R.id.Status)).setText("Deferred");
        type(edit, R.id.Description, "Called back");
        click(edit, R.id.btn_submit);
        waitFor(edit::isFinishing);
        assertEquals("Task successfully updated", lastToast());
        JsonObject task = row(backend.store.tasks, "Subject", "Call");
        assertEquals("Deferred", Store.s(task, "Status"));
        assertEquals("Called back", Store.s(task, "Description"));
        assertEquals("Normal", Store.s(task, "Priority"));

        // Pausing and resuming makes the screen fetch its tasks again, so the row shows the status
        // that was just saved.
        openScreen.pause().resume();
        waitFor(() -> "Deferred".equals(rowText(list, 1, R.id.Status)));
        row(list, 0).findViewById(R.id.delete).performClick();
        // Deleting takes two dialogs: first the question, which names the task, and then the
        // server's answer.
        confirm("Are you sure you want to delete task 'Send Quote' ?");
        confirm("Successfully deleted");
        assertNull(row(backend.store.tasks, "Subject", "Send Quote"));
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // Removing the task from the store behind the screen's back leaves its row in the list, so
        // the delete request fails and the dialog shows the server's not-found message with the
        // TaskId.
        backend.store.tasks.remove(task);
        row(list, 0).findViewById(R.id.delete).performClick();
        confirm("Are you sure you want to delete task 'Call' ?");
        confirm("Not found: TaskId " + Store.s(task, "TaskId"));
    }
}
