/*
 * Shows opportunity counts per stage in a RecyclerView backed by a static list, which onCreate
 * replaces and each fetch refills in place. onResume starts a fetch, and a shimmer placeholder
 * covers the list until the answer arrives on the main thread. The answer clears the list, refills
 * it and redraws it, and the data observer then shows or hides the "No Item Found" text.
 */
package com.brarevik.dialerfilter.ui.Opportunity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.BeansPojo.OppStageCount;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The user's opportunities counted per stage; a row opens the opportunity list of that stage
 * (StageChartListAdapter). Fetched on every resume, so returning from the list shows new counts.
 */
public class DashboardOpportunityActivity extends AppCompatActivity {

    private Context context;
    private Activity activity;
    /**
     * Both fields are static and public, and onCreate replaces both; the adapter must wrap this
     * same list object, because fetches refill it in place rather than assigning a new list.
     */
    public static ArrayList<OppStageCount> ListItems = new ArrayList<>();
    public static StageChartListAdapter adapter;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Opportunity");
        setContentView(R.layout.activity_opportunity_dashboard);
        context = this;
        activity = this;
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        empty_list_view = findViewById(R.id.empty_list_view);

        RecyclerView recyclerView = findViewById(R.id.recycler_stage_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ListItems = new ArrayList<>();
        adapter = new StageChartListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        // The observer fires on each notifyDataSetChanged, so the empty text follows every fetch,
        // including a failed one that leaves the list empty.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                empty_list_view.setVisibility(ListItems.isEmpty() ? View.VISIBLE : View.GONE);
                empty_list_view.setText("No Item Found");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchStageCount();
    }

    /**
     * Every menu item, the Up arrow included, simply closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    public void fetchStageCount() {
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest request = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                List<OppStageCount> ItemList = null;
                // Any non-200 status, missing JSON body or ResponseCode other than "1" shows the
                // status in a toast, e.g. "Failed :0" when no answer came.
                if (statusCode == 200 && json != null && "1".equals(json.optString("ResponseCode"))) {
                    ItemList = JSONUtil.parseJsonArrayList("List", OppStageCount.class, json.toString());
                    Timber.d("ItemList %s", ItemList);
                } else {
                    Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                }
                // The list is cleared in both branches, so a failed fetch empties stale counts
                // instead of keeping them on screen.
                ListItems.clear();
                if (ItemList != null) ListItems.addAll(ItemList);
                adapter.notifyDataSetChanged();
            }
        };
        // showProgress is false because the shimmer stands in for the dialog; the stored user's
        // credentials still go with the request.
        request.fetchDataFromServer(context, "android/associate/opportunity/getOpportunityStageCount", "Loading...", new RequestParams(), false);
    }
}
