/*
 * Shows the campaign entries found for one phone number, read from static fields that are filled
 * before the screen starts: PhoneNumber, Action and the shared ListItems. With no entries the
 * title gets " (New)" and a toast is shown. With exactly one entry it picks an edit tab from
 * Action, hands off to EditContactUtil and finishes. An adapter observer keeps the empty label in
 * step with ListItems, and back or any menu item returns to MainActivity.
 */
package com.brarevik.dialerfilter.ui.lookup;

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
import com.brarevik.dialerfilter.MainActivity;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.addcontact.AddContactInCampaign;
import com.brarevik.dialerfilter.ui.callhistory.CallHistory;
import com.brarevik.dialerfilter.ui.callhistory.CallHistoryListAdapter;
import com.brarevik.dialerfilter.ui.editcontact.EditContactActivity;
import com.brarevik.dialerfilter.ui.editcontact.EditContactUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LookUpActivity extends AppCompatActivity {

    /**
     * Static and shared with the adapter, so loadDataIntoListAdapter clears and refills this same
     * list instead of assigning a new one; that is how the adapter sees the changes.
     */
    public static ArrayList<CallHistory> ListItems = new ArrayList<>();
    public static CallHistoryListAdapter adapter;

    RecyclerView recyclerView;
    private Context context;
    private Activity activity;
    TextView empty_list_view;
    ShimmerFrameLayout shimmerFrameLayout ;

    public static String  PhoneNumber = "";
    /**
     * Chooses which edit tab opens when exactly one entry is found.
     */
    public static String  Action = null;
    Button btn_add_contact_in_campaign ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The title is read from PhoneNumber at creation, so the number must be assigned before
        // the activity starts.
        getSupportActionBar().setTitle(""+ PhoneNumber);

        setContentView(R.layout.activity_lookup);
        context = this;
        activity = this;

        initLayout();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        if(ListItems==null)ListItems = new ArrayList<>();
        adapter = new CallHistoryListAdapter(context,activity,ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs on notifyDataSetChanged, which loadDataIntoListAdapter calls. It shows "No Item
        // Found" when the list is empty and hides the label otherwise.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int Count =   0 ;
                if(ListItems!=null )Count= ListItems.size();
                if( Count<=0 ) { empty_list_view.setVisibility(View.VISIBLE);empty_list_view.setText("No Item Found");
                }else{empty_list_view.setVisibility(View.GONE);}
            }
        });

        // Nothing is loaded here, so the shimmer is stopped and hidden right away.
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);


        btn_add_contact_in_campaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the looked-up number to AddContactInCampaign through its static field
                // before starting it.
                AddContactInCampaign.PhoneNumberToBeAdd =  PhoneNumber;
                startActivity(new Intent(context, AddContactInCampaign.class));
            }
        });

        if(ListItems==null || ListItems.isEmpty()){
            getSupportActionBar().setTitle(""+ PhoneNumber+" (New)");
            Toast.makeText(context,"Not found in any campaign",Toast.LENGTH_LONG).show();
        }

        // Action null, "EditContact" or any other value selects tab 0, "AddNote" selects tab 1 and
        // "AddReminder" selects tab 3.
        if(ListItems!=null && ListItems.size()==1){

            if(Action==null ){
                EditContactActivity.DefaultTabIndex = 0;
            }else if(Action.equals("AddNote")){
                EditContactActivity.DefaultTabIndex = 1;
            }else if(Action.equals("EditContact")){
                EditContactActivity.DefaultTabIndex = 0;
            }else if(Action.equals("AddReminder")){
                EditContactActivity.DefaultTabIndex = 3;
            }else {
                EditContactActivity.DefaultTabIndex = 0;
            }

            CallHistory callHistory = ListItems.get(0);
            // Uses the single entry's campaign id with the looked-up number, then finishes so this
            // list is removed from the back stack.
            EditContactUtil.fetchCampaignAndEditDisposition( context ,  callHistory.getCampId(),  PhoneNumber);
            finish();
        }

    }

    public void initLayout(){
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        empty_list_view = (TextView) findViewById(R.id.empty_list_view);
        btn_add_contact_in_campaign =  (Button) findViewById(R.id.btn_add_contact_in_campaign);
    }

    @Override
    public void onBackPressed() {
        finishActivityAndOpenHome();
    }

    /**
     * Every menu item, the up arrow included, goes home; the item id is not used to choose.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        finishActivityAndOpenHome();
        return true;
    }

    public void finishActivityAndOpenHome() {
        try {
            Intent intent = new Intent(context,MainActivity.class);
            // Any exception from starting MainActivity is only logged, and this screen then stays
            // open.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e){
            Timber.i("Exception in  finishActivityAndOpenHome: %s", e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

   /**
    * A null argument just empties the list. Either way notifyDataSetChanged refreshes the rows
    * and, through the observer, the empty label.
    */
   public void loadDataIntoListAdapter(List<CallHistory> ItemList ){
        if(ItemList==null) {
            ListItems.clear(); //clear records
        }else{
            ListItems.clear(); //clear records
            ListItems.addAll(ItemList); //add records
        }
        adapter.notifyDataSetChanged(); //refresh list
    }


}
