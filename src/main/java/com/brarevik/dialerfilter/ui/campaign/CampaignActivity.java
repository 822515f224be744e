/*
 * Shows the campaign list, titled "Group", from a server fetch. onCreate builds a RecyclerView
 * over the static ListItems and an observer that shows an empty-list message. onResume calls
 * fetchCampaignList on every return to the screen, and its response callback refills ListItems
 * through loadDataIntoListAdapter and hides the loading shimmer. The options-menu add item opens
 * CreateCampaignActivity; the add button opens it too but is hidden at the end of onCreate.
 */
package com.brarevik.dialerfilter.ui.campaign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class CampaignActivity extends AppCompatActivity {

    /**
     * Public and static, yet replaced in onCreate. loadDataIntoListAdapter changes this list in
     * place, so the adapter keeps reading the same object.
     */
    public static ArrayList<Campaign> ListItems = new ArrayList<>();
    public static ShowCampaignListAdapter adapter;
    private static Context context;
    private static Activity activity;
    RecyclerView recyclerView;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;

    Button btn_add_campaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Group");
        setContentView(R.layout.activity_campaign);
        // Static fields assigned through this; the click listener and request callback use them.
        this.context = this;
        this.activity = this;
        // Must run before the observer and button listener below, which use empty_list_view and
        // btn_add_campaign.
        initLayout();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // The fresh list is created before the adapter so the adapter and loadDataIntoListAdapter
        // share it.
        ListItems = new ArrayList<>();

        adapter = new ShowCampaignListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only onChanged is overridden, and notifyDataSetChanged triggers it. Range notifications
        // such as notifyItemInserted would not update the message.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int count = ListItems == null ? 0 : ListItems.size();
                if (count <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });

        btn_add_campaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CreateCampaignActivity.class));
            }
        });


        // The listener above stays attached, but adding is reached only through the options menu.
        btn_add_campaign.setVisibility(View.GONE);

    }

    public void initLayout() {
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        empty_list_view = (TextView) findViewById(R.id.empty_list_view);
        btn_add_campaign = (Button) findViewById(R.id.btn_add_campaign);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_campaign) {
            startActivity(new Intent(context, CreateCampaignActivity.class));
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.campaign_menu, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume reloads the list after returning from CreateCampaignActivity.
        fetchCampaignList();
    }

    public void loadDataIntoListAdapter(List<Campaign> ItemList) {
        // Both branches empty the list first, and the notify call lets the observer show or hide
        // the empty message.
        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        adapter.notifyDataSetChanged();
    }

    public void fetchCampaignList() {
        // The shimmer is stopped and hidden once a response arrives, whatever its HTTP status.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // Only HTTP 200 reads the body. A non-200 status shows a toast and leaves the
                // displayed list unchanged.
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception ignored) {
                        }
                        // Switching on a null String throws NullPointerException, so a missing
                        // ResponseCode becomes "" and falls to default.
                        ResponseCode = ResponseCode == null ? "" : ResponseCode;

                        ArrayList<Campaign> ItemList = null;

                        switch (ResponseCode) {
                            case "1": // SUCCESS
                                // ResponseCode "1" means the campaigns are under the "List" key of
                                // the same JSON.
                                ItemList =
                                        (ArrayList<Campaign>) JSONUtil.parseJsonArrayList("List", Campaign.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        // A failed parse or a non-"1" code empties the list. For example,
                        // ResponseCode "0" toasts "Failed :200", clears the rows and shows "No
                        // Item Found".
                        if (ItemList == null) {
                            ItemList = new ArrayList<Campaign>();
                        }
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
                return;
            }
        };

        RequestParams req = new RequestParams();
        // No request parameters are sent.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaignList", "Loading...", req, true);
    }

}
