/*
 * Drives the opportunity, search, contact lookup, contact pool and document sharing screens under
 * Robolectric against the backend store inherited from BackendTestSupport. Each test checks both
 * what the screens show and what backend.store holds afterward. A test signs a user in and starts
 * an activity, either directly or from the intent the previous screen started. It then acts on
 * views and compares toast text, row text or dialog state with records read through Store.s.
 * Private helpers lay out a RecyclerView so a holder exists for a position, read adapter counts,
 * filter opportunities by owner and click inside the newest dialog. Several checks read static
 * fields of the activities (ListItems, contact, contacts, UserType), and some tests set those
 * fields before starting a screen.
 */
package com.brarevik.dialerfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.ui.Opportunity.AddNewOpportunity;
import com.brarevik.dialerfilter.ui.Opportunity.DashboardOpportunityActivity;
import com.brarevik.dialerfilter.ui.Opportunity.EditOpportunity;
import com.brarevik.dialerfilter.ui.Opportunity.ViewOpportunityActivity;
import com.brarevik.dialerfilter.ui.contactlookup.ContactLookupActivity;
import com.brarevik.dialerfilter.ui.contactpool.ContactPoolActivity;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareDocActivity;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareFileListAdapter;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareHistoryActivity;
import com.brarevik.dialerfilter.ui.directsharedoc.ShareDocSubmitActivity;
import com.brarevik.dialerfilter.ui.disposition.DispositionActivity;
import com.brarevik.dialerfilter.ui.disposition.DispositionTabbedActivity;
import com.brarevik.dialerfilter.ui.search.SearchActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import backend.Store;

/** Opportunities, search, contact lookup, contact pool, direct document sharing and its history. */
public class OpportunitySearchPoolJobsTest extends BackendTestSupport {

    /** Signs in, starts MainActivity and picks a drawer item; returns the screen the item starts. */
    private Intent fromDrawer(String userId, int item) {
        // UserType is a static field, so it is set here rather than left at whatever an earlier
        // test stored in it.
        MainActivity.UserType = "Associate";
        signIn(userId);
        MainActivity main = start(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu item as if it were chosen in the drawer; idle then
        // lets the work that the click posts run.
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
        // Choosing the item can make MainActivity start more than one intent. The loop skips
        // started intents whose class name has no ".ui." package segment, so it returns the first
        // screen intent, or null once none is left.
        Intent next = nextStarted(main);
        while (next != null && !next.getComponent().getClassName().contains(".ui.")) next = nextStarted(main);
        return next;
    }

    /**
     * findViewHolderForAdapterPosition only finds holders that have been laid out. The explicit
     * measure and layout at an exact 1080x1920 size create them, so the itemView call does not
     * fail on a null holder.
     */
    private static View row(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns 0 while no adapter is set, so wait conditions can be checked before the screen has
     * loaded any data.
     */
    private static int count(Activity activity, int list) {
        RecyclerView.Adapter<?> a = ((RecyclerView) activity.findViewById(list)).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /**
     * The returned list is a new snapshot, so later additions are not in it. The JsonObjects in it
     * are the store's own objects, so a later edit of a field shows through an object taken from
     * it.
     */
    private List<JsonObject> opps(String owner) {
        return backend.store.opps.stream().filter(o -> Store.s(o, "OwnerUserId").equals(owner)).collect(Collectors.toList());
    }

    /**
     * Clicks the view with this id inside the most recently shown dialog, then idles so the
     * effects of the click run before the next check.
     */
    private static void clickDialogButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        idle();
    }

    /**
     * Covers the opportunity flow from the stage dashboard through the stage's list, the add
     * form's checks in order, edit, a confirmed delete and the filter dialog.
     */
    @Test
    public void opportunitiesByStageAddEditDelete() {
        Intent intent = fromDrawer("agent1", R.id.nav_opportunity);
        assertEquals(DashboardOpportunityActivity.class.getName(), intent.getComponent().getClassName());
        DashboardOpportunityActivity dash = start(DashboardOpportunityActivity.class, intent);
        waitFor(() -> count(dash, R.id.recycler_stage_list) > 0);
        List<JsonObject> mine = opps("agent1");
        String stage = Store.s(mine.get(0), "Stage");
        // The row position is looked up by stage name in the dashboard's static ListItems, so the
        // row checked is the stage of agent1's first stored opportunity.
        int pos = DashboardOpportunityActivity.ListItems.stream().map(c -> c.getStage()).collect(Collectors.toList()).indexOf(stage);
        View stageRow = row(dash, R.id.recycler_stage_list, pos);
        long inStage = mine.stream().filter(o -> Store.s(o, "Stage").equals(stage)).count();
        // The Count cell reads "in stage/all of the user"; for example, 2 of agent1's 5
        // opportunities in this stage gives "2/5".
        assertEquals(inStage + "/" + mine.size(), ((TextView) stageRow.findViewById(R.id.Count)).getText().toString());

        stageRow.performClick();
        intent = nextStarted(dash);
        // Clicking a stage row passes the stage name to the list screen as the SelectedStageFilter
        // extra.
        assertEquals(stage, intent.getStringExtra("SelectedStageFilter"));
        ViewOpportunityActivity list = start(ViewOpportunityActivity.class, intent);
        waitFor(() -> count(list, R.id.list_recyclerView) == inStage);
        // The first row must carry the name of agent1's first stored opportunity.
        assertEquals(Store.s(mine.get(0), "OpportunityName"),
                ((TextView) row(list, R.id.list_recyclerView, 0).findViewById(R.id.OpportunityName)).getText().toString());

        // add
        click(list, R.id.fab_add_task);
        AddNewOpportunity add = start(AddNewOpportunity.class, nextStarted(list));
        // Each submit shows one toast for the first field that fails, in the order name, closing
        // date, product, then date format. Stage is never the reason for a toast here.
        click(add, R.id.btn_submit);
        assertEquals("Please enter Opportunity Name", lastToast());
        type(add, R.id.OpportunityName, "Fresh deal");
        click(add, R.id.btn_submit);
        assertEquals("Please select Closing Date", lastToast());
        type(add, R.id.ClosingDate, "5 May");
        type(add, R.id.Stage_ac_tv, stage);
        click(add, R.id.btn_submit);
        assertEquals("Please enter product", lastToast());
        type(add, R.id.Product_ac_tv, "Home Loan");
        click(add, R.id.btn_submit);
        // "5 May" passes the empty check but not the date format check; "05-May-2031" is then
        // accepted.
        assertEquals("Invalid closing date", lastToast());
        type(add, R.id.ClosingDate, "05-May-2031");
        type(add, R.id.OpportunityAmount, "1500");
        click(add, R.id.btn_submit);
        waitFor(add::isFinishing);
        assertEquals("Opportunity successfully added", lastToast());
        JsonObject added = opps("agent1").stream().filter(o -> Store.s(o, "OpportunityName").equals("Fresh deal")).findFirst().get();
        assertEquals(stage, Store.s(added, "Stage"));
        // The form's dd-MMM-yyyy text is stored as a date that begins day-month-year in digits,
        // "05-05-2031".
        assertTrue(Store.s(added, "ClosingDate").startsWith("05-05-2031"));

        // the list of the stage shows it on return
        ViewOpportunityActivity.fetchOpportunityList();
        // After the static fetchOpportunityList call the list holds one more row than the stage
        // had, since the new opportunity was added in the same stage.
        waitFor(() -> count(list, R.id.list_recyclerView) == inStage + 1);

        // edit the row of the new opportunity
        int at = ViewOpportunityActivity.ListItems.stream().map(o -> o.getOpportunityName()).collect(Collectors.toList()).indexOf("Fresh deal");
        // The new item's position is looked up by name in the static ListItems, because the test
        // does not fix where it lands in the list.
        row(list, R.id.list_recyclerView, at).findViewById(R.id.edit).performClick();
        EditOpportunity edit = start(EditOpportunity.class, nextStarted(list));
        assertEquals("Fresh deal", text(edit, R.id.OpportunityName));
        // The edit form shows the stored date in the same dd-MMM-yyyy form that the add form
        // accepted.
        assertEquals("05-May-2031", text(edit, R.id.ClosingDate));
        type(edit, R.id.OpportunityName, "Fresh deal 2");
        click(edit, R.id.btn_submit);
        waitFor(edit::isFinishing);
        // added is the same object the store holds, so the renamed field is visible through it;
        // Product keeps the value the form was filled with.
        assertEquals("Fresh deal 2", Store.s(added, "OpportunityName"));
        assertEquals("Home Loan", Store.s(added, "Product"));

        // delete it after confirming
        ViewOpportunityActivity.fetchOpportunityList();
        waitFor(() -> ViewOpportunityActivity.ListItems.stream().anyMatch(o -> o.getOpportunityName().equals("Fresh deal 2")));
        int at2 = ViewOpportunityActivity.ListItems.stream().map(o -> o.getOpportunityName()).collect(Collectors.toList()).indexOf("Fresh deal 2");
        row(list, R.id.list_recyclerView, at2).findViewById(R.id.delete).performClick();
        idle();
        // Delete first asks for confirmation in a SweetAlertDialog; confirming removes the record
        // from the store.
        clickDialogButton(cn.pedant.SweetAlert.R.id.confirm_button);
        waitFor(() -> !backend.store.opps.contains(added));
        // A second SweetAlertDialog follows the removal, and the list only returns to its old
        // count after it is confirmed too.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(cn.pedant.SweetAlert.R.id.confirm_button);
        waitFor(() -> count(list, R.id.list_recyclerView) == inStage);

        // the filter dialog starts on the stage; "All" lists every opportunity of the user
        click(list, R.id.filter_list);
        MaterialDialog filter = (MaterialDialog) ShadowDialog.getLatestDialog();
        Spinner stages = (Spinner) filter.findViewById(R.id.spinner_Stage_list);
        // The filter dialog opens with the spinner already on the stage the list was started with.
        assertEquals(stage, stages.getSelectedItem());
        // Spinner position 0 is the all-stages entry, so the list grows to every agent1
        // opportunity.
        stages.setSelection(0);
        filter.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> count(list, R.id.list_recyclerView) == mine.size());
        assertEquals("Sunita Sharma - Home Loan", ViewOpportunityActivity.ListItems.get(0).getOpportunityName());
    }

    /**
     * Checks keyword search with its minimum length, paging, the filter sheet and the FAB dialog,
     * plus the share and call actions of a row.
     */
    @Test
    public void searchWithKeywordFiltersSortPagesAndRowActions() {
        // Adds 25 copies of the first contact with Id 9000 to 9024, UUID extra-0 to extra-24 and
        // names "Extra Pune A" to "Extra Pune Y", so a "pune" search fills more than one page.
        for (int i = 0; i < 25; i++) {
            JsonObject c = backend.store.contacts.get(0).deepCopy();
            c.addProperty("Id", 9000 + i);
            c.addProperty("UUID", "extra-" + i);
            c.addProperty("Name", "Extra Pune " + (char) ('A' + i));
            backend.store.contacts.add(c);
        }
        MainActivity.UserType = "Associate";
        signIn("agent1");
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = start(SearchActivity.class, nextStarted(main));
        TextView box = search.findViewById(R.id.search_box);
        box.setText("pu");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A two-letter keyword is turned down with a toast.
        assertEquals("At least enter 3 character for search", lastToast());
        box.setText("pune");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page shows 20 rows.
        waitFor(() -> count(search, R.id.list_recyclerView) == 20);
        // the next page arrives when the list is scrolled to its end
        row(search, R.id.list_recyclerView, 0);
        ((RecyclerView) search.findViewById(R.id.list_recyclerView)).scrollBy(0, 100000);
        // Scrolling far past the end loads the second page, so the list reaches 26 rows: 20 from
        // page one and 6 from page two.
        waitFor(() -> count(search, R.id.list_recyclerView) == 26);

        // filter sheet from the box's filter icon: group chip and sort by name
        box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getWidth() - 2, box.getHeight() / 2f, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ChipGroup groups = sheet.findViewById(R.id.ChipGroup_FilterByGroup);
        // The sheet offers exactly one group chip.
        assertEquals(1, groups.getChildCount());
        ((Chip) groups.getChildAt(0)).setChecked(true);
        sheet.findViewById(R.id.sort_by_name_asc).performClick();
        sheet.findViewById(R.id.DoneBtn).performClick();
        // Applying the group and name-ascending sort restarts at the first page of 20 rows, headed
        // by "Extra Pune A".
        waitFor(() -> count(search, R.id.list_recyclerView) == 20);
        assertEquals("Extra Pune A", SearchActivity.ListItems.get(0).getName());

        // row actions: share documents, call
        View first = row(search, R.id.list_recyclerView, 0);
        first.findViewById(R.id.share).performClick();
        assertEquals(DirectShareDocActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        // The share action starts DirectShareDocActivity and puts the row's contact into that
        // screen's static contact field.
        assertEquals("extra-0", DirectShareDocActivity.contact.getUUID());
        first.findViewById(R.id.Callbtn).performClick();
        // The call screen is waited for, since it is not started at the moment of the click.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(DispositionActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        assertEquals("extra-0", DispositionActivity.contacts.getUUID());
        // Calling also sets the static selected campaign, here CAMP101.
        assertEquals("CAMP101", UserLocalData.SelectedCampaign.getCampId());

        // the filter dialog of the FAB: its keyword, with no group, disposition or city picked
        click(search, R.id.fab_filter);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The FAB dialog opens with the current keyword already in its box.
        assertEquals("pune", ((TextView) dialog.findViewById(R.id.dialog_search_box)).getText().toString());
        ((TextView) dialog.findViewById(R.id.dialog_search_box)).setText("Ravi Kumar");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // A full name as keyword narrows the list to a single match.
        waitFor(() -> count(search, R.id.list_recyclerView) == 1);
        assertEquals("Ravi Kumar", SearchActivity.ListItems.get(0).getName());
        // Sunita Sharma is in neither the first disposition nor the first city of the lists, and is still found.
        click(search, R.id.fab_filter);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_search_box)).setText("Sunita Sharma");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The name is checked inside the wait because the count is already 1 from the previous
        // result before the new one arrives.
        waitFor(() -> count(search, R.id.list_recyclerView) == 1 && "Sunita Sharma".equals(SearchActivity.ListItems.get(0).getName()));
    }

    /**
     * Picks a contact through ContactLookupActivity for a new opportunity and checks that the
     * stored opportunity links to that contact.
     */
    @Test
    public void pickContactForOpportunity() {
        signIn("agent1");
        AddNewOpportunity add = start(AddNewOpportunity.class);
        click(add, R.id.Contact);
        // The Contact field starts the lookup for a result; the captured request is later used to
        // route the lookup's result back to the form.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ContactLookupActivity.class.getName(), pick.intent.getComponent().getClassName());
        ContactLookupActivity lookup = start(ContactLookupActivity.class, pick.intent);
        TextView box = lookup.findViewById(R.id.search_box);
        box.setText("Su");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The lookup screen applies the same three-character minimum as search.
        assertEquals("At least enter 3 character for search", lastToast());
        box.setText("Sunita");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(lookup, R.id.list_recyclerView) == 1);
        row(lookup, R.id.list_recyclerView, 0).performClick();
        assertTrue(lookup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lookup).getResultCode());
        // The two activities were started separately, so receiveResult hands the lookup's result
        // intent to the form by hand.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(lookup).getResultIntent());
        // The picked contact appears as "name [phone]".
        assertEquals("Sunita Sharma [9812345002]", text(add, R.id.Contact));

        type(add, R.id.OpportunityName, "Top-up");
        type(add, R.id.ClosingDate, "01-Jan-2032");
        type(add, R.id.Stage_ac_tv, "Proposal");
        type(add, R.id.Product_ac_tv, "Home Loan");
        click(add, R.id.btn_submit);
        waitFor(add::isFinishing);
        JsonObject added = opps("agent1").stream().filter(o -> Store.s(o, "OpportunityName").equals("Top-up")).findFirst().get();
        // The opportunity stores the picked contact's UUID as ContactId and its name as
        // ContactName.
        assertEquals("c0a80000-0000-4000-8000-000000001002", Store.s(added, "ContactId"));
        assertEquals("Sunita Sharma", Store.s(added, "ContactName"));
    }

    private JsonObject contact(String id) {
        // Matches the Id field read as a string; get throws if no contact has that id.
        return backend.store.contacts.stream().filter(c -> Store.s(c, "Id").equals(id)).findFirst().get();
    }

    /**
     * Lays out the newest MaterialDialog's list at an exact 800x1200 so the holder at the position
     * exists, then clicks it and idles.
     */
    private static void chooseItem(int position) {
        RecyclerView rv = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1200);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Covers the contact pool: the drawer item's visibility, going active without a campaign,
     * waiting for a free lead, the timed hand-off to the disposition screen, the feedback hold,
     * and going inactive on leaving.
     */
    @Test
    public void contactPoolAssignsOneLeadAtATime() {
        // Clears the static campaign so the screen begins with none chosen.
        ContactPoolActivity.SelectedCampaignForCalling = null;
        MainActivity.UserType = "Associate";
        backend.store.user("agent1").addProperty("IsPoolCallEnable", "No");
        signIn("agent1");
        // An ActivityController is kept so the test can pause and resume MainActivity later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // With IsPoolCallEnable set to "No", the contact pool item is hidden.
        assertFalse(nav.getMenu().findItem(R.id.nav_contact_pool).isVisible());
        backend.store.user("agent1").addProperty("IsPoolCallEnable", "Yes");
        signIn("agent1");
        // After the flag becomes "Yes" and the user signs in again, a pause and resume is enough
        // for the item to show.
        home.pause().resume();
        assertTrue(nav.getMenu().findItem(R.id.nav_contact_pool).isVisible());
        nav.getMenu().performIdentifierAction(R.id.nav_contact_pool, 0);
        ActivityController<ContactPoolActivity> screen = Robolectric.buildActivity(ContactPoolActivity.class, nextStarted(main)).setup();
        ContactPoolActivity pool = screen.get();

        // active without a group: -7 asks for one
        ((CompoundButton) pool.findViewById(R.id.UserToggleStatus)).setChecked(true);
        waitFor(() -> "Please select campaign first".equals(lastToast()));
        waitFor(() -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems() != null);
        // The campaign chooser lists each campaign with its count of pooled leads, here "Home
        // Loans (2)".
        assertEquals("Home Loans (2)", ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems().get(0).toString());
        // Going active is recorded in the store's pool entry even before a campaign is chosen.
        waitFor(() -> Store.s(backend.store.pool.get("agent1"), "PoolStatus").equals("Active"));

        // meanwhile another associate got both pooled leads: 3 shows the no-lead message and polls again
        contact("1011").addProperty("AssociateUserId", "agent2");
        contact("1012").addProperty("AssociateUserId", "agent2");
        chooseItem(0);
        waitFor(() -> pool.findViewById(R.id.NoNewLeadMessageView).getVisibility() == View.VISIBLE);
        assertEquals("Home Loans", text(pool, R.id.btn_SelectedCampaignName));
        // Freeing lead 1012 and letting five seconds pass lets the next poll hand it to agent1.
        contact("1012").addProperty("AssociateUserId", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> text(pool, R.id.Name).equals("Meena Iyer"));
        assertEquals("agent1", Store.s(contact("1012"), "AssociateUserId"));
        // A lead in hand shows the timer; six more seconds start the disposition screen for that
        // lead.
        assertEquals(View.VISIBLE, pool.findViewById(R.id.NextCallTimerView).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(DispositionTabbedActivity.class.getName(), nextStarted(pool).getComponent().getClassName());
        // Prefixing with "" turns getId into a string for the comparison.
        assertEquals("1012", "" + DispositionTabbedActivity.contacts.getId());

        // back without feedback: -5 holds the next lead until it is given
        screen.pause().resume();
        // On return without feedback, a dialog that mentions feedback stays up and cannot be
        // cancelled.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("feedback"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

        // leaving asks first, then marks the associate inactive
        pool.onBackPressed();
        // Back first shows a warning; its positive button finishes the screen and sets PoolStatus
        // to Inactive.
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.getContentView().getText().toString().contains("mark 'Inactive'"));
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(pool::isFinishing);
        assertEquals("Inactive", Store.s(backend.store.pool.get("agent1"), "PoolStatus"));
    }

    /**
     * Shares a document to WhatsApp from the drawer's share screen, then finds the share at the
     * top of the history screen.
     */
    @Test
    public void shareDocumentByWhatsAppThenSeeItInHistory() {
        // The static selection is reset to -1 and contact is made non-null, so the null check
        // after start shows the screen clears contact when opened from the drawer.
        DirectShareFileListAdapter.mSelectedItemId = -1;
        DirectShareDocActivity.contact = new Contacts();
        Intent intent = fromDrawer("agent1", R.id.nav_share_doc);
        DirectShareDocActivity docs = start(DirectShareDocActivity.class, intent);
        assertNull(DirectShareDocActivity.contact);
        // Three documents are listed.
        waitFor(() -> count(docs, R.id.list_recyclerView) == 3);
        click(docs, R.id.btn_whatsapp);
        // WhatsApp with no document selected only shows a toast.
        assertEquals("No item is selected...", lastToast());
        row(docs, R.id.list_recyclerView, 0).performClick();
        click(docs, R.id.btn_whatsapp);
        ShareDocSubmitActivity submit = start(ShareDocSubmitActivity.class, nextStarted(docs));
        // The campaign spinner is filled with two entries.
        waitFor(() -> ((Spinner) submit.findViewById(R.id.CampaignSpinner)).getCount() == 2);
        click(submit, R.id.btn_submit);
        // The submit form checks phone first, then name.
        assertEquals("Please enter phone number", lastToast());
        type(submit, R.id.PhoneNumber, "9898012345");
        click(submit, R.id.btn_submit);
        assertEquals("Please enter name", lastToast());
        type(submit, R.id.Name, "Walk In");
        click(submit, R.id.btn_submit);
        waitFor(submit::isFinishing);
        Intent whatsapp = nextStarted(submit);
        // The share leaves the app as an intent for the com.whatsapp package.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The number gets a 91 prefix, and the message is URL-encoded, with %20 for spaces and %3A
        // for the colon.
        assertTrue(whatsapp.getDataString().contains("phone=919898012345&text=Home%20loan%20offer%20for%20Walk%20In%3A"));
        // The share is appended to the store's history, so the last entry is read.
        JsonObject shared = backend.store.history.get(backend.store.history.size() - 1);
        assertEquals("IT1006", Store.s(shared, "InteractionId"));
        assertEquals("Walk In", Store.s(shared, "ContactName"));
        // ContactInfoChanged holds the message with the contact's name in its greeting.
        assertTrue(Store.s(shared, "ContactInfoChanged").contains("Dear Walk In"));

        // The history lists today's shares, newest first
        click(docs, R.id.share_history);
        DirectShareHistoryActivity history = start(DirectShareHistoryActivity.class, nextStarted(docs));
        waitFor(() -> count(history, R.id.list_recyclerView) > 0);
        View top = row(history, R.id.list_recyclerView, 0);
        // The history row shows the contact name in parentheses.
        assertEquals("(Walk In)", ((TextView) top.findViewById(R.id.Name)).getText().toString());
        assertTrue(((TextView) top.findViewById(R.id.Text)).getText().toString().startsWith("Home loan offer for Walk In"));
        type(history, R.id.callhistory_date, "01-01-2099");
        click(history, R.id.btn_submit);
        // Setting the start date after the end date is refused with a toast.
        assertEquals("Start date can not be after End date", lastToast());
    }
}
