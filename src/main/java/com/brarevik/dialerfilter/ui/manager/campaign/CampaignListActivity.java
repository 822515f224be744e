/*
 * Lists the manager's campaigns, which the screen titles "Group", using the team-list layout and
 * the same load-and-refresh flow. fetchCampaignList shows a shimmer, posts to the campaign-list
 * endpoint and hands the parsed campaigns to loadDataIntoListAdapter. That method sorts them by
 * name, refills the shared static ListItems and notifies the adapter, whose observer toggles the
 * empty message. The fetch and load methods are static and work through static fields, so onCreate
 * must have run before either is called. The floating button opens AddCampaign, and onResume
 * reloads the list.
 */
package com.brarevik.dialerfilter.ui.manager.campaign;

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
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.json.JaksonJasonUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class CampaignListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Static so that the static fetch and load methods can reach them. They point at the most
     * recently created instance.
     */
    private static Activity activity;
    private static Context context;
    public static ArrayList<Campaign> ListItems = new ArrayList<>();
    public static CampaignListAdapter adapter;
    static ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;
    FloatingActionButton fab_add_associate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Group");
        // This reuses the team-list layout, so the view ids below are the same as on the team
        // screen.
        setContentView(R.layout.activity_manager_teamlist);
        context = this;
        activity = this;
        initLayout();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // Replacing the static list and adapter here ties them to this instance. The adapter must
        // be built over the same list that loadDataIntoListAdapter refills in place.
        ListItems = new ArrayList<>();
        adapter = new CampaignListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only onChanged is handled, which matches the notifyDataSetChanged call made after every
        // load.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int size = 0;
                if (ListItems != null) {
                    size = ListItems.size();
                }
                if (size <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });

        fab_add_associate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, AddCampaign.class));
            }
        });

        fetchCampaignList();
    }

    public void initLayout() {
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        empty_list_view = (TextView) findViewById(R.id.empty_list_view);
        fab_add_associate = (FloatingActionButton) findViewById(R.id.fab_add_associate);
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
        // This runs after onCreate's fetch on first start and reloads on return from AddCampaign,
        // so a new group appears once that screen closes.
        fetchCampaignList();
    }

    /**
     * Depends on shimmerFrameLayout and context having been set by onCreate. A call before that
     * would hit a null shimmer.
     */
    public static void fetchCampaignList() {
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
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
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        ArrayList<Campaign> ItemList = null;
                        // "1" means success and the "List" array is parsed. Any other code,
                        // including the empty string substituted for a missing one, shows the
                        // server's message and leaves ItemList null.
                        switch (ResponseCode) {
                            case "1":
                                ItemList = (ArrayList<Campaign>) JSONUtil.parseJsonArrayList("List", Campaign.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                String ResponseMessage = JaksonJasonUtil.getString("ResponseMessage", json);
                                // With a ResponseMessage of "Denied" and ResponseCode "0", for
                                // example, the Toast reads "Failed : Denied Code(0)".
                                Toast.makeText(context, "Failed : " + ResponseMessage + " Code(" + ResponseCode + ")", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // A null ItemList empties the list, so a rejected request clears what was
                        // shown before. A non-200 status leaves the list unchanged.
                        loadDataIntoListAdapter(ItemList);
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
        RequestParams req = new RequestParams();
        requestGetLeadList.fetchDataFromServer(context, "android/manager/campaign/getCampaignList", "Loading...", req, false);
    }

    /**
     * Unlike the team screen, there is no null check on adapter here, so this relies on onCreate
     * having created it.
     */
    public static void loadDataIntoListAdapter(List<Campaign> ItemList) {
        if (ItemList == null) {
            ListItems.clear();
        } else {
            // The parsed list is sorted in place before being copied. String.compareTo is
            // case-sensitive, so "Beta" sorts before "alpha" because uppercase letters order
            // first. A null campaign or null name is placed last.
            Collections.sort(ItemList, new Comparator<Campaign>() {
                @Override
                public int compare(Campaign o1, Campaign o2) {
                    boolean missing1 = o1 == null || o1.getName() == null;
                    boolean missing2 = o2 == null || o2.getName() == null;
                    // If only o1 lacks a name, Boolean.compare(true, false) gives 1 and o1 sorts
                    // after o2. If both lack one, the result is 0 and they keep their relative
                    // order, because Collections.sort is stable.
                    if (missing1 || missing2) return Boolean.compare(missing1, missing2);
                    return o1.getName().compareTo(o2.getName());
                }
            });
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        // This fires the observer registered in onCreate, which shows or hides the empty message
        // based on the new size.
        adapter.notifyDataSetChanged();
    }
}
