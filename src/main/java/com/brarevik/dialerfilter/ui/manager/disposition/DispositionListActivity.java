/*
 * Lists the dispositions of the static campaignObj, which the caller must set before the screen
 * starts. onCreate builds the list and the inner adapter. Every onResume fetches the campaign
 * again by CampId and rebuilds the list from that campaign's disposition list. A row tap hands the
 * disposition and the current campaign to UpdateDisposition through its static fields. campaignObj
 * is shared by the fetch, the subtitle and the row taps, and a successful fetch replaces it.
 */
package com.brarevik.dialerfilter.ui.manager.disposition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The dispositions of campaignObj (set by the caller before the start). The campaign is fetched
 * again on every resume, so a change made in UpdateDisposition, which a row tap opens, shows on
 * return.
 */
public class DispositionListActivity extends AppCompatActivity {

    /**
     * Static; set by the caller and replaced by each successfully fetched campaign.
     */
    public static Campaign campaignObj;
    /**
     * Static; used by the request callback for toasts and by the rows to start UpdateDisposition.
     */
    private static Context context;
    public static ArrayList<Disposition> ListItems = new ArrayList<>();
    public static DispositionListAdapter adapter;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Disposition");
        // Taken from the campaign as given by the caller; a later fetch does not update the
        // subtitle.
        getSupportActionBar().setSubtitle("Group: " + campaignObj.getName());
        // The plain list layout: shimmer, empty-list text and list_recyclerView.
        setContentView(R.layout.activity_newlycreated);
        context = this;
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        empty_list_view = findViewById(R.id.empty_list_view);

        RecyclerView recyclerView = findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A fresh list on each create, handed to the adapter, so the callback's clear and addAll
        // change what is shown.
        ListItems = new ArrayList<>();
        adapter = new DispositionListAdapter(ListItems);
        recyclerView.setAdapter(adapter);
        // Fires on the callback's notifyDataSetChanged and shows "No Item Found" when the campaign
        // has no dispositions.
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
        fetchCampaign();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, the up arrow included, closes the screen.
        finish();
        return true;
    }

    public void fetchCampaign() {
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest request = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                Campaign Item = null;
                // A reply counts as success only with status 200, a non-null json and ResponseCode
                // "1".
                if (statusCode == 200 && json != null && "1".equals(json.optString("ResponseCode"))) {
                    Item = JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                    Timber.d("Item %s", Item);
                } else {
                    Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                }
                // On failure the previous campaignObj is kept, so the list is rebuilt from the
                // cached dispositions instead of being emptied.
                if (Item != null) campaignObj = Item;
                ListItems.clear();
                // A campaign with a null disposition list gives an empty list.
                if (campaignObj.getDispositionList() != null) ListItems.addAll(campaignObj.getDispositionList());
                adapter.notifyDataSetChanged();
            }
        };
        RequestParams req = new RequestParams();
        // The campaign id is sent as a string; concatenating with "" turns a null id into the text
        // "null".
        req.add("CampId", "" + campaignObj.getCampId());
        request.fetchDataFromServer(context, "android/associate/getCampaign", "Loading...", req, false);
    }

    /**
     * An inner, non-static class, so its rows can reach the activity's campaignObj and
     * startActivity.
     */
    public class DispositionListAdapter extends RecyclerView.Adapter<DispositionListAdapter.ViewHolder> {
        ArrayList<Disposition> ItemList;

        public DispositionListAdapter(ArrayList<Disposition> ItemList) {
            this.ItemList = ItemList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disposition_manage_list, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Disposition item = ItemList.get(position);
            // Kept on the holder so that onClick knows which disposition the row shows.
            holder.item = item;
            // The concatenation with "" shows a null name as the text "null".
            holder.Name.setText("" + item.getName());
            holder.Description.setText(item.getDescription() == null ? "" : item.getDescription());
            holder.FollowUp.setText("Follow up: " + item.getFollowUp());
        }

        @Override
        public int getItemCount() {
            return ItemList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView Name, Description, FollowUp;
            Disposition item;

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                Name = itemLayoutView.findViewById(R.id.Name);
                Description = itemLayoutView.findViewById(R.id.Description);
                // The follow-up text goes into the view with the id Status in
                // item_disposition_manage_list.
                FollowUp = itemLayoutView.findViewById(R.id.Status);
                itemLayoutView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // UpdateDisposition reads both statics in onCreate.
                UpdateDisposition.dispositionObj = item;
                // Passes the campaign as it was at the last fetch, which may be newer than the one
                // the caller set.
                UpdateDisposition.campaignObj = campaignObj;
                startActivity(new Intent(context, UpdateDisposition.class));
            }
        }
    }
}
