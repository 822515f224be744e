/*
 * Shows the contacts scheduled for a follow-up call, reloaded from the server each time the screen
 * resumes and listed with the latest reschedule time first. fetchRescheduledContacts posts the
 * request, parses the "List" array when ResponseCode is "1", and passes the result to
 * loadDataIntoListAdapter, which sorts it and copies it into the static ListItems that the adapter
 * displays. An adapter observer shows the empty-list text whenever the list is empty after a
 * refresh. The static activity and context fields let the static methods fetchCampaignAndCall and
 * callToContact start a call, so they depend on onCreate having run first.
 */
package com.brarevik.dialerfilter.ui.followupcalls;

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
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class FollowUpCallsListActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by the static methods below, which use whichever instance was
     * created last.
     */
    private static Activity activity;
    private static Context context;

    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;
    RecyclerView recyclerView;
    Button btn_add_campaign;

    public static FollowUpCallsListAdapter adapter;
    /**
     * onCreate replaces this with a fresh list and hands it to the adapter. From then on it is
     * only cleared and refilled in place, because the adapter keeps the list object it was given.
     */
    public static  ArrayList<Contacts>  ListItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Scheduled Calls");

        setContentView(R.layout.activity_all_followup_calls);
        context = this;
        activity = this;

        initLayout();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        ListItems = new ArrayList<>();
        adapter = new FollowUpCallsListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // onChanged runs on each notifyDataSetChanged, which loadDataIntoListAdapter calls on
        // every path, so an empty or cleared result shows "No Item Found". A non-200 reply never
        // reaches that call and leaves the text as it was.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        int count = 0;
                        if (ListItems != null)
                            count = ListItems.size();
                        if (count <= 0) {
                            empty_list_view.setVisibility(View.VISIBLE);
                            empty_list_view.setText("No Item Found");
                        } else
                            empty_list_view.setVisibility(View.GONE);
                    }
                });
    }

    public void initLayout() {
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        empty_list_view = (TextView) findViewById(R.id.empty_list_view);
        btn_add_campaign = (Button) findViewById(R.id.btn_add_campaign);

    }


    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up/Home button, closes the screen
        item.getItemId();
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the fetch runs here rather than in onCreate, the list is refreshed each time the
        // screen becomes visible again, including on return from a call started from it.
        fetchRescheduledContacts();
    }

    public void fetchRescheduledContacts() {
        // The shimmer is hidden on any reply; a status other than 200 also shows a toast.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // A missing or unreadable ResponseCode becomes "" below and falls to
                            // the default branch. For example, {"ResponseCode":"0"} with status
                            // 200 shows "Failed :200", leaves ItemList null, and the list is then
                            // emptied.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null)
                            ResponseCode = "";
                        ArrayList<Contacts> ItemList = null;
                        switch (ResponseCode) {
                            case "1":
                                ItemList = (ArrayList) JSONUtil.parseJsonArrayList("List", Contacts.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();

                        }
                        loadDataIntoListAdapter(ItemList);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                }
            }
        };
        RequestParams req = new RequestParams();
        // No parameters are added, so the request carries only what GenericRequest itself
        // supplies.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getAllRescheduleContactList", "Loading...", req, false);

    }

    /**
     * Sorts the given list in place by reschedule time in ascending order, with nulls first, then
     * reverses it, so the latest time comes first and untimed entries come last. For example,
     * 10:00, null, 09:00 sorts to null, 09:00, 10:00 and becomes 10:00, 09:00, null. A null list
     * clears the display instead.
     */
    public void loadDataIntoListAdapter(List<Contacts> ItemList) {
        if (ItemList == null) {
            ListItems.clear();
        } else {
            Collections.sort(ItemList, new Comparator<Contacts>() {
                public int compare(Contacts c1, Contacts c2) {
                    // An entry with a null contact or a null reschedule time sorts before every
                    // timed entry and equal to other such entries.
                    if (c1==null || c1.getRescheduleTime()==null)
                    {
                        return (c2==null || c2.getRescheduleTime()==null) ? 0 : -1;
                    }
                    else if (c2==null || c2.getRescheduleTime()==null)
                    {
                        return 1;
                    }
                    return c1.getRescheduleTime().compareTo(c2.getRescheduleTime());
                }
            });
            // Clearing and calling addAll keeps the same ListItems object the adapter holds.
            // Assigning a new list here would leave the adapter showing the old one.
            ListItems.clear();
            Collections.reverse(ItemList);
            ListItems.addAll(ItemList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the contact to DispositionActivity through its static fields and marks it as a
     * rescheduled call before starting it from the last created activity.
     */
    public static void callToContact(Contacts contacts)
    {
        DispositionActivity.contacts = contacts;
        DispositionActivity.IsRescheduledCall = true;
        activity.startActivity(new Intent(context, DispositionActivity.class));
    }

    /**
     * Checks the contact and its CampId, then fetches that campaign. Only when ResponseCode is "1"
     * and a "Campaign" object parses is UserLocalData.SelectedCampaign set, before callToContact
     * opens the disposition screen. Any other 200 reply ends without a message, and a non-200
     * status shows a toast.
     */
    public static void fetchCampaignAndCall(final Contacts contacts) {


        if (contacts == null) {
            Toast.makeText(context, "No contact is found", Toast.LENGTH_SHORT).show();
            return;
        }

        String campId = contacts.getCampId();
        if (campId == null || campId.isEmpty()) {


            Toast.makeText(context, "No group is found", Toast.LENGTH_SHORT).show();
            return;

        }


        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null)
                            ResponseCode = "";
                        Campaign Item = null;
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                } catch (Exception e) {
                                }
                                Timber.d("Item %s", Item);
                                break;
                        }
                        if (Item != null) {
                            UserLocalData.SelectedCampaign = Item;
                            callToContact(contacts);
                        }

                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                }
            }
        };
        RequestParams req = new RequestParams();
        // The campaign is looked up only by the contact's CampId, which was already checked to be
        // non-empty.
        req.add("CampId", campId);
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaign", "Processing...", req, true);

    }
}
