/*
 * Shows up to 100 contacts fetched from the server, newest first, and starts a call flow for a
 * contact chosen from the list. Each onResume re-requests the list; the response callback refills
 * the static ListItems in place and notifies the adapter, and an observer on the adapter toggles
 * the empty-list message. fetchCampaignAndCall is static and is called from the adapter's rows: it
 * loads the contact's campaign, stores it in UserLocalData.SelectedCampaign, then opens
 * DispositionTabbedActivity through callToContact. The static context and activity fields used by
 * these static methods are set in onCreate, so a created instance must exist before they are
 * called.
 */
package com.brarevik.dialerfilter.ui.NewlyLeadCreated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import com.brarevik.dialerfilter.ui.disposition.DispositionTabbedActivity;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class ShowNewlyLeadCreatedActivity extends AppCompatActivity {

    /**
     * Public and static; onCreate replaces it with a new list each time, before building the
     * adapter around it.
     */
    public static ArrayList<Contacts> ListItems = new ArrayList<>();
    private static Context context;
    private static Activity activity;
    public static NewlyAddedAdapter adapter;
    RecyclerView recyclerView;
    TextView empty_list_view;
    ShimmerFrameLayout shimmerFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Newly Added");
        setContentView(R.layout.activity_newlycreated);
        // Stored statically so fetchCampaignAndCall and callToContact, which are called from
        // adapter rows, can show toasts and start screens.
        context = this;
        activity = this;
        initLayout();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given this exact list, so later loads must change its contents rather
        // than assign a new list, or the adapter would keep showing the old one.
        ListItems = new ArrayList<Contacts>();
        adapter = new NewlyAddedAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Reacts only to onChanged, which the notifyDataSetChanged call in loadDataIntoListAdapter
        // triggers; item-range notifications would leave the empty message unchanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int size = ListItems != null ? ListItems.size() : 0;
                if (size <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });
    }


    public void initLayout() {
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        empty_list_view = findViewById(R.id.empty_list_view);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time this screen comes back to the front, so changes made in screens
        // opened from a row appear when the user returns.
        fetchContactsList();
    }

    public void fetchContactsList() {
        // The shimmer placeholder keeps running until the callback stops and hides it, which it
        // does on both the HTTP 200 path and the failure path.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int statuscode, JSONObject json) {
                Timber.i("jsonResponse :%s", json);
                String ResponseCode = null;
                switch (statuscode) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            // A missing or unreadable ResponseCode is swallowed and treated as "",
                            // which goes to the failure branch.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) ResponseCode = "";
                        List<Contacts> ItemList = null;
                        // Only "1" yields a list; any other code leaves ItemList null, so the list
                        // is cleared and the empty message appears along with the toast.
                        switch (ResponseCode) {

                            case "1":
                                ItemList = (List<Contacts>) JSONUtil.parseJsonArrayList("List", Contacts.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statuscode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        loadDataIntoListAdapter(ItemList);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statuscode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };
        // Asks the server for at most 100 contacts, ordered by CreatedAt with the newest first.
        RequestParams req = new RequestParams();
        req.put("Order", "DESC");
        req.put("OrderByColumn", "CreatedAt");
        req.put("MaxResults", "100");
        requestGetLeadList.fetchDataFromServer(context, "android/associate/contact/getContactList", "Loading...", req, true);
    }


    public void loadDataIntoListAdapter(List<Contacts> ItemList) {
        // Both branches clear the list first, so a null result empties the screen instead of
        // leaving stale rows.
        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }

        adapter.notifyDataSetChanged();
    }

    public static void callToContact(Contacts contacts) {
        // DispositionTabbedActivity takes its input from these static fields, so they must be set
        // before startActivity; every call started from this screen sets IsRescheduledCall to
        // true.
        DispositionTabbedActivity.contacts = contacts;
        DispositionTabbedActivity.IsRescheduledCall = true;
        activity.startActivity(new Intent(context, DispositionTabbedActivity.class));
    }

    public static void fetchCampaignAndCall(Contacts contacts) {
        Timber.i("fetchCampaignAndCallcontacts: %s", contacts);
        // A missing contact or campaign id stops here with a toast, before any request is sent.
        if (contacts == null) {
            Toast.makeText(context, "No contact is found", Toast.LENGTH_SHORT).show();
            return;
        }
        String campId = contacts.getCampId();

        if (campId == null || campId.isEmpty()) {
            Toast.makeText(context, "No campaign is found", Toast.LENGTH_SHORT).show();
            return;
        }
        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int statuscode, JSONObject json) {
                String ResponseCode = null;
                switch (statuscode) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) ResponseCode = "";
                        Campaign Item = null;
                        switch (ResponseCode) {

                            case "1":
                                try {
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                } catch (Exception e) {
                                }
                                Timber.d("Item %s", Item);
                                break;
                            default:
                                break;
                        }
                        // A code other than "1" or a parse failure leaves Item null, and then
                        // nothing happens and no message is shown; the campaign is stored first so
                        // it is in place when the disposition screen starts.
                        if (Item != null) {
                            UserLocalData.SelectedCampaign = Item;
                            callToContact(contacts);
                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statuscode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        RequestParams req = new RequestParams();
        // The campaign is looked up by the contact's CampId, which was checked as non-empty above.
        req.add("CampId", campId);
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaign", "Processing...", req, true);

    }
}
