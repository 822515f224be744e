/*
 * Campaign picker: onCreate builds a RecyclerView over a static list and requests the campaign
 * list once, with a shimmer covering the wait. The answer arrives on the main thread, clears and
 * refills the list, and redraws it. A row's radio button is checked when its CampId equals that of
 * UserLocalData.SelectedCampaign, and a tap on the row or its button stores that campaign and
 * finishes the activity.
 */
package com.brarevik.dialerfilter.ui.SelectCampaign;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.UserLocalData;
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
 * Lists the user's campaigns ("Group"); tapping one makes it the working campaign in
 * UserLocalData.SelectedCampaign, which Home preselects by name, and closes the screen.
 */
public class SelectCampaignActivity extends AppCompatActivity {

    /**
     * Static and set in onCreate; the fetch callback and the selection toast both use it.
     */
    private static Context context;
    /**
     * onCreate replaces both fields; the adapter holds this list object, which the fetch refills
     * in place, so the two must stay paired.
     */
    public static ArrayList<Campaign> ListItems = new ArrayList<>();
    public static CampaignSelectAdapter adapter;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Group");
        setContentView(R.layout.activity_select_campaign);
        context = this;
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        empty_list_view = findViewById(R.id.empty_list_view);

        RecyclerView recyclerView = findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ListItems = new ArrayList<>();
        adapter = new CampaignSelectAdapter(ListItems);
        recyclerView.setAdapter(adapter);
        // Runs on each notifyDataSetChanged, so the empty text follows the list after every fetch,
        // failed ones included.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                empty_list_view.setVisibility(ListItems.isEmpty() ? View.VISIBLE : View.GONE);
                empty_list_view.setText("No Item Found");
            }
        });
        // Fetched only here, once per creation, so resuming the screen does not refresh the list.
        fetchCampaignList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    public void fetchCampaignList() {
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest request = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                List<Campaign> ItemList = null;
                // Anything other than status 200 with a JSON body whose ResponseCode reads "1"
                // toasts the status, e.g. "Failed :0" when no answer arrived.
                if (statusCode == 200 && json != null && "1".equals(json.optString("ResponseCode"))) {
                    ItemList = JSONUtil.parseJsonArrayList("List", Campaign.class, json.toString());
                    Timber.d("ItemList %s", ItemList);
                } else {
                    Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                }
                // The list is cleared in both branches, so a failure leaves it empty and the
                // empty-list text shows.
                ListItems.clear();
                if (ItemList != null) ListItems.addAll(ItemList);
                adapter.notifyDataSetChanged();
            }
        };
        request.fetchDataFromServer(context, "android/associate/getCampaignList", "Loading...", new RequestParams(), false);
    }

    /**
     * Stores the Campaign object taken from the list itself, then closes the screen.
     */
    public void onCampaignSelected(Campaign campaign) {
        UserLocalData.SelectedCampaign = campaign;
        Toast.makeText(context, "Selected group: " + campaign.getName(), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * An inner class, not a static one, so each ViewHolder can call the enclosing activity's
     * onCampaignSelected.
     */
    public class CampaignSelectAdapter extends RecyclerView.Adapter<CampaignSelectAdapter.ViewHolder> {
        ArrayList<Campaign> ItemList;

        public CampaignSelectAdapter(ArrayList<Campaign> ItemList) {
            this.ItemList = ItemList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectcampaign_list, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Campaign item = ItemList.get(position);
            holder.item = item;
            // Concatenation shows a null name as the text "null".
            holder.Name.setText("" + item.getName());
            Campaign selected = UserLocalData.SelectedCampaign;
            // Matches by CampId rather than object identity, so an earlier choice is still checked
            // when the list arrives as new objects; a selection with a null CampId checks no row.
            holder.radioButtonSelect.setChecked(selected != null && selected.getCampId() != null
                    && selected.getCampId().equals(item.getCampId()));
        }

        @Override
        public int getItemCount() {
            return ItemList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView Name;
            RadioButton radioButtonSelect;
            /**
             * Set on every bind, so a recycled holder always selects the campaign it currently
             * shows.
             */
            Campaign item;

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                Name = itemLayoutView.findViewById(R.id.Name);
                radioButtonSelect = itemLayoutView.findViewById(R.id.radioButtonSelect);
                // The row and the radio button share one click handler, so tapping the button
                // itself also selects and closes instead of only toggling it.
                itemLayoutView.setOnClickListener(this);
                radioButtonSelect.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                onCampaignSelected(item);
            }
        }
    }
}
