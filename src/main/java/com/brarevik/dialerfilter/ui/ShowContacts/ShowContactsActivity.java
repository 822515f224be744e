/*
 * Shows one campaign's contacts for the disposition picked in a spinner, lets the user re-sort
 * them, and can auto-dial by counting down and then opening the disposition screen for the first
 * contact. onCreate wires the views and asks the server for the campaign. That response stores the
 * campaign in UserLocalData, fills the disposition spinner and loads the contacts. onResume also
 * reloads the contacts, and so does a broadcast on the refresh action. Each contact load fills the
 * static ListItems, restarts or stops the auto-dial countdown, and then reapplies the chosen sort.
 * The static campaign must be set before this activity is started.
 */
package com.brarevik.dialerfilter.ui.ShowContacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.disposition.DispositionTabbedActivity;
import com.brarevik.dialerfilter.ui.dynamicform.DynamicFormUtil;
import com.brarevik.dialerfilter.uiutil.MDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class ShowContactsActivity extends AppCompatActivity {
    // Declare Variable
    public static final String action_list_refresh_reciver_intentfilter="com.brarevik.dialerfilterpri.ShowContactsActivity.listrefresh";
    RecyclerView recyclerView;
    /**
     * Set by the caller before launch; onCreate finishes when it is null, and its CampId is sent
     * with both server requests.
     */
    static public Campaign campaign;
    /**
     * Replaced by a fresh list in onCreate before the adapter is built; after that it is only
     * cleared and refilled in place, so it stays the same object that was handed to the adapter.
     */
    public static ArrayList<Contacts> ListItems = new ArrayList<>();
    private static Context context;
    /**
     * Static auto-dial flag; it stays set while the disposition screen is open, so the countdown
     * can restart when the list reloads on return.
     */
    public static boolean IsAutoCallButtonClicked = false;
    CountDownTimer countDownTimer;
    public static ContactsListAdapter adapter;
    TextView empty_list_view;
    CircleProgressView NextCallTimer;
    ShimmerFrameLayout shimmerFrameLayout;
    AppCompatSpinner ActiveDispositionSpinner;
    ArrayList<String> DispositionCodeList = new ArrayList<>();
    ArrayAdapter<String> DispositionArrayAdapter;
    Button btn_start_autodial, btn_pausecalling;
    private static Activity activity;
    /**
     * Index of the chosen sort option, 0 to 3, matching the dialog items in sortList and the cases
     * in sortOrder; onCreate resets it to 0.
     */
    public static int ContactSortListOrder=0;

    IntentFilter filter = new IntentFilter(action_list_refresh_reciver_intentfilter);
    /**
     * Inner class, so each broadcast reloads the contacts of the activity instance that registered
     * it.
     */
    public class ListRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchContacts();
        }
    }
    ListRefreshReceiver listRefreshReceiver=new ListRefreshReceiver();

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // Inflate the menu to add items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contact_menu, menu1);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_add_contact) {

            // DispositionArrayAdapter is null until the campaign response has built the spinner,
            // hence the 0 fallback.
            Timber.i("DispositionArrayAdapter Count 3: %s",DispositionArrayAdapter == null ? 0 : DispositionArrayAdapter.getCount());
            // CreateContact receives the campaign through a static field set before it starts.
            CreateContact.campaign=campaign;
            startActivity(new Intent(context, CreateContact.class));
        } else if (item.getItemId() == R.id.sort_contacts) {
            sortList();
        }
        else
        {
            // Any other item, including the home/up arrow enabled in onCreate, closes the
            // activity.
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Contacts 1");
        if (UserLocalData.SelectedCampaign!=null)
        {
            getSupportActionBar().setSubtitle("Group: "+ UserLocalData.SelectedCampaign.getName());
        }
        else
        {
            getSupportActionBar().setSubtitle("Group: ");
        }
        setContentView(R.layout.activity_show_contacts);
        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        context = this;

        activity = this;
        // Must run after context is set, because initLayout builds an adapter with it, and before
        // stopAutoDial, which needs the buttons and timer view.
        initLayout();
        ContactSortListOrder=0;



        stopAutoDial();
        // Set up the contacts RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        ListItems = new ArrayList<Contacts>();

        adapter=new ContactsListAdapter(context,activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only onChanged is handled, which is enough because every list update here goes through
        // notifyDataSetChanged; an empty list shows the "No Item Found" text.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int count = 0;
                if (ListItems != null) {
                    count = ListItems.size();
                }
                if (count<=0)
                {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                }
                else
                {
                    empty_list_view.setVisibility(View.GONE);
                }

            }
        });



        //start call continusaly
        btn_start_autodial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAutoDial();
            }
        });
        btn_pausecalling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopAutoDial();
            }
        });


        if (campaign ==null)
        {
            Toast.makeText(context, "Not valid group", Toast.LENGTH_SHORT).show();
            // finish only schedules the close, so the rest of onCreate still runs; fetchCampaign
            // returns early when campaign is null.
            finish();
        }



        fetchCampaign();

        // The shimmer is hidden here and shown again by fetchContacts from onResume until its
        // response arrives.
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);

    }

    public void initLayout() {
        shimmerFrameLayout=(ShimmerFrameLayout)findViewById(R.id.shimmer_view_container);
        empty_list_view=findViewById(R.id.empty_list_view);
        btn_start_autodial = (Button) findViewById(R.id.btn_start_autodial);
        btn_pausecalling = (Button) findViewById(R.id.btn_pausecalling);
        NextCallTimer=findViewById(R.id.NextCallTimer);
        ActiveDispositionSpinner = (AppCompatSpinner) findViewById(R.id.ActiveDispositionSpinner);


        // Gives the spinner an empty adapter until loadDispositionSpinner replaces it with the
        // campaign's dispositions.
        ArrayAdapter<String> initialise_arrayAdapter=new ArrayAdapter<>(context, R.layout.spinner_row, new ArrayList<String>());

        ActiveDispositionSpinner.setAdapter(initialise_arrayAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered in onResume so that a broadcast with
            // action_list_refresh_reciver_intentfilter reloads the list while the activity is
            // visible.
            registerReceiver(listRefreshReceiver, filter);

        } catch (Exception e){

        }
        // Reloads on every return to the screen, for example after the disposition screen closes,
        // which also restarts the countdown while auto-dial is on.
        fetchContacts();
    }
    @Override
    protected void onPause() {
        try {
            // The receiver is registered in onResume and unregistered here and in onStop. The catch
            // covers the case where it is not registered.
            unregisterReceiver(listRefreshReceiver);

        } catch (Exception e){

        }
        // The countdown restarts from fetchContacts in onResume while auto-dial is on.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            // onPause runs before onStop and has normally already unregistered the receiver, so
            // this call usually throws and the catch absorbs it.
            unregisterReceiver(listRefreshReceiver);
        } catch (Exception e){

        }
        super.onStop();
    }

    public void sortList()
    {

        ArrayList<String> option = new ArrayList<>();
        option.add("Create Time -- New to Old");
        option.add("Create Time -- Old to New");
        option.add("Update Time -- New to Old");
        option.add("Update Time -- Old to New");


        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title("Sort By")
                .items(option)
                .cancelable(true)
                .itemsCallbackSingleChoice(ContactSortListOrder, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        ContactSortListOrder=which;
                        sortOrder(ContactSortListOrder);

                        return false;
                    }
                });

        MaterialDialog dialog_sort = builder.build();
        dialog_sort.show();
    }
    /**
     * Case 0 sorts by create time newest first, 1 by create time oldest first, 2 by update time
     * newest first, 3 by update time oldest first; any other index leaves the list as it is.
     */
    public void sortOrder(int Index)
    {
        switch (Index)
        {

            case 0:

                sortByCreateDate_Asc();
                break;
            case 1:
                sortByCreateDate_Desc();
                break;
            case 2:
                sortByLastUpdateDate_Asc();
                break;
            case 3:
                sortByLastUpdateDate_Desc();
                break;
            default:
                break;
        }
    }

    /**
     * Sorts by last update time, oldest first; a null contact or null time goes last.
     */
    public void sortByLastUpdateDate_Desc()
    {

        MDialog mDialog=new MDialog();
        try
        {
            mDialog.showIndeterminateProgressDialog(context, false, "Processing...");
            // Returning inside the try still runs the finally block, so the progress dialog is
            // closed on these early exits too.
            if (ListItems == null) return;
            if (ListItems.isEmpty()) return;

            //make a copy of Listitems
            ArrayList<Contacts> ListItemsTemp = new ArrayList<>();
            ListItemsTemp.addAll(ListItems);
            Collections.sort(ListItemsTemp, new Comparator<Contacts>() {
                public int compare(Contacts contact1, Contacts contact2) {
                    boolean missing1 = contact1 == null || contact1.getLastUpdateTime() == null;
                    boolean missing2 = contact2 == null || contact2.getLastUpdateTime() == null;
                    // When either side lacks a time, Boolean.compare ranks false before true, so
                    // contacts that have a time come first and two missing ones compare as equal.
                    if (missing1 || missing2) return Boolean.compare(missing1, missing2);

                    return contact1.getLastUpdateTime().compareTo(contact2.getLastUpdateTime());
                }
            });
            loadDataIntoListAdapter(ListItemsTemp);

        }
        catch (Exception e)
        {

        }
        finally {
            mDialog.closeDialog();
        }
    }

    /**
     * Sorts by last update time, newest first, with missing times last.
     */
    public void sortByLastUpdateDate_Asc()
    {

        MDialog mDialog=new MDialog();
        try
        {
            mDialog.showIndeterminateProgressDialog(context, false, "Processing...");
            if (ListItems == null) return;
            if (ListItems.isEmpty()) return;

            //make a copy of Listitems
            ArrayList<Contacts> ListItemsTemp = new ArrayList<>();
            ListItemsTemp.addAll(ListItems);
            Collections.sort(ListItemsTemp, new Comparator<Contacts>() {
                public int compare(Contacts contact1, Contacts contact2) {
                    boolean missing1 = contact1 == null || contact1.getLastUpdateTime() == null;
                    boolean missing2 = contact2 == null || contact2.getLastUpdateTime() == null;
                    if (missing1 || missing2) return Boolean.compare(missing1, missing2);

                    // Arguments are swapped against the comparator above, which reverses the
                    // order, so later times come first.
                    return contact2.getLastUpdateTime().compareTo(contact1.getLastUpdateTime());
                }
            });
            loadDataIntoListAdapter(ListItemsTemp);

        }
        catch (Exception e)
        {

        }
        finally {
            mDialog.closeDialog();
        }
    }

    public void sortByCreateDate_Desc()
    {
        MDialog mDialog=new MDialog();
        try
        {
            mDialog.showIndeterminateProgressDialog(context, false, "Processing...");
            if (ListItems == null) return;
            if (ListItems.isEmpty()) return;

            //make a copy of Listitems
            ArrayList<Contacts> ListItemsTemp = new ArrayList<>();
            ListItemsTemp.addAll(ListItems);
            // This method compares contact1 against contact2, so earlier create times come first,
            // matching option 1, "Old to New". A null contact or a null timestamp is placed
            // last.
            Collections.sort(ListItemsTemp, new Comparator<Contacts>() {
                public int compare(Contacts contact1, Contacts contact2) {
                    boolean missing1 = contact1 == null || contact1.getCreatedAt() == null;
                    boolean missing2 = contact2 == null || contact2.getCreatedAt() == null;
                    if (missing1 || missing2) return Boolean.compare(missing1, missing2);

                    return contact1.getCreatedAt().compareTo(contact2.getCreatedAt());
                }
            });
            loadDataIntoListAdapter(ListItemsTemp);

        }
        catch (Exception e)
        {

        }
        finally {
            mDialog.closeDialog();
        }
    }

    /**
     * Sorts by create time, newest first, which is option 0, "Create Time -- New to Old"; missing
     * times go last.
     */
    public void sortByCreateDate_Asc()
    {
        MDialog mDialog=new MDialog();
        try
        {
            mDialog.showIndeterminateProgressDialog(context, false, "Processing...");
            if (ListItems == null) return;
            if (ListItems.isEmpty()) return;

            //make a copy of Listitems
            ArrayList<Contacts> ListItemsTemp = new ArrayList<>();
            ListItemsTemp.addAll(ListItems);
            Collections.sort(ListItemsTemp, new Comparator<Contacts>() {
                public int compare(Contacts contact1, Contacts contact2) {
                    boolean missing1 = contact1 == null || contact1.getCreatedAt() == null;
                    boolean missing2 = contact2 == null || contact2.getCreatedAt() == null;
                    if (missing1 || missing2) return Boolean.compare(missing1, missing2);

                    // contact2 is compared with contact1, so a contact created later sorts ahead
                    // of an earlier one.
                    return contact2.getCreatedAt().compareTo(contact1.getCreatedAt());
                }
            });
            loadDataIntoListAdapter(ListItemsTemp);

        }
        catch (Exception e)
        {

        }
        finally {
            mDialog.closeDialog();
        }
    }

    /**
     * Runs after each successful contact load; it keeps auto-dial going only while the flag is set
     * and contacts remain, otherwise it resets the buttons and cancels the timer.
     */
    public void onContactListRefreshed(){

        if (IsAutoCallButtonClicked){
            if (ListItems!=null && !ListItems.isEmpty())
            {
                startAutoDial();
            }
            else
            {
                Toast.makeText(context, "No more contacts to call", Toast.LENGTH_SHORT).show();
                stopAutoDial();
            }

        }
        else
        {
            stopAutoDial();
        }
    }
    /**
     * A null list leaves ListItems empty, which makes the empty-view observer show its text.
     */
    public void loadDataIntoListAdapter(List<Contacts> ItemList){
        /* Clear before add to avoid un necessary add if Itemlist is null */
        if (ItemList==null)
        {
            ListItems.clear();
        }
        else {
            ListItems.clear();

            ListItems.addAll(ItemList);
        }
        adapter.notifyDataSetChanged();
    }
    public void clearcontactListAdapter(){
        ListItems.clear();

        adapter.notifyDataSetChanged();
    }
    /**
     * Nothing runs without a campaign; otherwise the spinner and the contact list are loaded only
     * after the campaign response arrives.
     */
    public void fetchCampaign(){

        if (campaign ==null)
        {
            return;
        }
        GenericRequest requestGetLeadList=new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode){
                    case 200:
                        /*  Success */
                        String ResponseCode=null;
                        try {
                            // A missing key or null json throws here, leaving ResponseCode empty
                            // so the default branch reports the failure.
                            ResponseCode=json.getString("ResponseCode");
                        } catch (Exception e){}

                        ResponseCode=ResponseCode==null?"":ResponseCode;
                        Campaign Item=null;
                        switch (ResponseCode){
                            case "1":
                                Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                Timber.d("Item %s", Item);

                                if (Item!=null)
                                {
                                    // The campaign's dynamic form is passed to DynamicFormUtil as
                                    // soon as the campaign is parsed.
                                    DynamicFormUtil.getComponentList(Item.getDynamicForm());
                                }

                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // On a non-"1" response Item is still null, so the stored campaign is
                        // cleared and the spinner built next is empty.
                        UserLocalData.SelectedCampaign=Item;
                        loadDispositionSpinner();
                        fetchContacts();
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        RequestParams req=new RequestParams();
        req.add("CampId",campaign.getCampId());

        Timber.i("11111111 req %s",req);

        requestGetLeadList.fetchDataFromServer(context,"android/associate/getCampaign","Loading...",req,true);
    }
    /**
     * The list is cleared before the request, so a failed status leaves it empty rather than
     * showing stale contacts.
     */
    public void fetchContacts() {

        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);


        clearcontactListAdapter();
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {


                switch (statusCode) {
                    case 200:
                        /*  Success */

                        String ResponseCode=null;
                        try {
                            ResponseCode=json.getString("ResponseCode");
                        } catch (Exception e){}

                        ResponseCode=ResponseCode==null?"":ResponseCode;

                        ArrayList<Contacts> ItemList=null;
                        switch (ResponseCode){
                            case "1":
                                try
                                {
                                    // A parse failure is swallowed and leaves ItemList null, which
                                    // empties the list.
                                    ItemList = (ArrayList) JSONUtil.parseJsonArrayList("List", Contacts.class, "" + json.toString());

                                } catch (Exception e){ }
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        loadDataIntoListAdapter(ItemList);




                        // The countdown starts before the sort, but the sort runs synchronously
                        // right after it, so the sorted first contact is the one called when the
                        // timer ends.
                        onContactListRefreshed();
                        sortOrder(ContactSortListOrder);

                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);


                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };
        RequestParams req=new RequestParams();
        req.add("CampId",campaign.getCampId());
        // The disposition chosen in the spinner, held in UserLocalData, is sent as
        // DispositionCode.
        req.add("DispositionCode", UserLocalData.getDispositionCode());

        requestGetLeadList.fetchDataFromServer(context,"android/associate/getContactListByDisposition","Loading...",req,false);
    }

    /**
     * A new adapter is built on each call from the stored campaign's disposition names, skipping
     * null entries; with no campaign the spinner is empty.
     */
    public void loadDispositionSpinner()
    {
        List<Disposition> dispositionList = new ArrayList<>();
        if (UserLocalData.SelectedCampaign != null)
        {
            dispositionList = UserLocalData.SelectedCampaign.getDispositionList();
        }

        // setup the drop down of dispositions
        DispositionCodeList.clear();
        if (dispositionList!=null)
        {
            for (Disposition disposition : dispositionList) {
                if (DispositionCodeList!= null && disposition != null)
                {
                    DispositionCodeList.add(disposition.getName());
                }
            }
        }

        DispositionArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row, DispositionCodeList);
        ActiveDispositionSpinner.setAdapter(DispositionArrayAdapter);

        ActiveDispositionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected name becomes the stored disposition code and the contacts are
                // reloaded with it; a null or empty name changes nothing.
                String selectedActiveDisposition = DispositionCodeList.get(position);
                if (selectedActiveDisposition == null || selectedActiveDisposition.isEmpty()) return;
                UserLocalData.setDispositionCode(selectedActiveDisposition);
                fetchContacts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setSpinnerSelectedValue();
    }
    public void setSpinnerSelectedValue()
    {
        try {
            if (UserLocalData.getDispositionCode() != null) {
                // getPosition returns -1 when the stored code is not in the list; any exception
                // from setSelection is absorbed by the catch.
                int position = DispositionArrayAdapter.getPosition(UserLocalData.getDispositionCode());
                ActiveDispositionSpinner.setSelection(position);
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            DispositionArrayAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Does nothing but show a message when the list is empty; otherwise it swaps the start button
     * for the timer and pause button and starts a new countdown.
     */
    public void startAutoDial()
    {
        if (ListItems!=null && !ListItems.isEmpty())
        {
            IsAutoCallButtonClicked = true;
            btn_start_autodial.setVisibility(View.GONE);
            NextCallTimer.setVisibility(View.VISIBLE);
            btn_pausecalling.setVisibility(View.VISIBLE);

            timerReset();
        }
        else
        {
            Toast.makeText(context, "No more contacts to call", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Also used in onCreate to set the initial visibility of the buttons and timer.
     */
    public void stopAutoDial()
    {
        IsAutoCallButtonClicked = false;
        btn_start_autodial.setVisibility(View.VISIBLE);
        NextCallTimer.setVisibility(View.GONE);
        btn_pausecalling.setVisibility(View.GONE);

        try
        {
            if (countDownTimer != null)
            {
                countDownTimer.cancel();
            }
        }
        catch (Exception e)
        {
            Timber.e("Exception in stopping time %s",e.getMessage());
        }
    }

    /**
     * Example: a campaign gap of 5 seconds gives a ring from 5 with text "5.0", a 5000 ms timer
     * ticking each 1000 ms that lowers the ring by one per tick, then the next call; a null or 0
     * gap becomes 1 second.
     */
    public void timerReset() {

        Integer automatedSecondsBetweenCall=null;
        if (UserLocalData.SelectedCampaign!=null)
        {
            automatedSecondsBetweenCall= UserLocalData.SelectedCampaign.getAutomatedSecondsBetweenCall();
        }
        if (automatedSecondsBetweenCall==null || automatedSecondsBetweenCall==0) automatedSecondsBetweenCall=1;


        float timeinterval=(float) automatedSecondsBetweenCall;

        NextCallTimer.setMaxValue(timeinterval);
        NextCallTimer.setValue(timeinterval);
        NextCallTimer.setText(timeinterval+"");
        NextCallTimer.setUnitSize(1);

        // Cancelling the old timer keeps only one countdown running, so the disposition screen is
        // not opened twice.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer((long)timeinterval*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                float currentValue= NextCallTimer.getCurrentValue();
                Timber.i("Timer currentValue %s",currentValue);
                NextCallTimer.setValue(currentValue-1F);
                // After the first tick the ring shows only its fill, with no number.
                NextCallTimer.setText("");
            }

            @Override
            public void onFinish() {
                callNextFreshCallInCampaign();
            }
        }.start();
    }


    /**
     * Hands the first listed contact to the disposition screen through its static fields and marks
     * the call as not rescheduled; a null first entry only shows a message.
     */
    public void callNextFreshCallInCampaign()
    {
        if (ListItems!=null && !ListItems.isEmpty())
        {
            Contacts contacts=ListItems.get(0);
            if (contacts==null)
            {
                Toast.makeText(context, "No more contacts for call", Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                DispositionTabbedActivity.contacts =contacts;
                DispositionTabbedActivity.IsRescheduledCall=false;
                startActivity(new Intent(context, DispositionTabbedActivity.class));
            }
        }
        else
        {
            Toast.makeText(this, "List is empty",Toast.LENGTH_SHORT).show();
        }
    }

}
