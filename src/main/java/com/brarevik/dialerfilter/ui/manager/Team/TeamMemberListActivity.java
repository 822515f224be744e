/*
 * Shows the manager's team members in a list that it loads from the server when the screen is
 * created and again each time it resumes. fetchAssociateList shows a shimmer placeholder, posts to
 * the team-list endpoint and passes the parsed users to loadDataIntoListAdapter. That method
 * refills the shared static ListItems and notifies the adapter. An observer on the adapter then
 * switches the empty-list message on or off. The floating button opens AddAssociate, and on return
 * onResume reloads the list.
 */
package com.brarevik.dialerfilter.ui.manager.Team;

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
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class TeamMemberListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    private Activity activity;
    private Context context;
    /**
     * Static and shared with the adapter, which is built over this same list instance. Refreshes
     * therefore clear and refill it in place and never assign a new list, or the adapter would
     * keep showing the old one.
     */
    public static ArrayList<User> ListItems = new ArrayList<>();
    public static ManagerTeamListAdapter adapter;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;
    FloatingActionButton fab_add_associate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Team");
        setContentView(R.layout.activity_manager_teamlist);
        // These references must be set before initLayout and the first fetch, because the
        // response callback shows its Toasts through this context.
        context = this;
        activity = this;
        initLayout();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // Each onCreate replaces the static list and adapter, so they always belong to the most
        // recently created instance. The list must exist before the adapter is built over it.
        ListItems = new ArrayList<>();
        adapter = new ManagerTeamListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only onChanged is overridden, so the empty message follows notifyDataSetChanged calls
        // such as the one in loadDataIntoListAdapter. Finer-grained item notifications would not
        // toggle it.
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

        // The floating button's id says associate, and here it opens the screen for adding a team
        // member.
        fab_add_associate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, AddAssociate.class));
            }
        });

        fetchAssociateList();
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
        // On first start onResume runs right after onCreate, so two list requests go out. Coming
        // back from AddAssociate triggers a fresh load that picks up the new member.
        super.onResume();
        fetchAssociateList();
    }

    @Override
    protected void onDestroy() {
        // The static adapter is cleared only if this instance's RecyclerView still shows it. A
        // newer instance that has already replaced the static field keeps its own adapter.
        if (adapter != null && recyclerView != null && recyclerView.getAdapter() == adapter) {
            adapter = null;
        }
        super.onDestroy();
    }

    public void fetchAssociateList() {
        // The shimmer is hidden once the response arrives, whatever its status.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // Only HTTP 200 is parsed. Any other status shows the status in a Toast, and the
                // list keeps its previous contents.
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
                        ArrayList<User> ItemList = null;
                        // A missing ResponseCode has been turned into an empty string, so it lands
                        // in the default branch like any code other than "1".
                        switch (ResponseCode) {
                            case "1":
                                ItemList = (ArrayList<User>) JSONUtil.parseJsonArrayList("List", User.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                // The Toast shows the HTTP status rather than the ResponseCode, so
                                // a rejected request reads "Failed :200". ItemList stays null, and
                                // the list is then emptied.
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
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
            }
        };
        RequestParams req = new RequestParams();
        requestGetLeadList.fetchDataFromServer(context, "android/manager/getTeamList", "Loading...", req, false);
    }

    /**
     * A null list, for example after a non-"1" ResponseCode, empties the screen and shows the
     * empty message. Otherwise the new items replace the old ones entirely. The adapter check
     * covers calls made after onDestroy has cleared it.
     */
    public void loadDataIntoListAdapter(List<User> ItemList) {
        if (ItemList == null) {
            ListItems.clear();

        } else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
