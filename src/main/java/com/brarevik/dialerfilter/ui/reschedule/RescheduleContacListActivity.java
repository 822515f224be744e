/*
 * Shows the contacts whose calls were rescheduled, latest reschedule time first, and lets a row
 * start a call once its group is loaded. onCreate wires the RecyclerView to the static ListItems
 * list. Each onResume calls fetchRescheduledContacts, whose server callback hands the parsed list
 * to loadDataIntoListAdapter; that method refills ListItems in place and notifies the adapter, and
 * the registered observer then toggles the empty view. The static context and activity set in
 * onCreate are used by the static fetchCampaignAndCall and callToContact, so onCreate must have
 * run before the adapter invokes them.
 */
package com.brarevik.dialerfilter.ui.reschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.disposition.DispositionActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class RescheduleContacListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    public static RescheduleContactListAdapter adapter;


    /**
     * Row data shared with the adapter. onCreate replaces it with a new list before building the
     * adapter, and after that it is only cleared and refilled.
     */
    public static ArrayList<Contacts> ListItems= new ArrayList<Contacts>();;
    /**
     * Set in onCreate and read by the static methods below, which the adapter calls from row
     * clicks. They hold the most recently created instance.
     */
    private static Context context;
    private static Activity activity;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;
    Button btn_add_campaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Over Due Calls");
        setContentView(R.layout.activity_reschedule);

        context = this;
        activity = this;

        initLayout();


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // This must happen before the adapter is built, because the adapter keeps this exact list
        // object. If the list were reassigned later, the adapter would keep showing the old one.
        ListItems = new ArrayList<>();
        adapter = new RescheduleContactListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        /*
         * Register Adapter data observer to update empty view
         * */
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int ItemsAvailable = 0;
                if (ListItems != null) {
                    ItemsAvailable = ListItems.size();
                }
                if (ItemsAvailable <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });
    }
    public void initLayout(){
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        empty_list_view = (TextView) findViewById(R.id.empty_list_view);
        btn_add_campaign = (Button) findViewById(R.id.btn_add_campaign);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Any menu item, the Up arrow included, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        finish();
        return true;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, for example after DispositionActivity closes, so
        // the list is reloaded every time and not only on creation.
        fetchRescheduledContacts();
    }

    public void fetchRescheduledContacts(){
        // The shimmer stays visible until the callback hides it, which happens in both status
        // branches.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // With status 200, a missing or unreadable ResponseCode becomes an empty string
                // and falls to the default branch. That branch shows a toast and leaves ItemList
                // null, so the list is cleared. Any other status shows a toast and leaves the
                // current list untouched.
                switch (statusCode){
                    case 200:
                        String ResponseCode=null;
                        try{
                            ResponseCode=json.getString("ResponseCode");
                        }catch(Exception e){}

                        ResponseCode = ResponseCode==null?"":ResponseCode;

                        ArrayList<Contacts> ItemList = null;

                        switch (ResponseCode){
                            case "1":
                                ItemList = (ArrayList<Contacts>)JSONUtil.parseJsonArrayList("List", Contacts.class, json.toString());
                                Timber.d("ItemList %s",ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        loadDataIntoListAdapter(ItemList);

                        //Stop Loading
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        break;
                    default:
                        Toast.makeText(context,"Failed :"+statusCode,Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };
        RequestParams req = new RequestParams();
        String Url="android/associate/getRescheduleContactList";
        String Message="Loading...";
        requestGetLeadList.fetchDataFromServer(context, Url, Message, req, false);
    }


    public void loadDataIntoListAdapter(List<Contacts> ItemList) {
        // A null list, which is sent when the response code was not 1, empties the view and lets
        // the observer show the empty message.
        if (ItemList == null) {
            ListItems.clear();
        } else {
            //load data into user interface
            Collections.sort(ItemList, new Comparator<Contacts>() {
                @Override
                public int compare(Contacts contact1, Contacts contact2) {

                    // A null contact or null time sorts before any set time, so after the reverse
                    // such entries come last.
                    if (contact1==null || contact1.getRescheduleTime()==null) {
                        return (contact2==null || contact2.getRescheduleTime()==null) ? 0 : -1;
                    }
                    if (contact2==null || contact2.getRescheduleTime()==null) {
                        return 1;
                    }

                    Date date1 = contact1.getRescheduleTime();
                    Date date2 = contact2.getRescheduleTime();
                    return date1.compareTo(date2);
                }
            });

            ListItems.clear();
            // The comparator sorts ascending with missing times first, so reversing gives
            // descending order. For times 09:00, null and 11:00, the sort yields null, 09:00,
            // 11:00 and the reverse yields 11:00, 09:00, null.
            Collections.reverse(ItemList);
            ListItems.addAll(ItemList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Hands the contact over through DispositionActivity's static fields and flags the call as
     * rescheduled before starting it. It relies on the static context and activity set in
     * onCreate.
     */
    public static void callToContact(Contacts contacts) {
        DispositionActivity.contacts = contacts;
        DispositionActivity.IsRescheduledCall=true;
        activity.startActivity(new Intent(context, DispositionActivity.class));
    }


    /**
     * Loads the contact's group from the server and only then starts the call, because
     * callToContact runs after UserLocalData.SelectedCampaign is assigned. A null contact, or a
     * missing or empty group id, stops early with a toast and sends no request.
     */
    public static void fetchCampaignAndCall(Contacts contacts){
        if(contacts==null){
            Toast.makeText(context, "No contact is found", Toast.LENGTH_SHORT).show();
            return;
        }


        String campId = contacts.getCampId();
        if(campId==null || campId.isEmpty()){
            Toast.makeText(context, "No group is found", Toast.LENGTH_SHORT).show();
            return;
        }

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {

                switch (statusCode){
                    case 200:
                        String ResponseCode=null;
                        try{
                            ResponseCode=json.getString("ResponseCode");
                        }catch(Exception e){}

                        ResponseCode = ResponseCode==null?"":ResponseCode;

                        Campaign Item = null;

                        // Only ResponseCode 1 is handled. Any other code, or a parse failure
                        // swallowed below, leaves Item null, so no call starts and no message is
                        // shown.
                        switch (ResponseCode){
                            case "1":
                                try{
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                }catch(Exception e){}
                                Timber.d("Item %s",Item);
                                break;
                        }

                        if(Item !=null){
                            UserLocalData.SelectedCampaign = Item;
                            callToContact(contacts);
                        }

                        break;
                    default:
                        Toast.makeText(context,"Failed :"+statusCode,Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };
        RequestParams req = new RequestParams();
        req.add("CampId", campId);
        String Url="android/associate/getCampaign";
        String Message="Processing...";
        requestGetLeadList.fetchDataFromServer(context, Url, Message, req, true);
    }
}
