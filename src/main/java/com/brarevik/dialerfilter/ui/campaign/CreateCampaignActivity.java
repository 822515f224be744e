/*
 * Creates a campaign, titled "Group", locally. onCreate wires the submit, cancel and
 * add-disposition buttons and fills a RecyclerView with five fixed disposition names through
 * loadDataIntoListAdapter. Submit runs addCampaign, which builds a Campaign from the entered name,
 * stamps it with the current time, stores it with LocalDb.addCampaign and shows a toast; the
 * screen then closes. onDestroy clears the static adapter, context and activity, but only if this
 * instance was the one that set them.
 */
package com.brarevik.dialerfilter.ui.campaign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.FakeDb.LocalDb;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.uiutil.MDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.tylersuehr.chips.Chip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreateCampaignActivity extends AppCompatActivity {
    /**
     * Public and static; loadDataIntoListAdapter refreshes ListItems in place and then notifies
     * this adapter.
     */
    public static DispositionCreateListAdapter adapter;
    public static ArrayList<Disposition> ListItems = new ArrayList<>();
    private static Context context;
    private static Activity activity;
    /**
     * Names gathered by addCampaign. The contains checks keep out duplicates across repeated
     * calls, and "None" is always present afterwards.
     */
    ArrayList<String> DispositionCode = new ArrayList<>();
    RecyclerView recyclerView;
    TextInputEditText Name;
    Button btn_submit;
    Button btn_cancel;
    BootstrapButton AddDispositionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Group");
        setContentView(R.layout.activity_create_campaign);
        this.context = this;
        this.activity = this;
        initLayout();


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity closes whatever the outcome, so an empty name is still stored as a
                // campaign.
                addCampaign();
                finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        AddDispositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a custom form dialog titled "Disposition Details:".
                MDialog mDialog = new MDialog();
                mDialog.customForm(context, "Disposition Details:");
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_disposition);
        recyclerView.setLayoutManager(layoutManager);

        // Created before the adapter so both it and loadDataIntoListAdapter use this list.
        ListItems = new ArrayList<>();

        adapter = new DispositionCreateListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        populateDispositionListList();
    }

    public void addCampaign() {

        List<Chip> selectedChips = new ArrayList<>();
        for (Chip chip: selectedChips){
            if(!DispositionCode.contains(chip.getTitle()))
            DispositionCode.add(chip.getTitle());
        }
        if(!DispositionCode.contains("None"))
        DispositionCode.add("None");


        // One Date supplies id, createTime and campId so all three agree. For example, a time of
        // 12345 ms gives id 12345 and campId "12345"; two campaigns made in the same millisecond
        // would share them.
        Date date = new Date();
        Campaign campaign = new Campaign();
        campaign.setId(date.getTime());
        campaign.setName(Name.getText().toString());
        campaign.setCreateTime(date);
        campaign.setCampId(""+date.getTime());
        LocalDb.addCampaign(campaign);

        Toast.makeText(this, "Successfully added", Toast.LENGTH_SHORT).show();

    }

    public void initLayout() {
        Name = (TextInputEditText) findViewById(R.id.Name);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        AddDispositionButton = (BootstrapButton) findViewById(R.id.AddDispositionButton);
    }

    @Override
    protected void onDestroy() {
        // Clearing only when the statics still point to this instance leaves a newer instance's
        // references untouched if it was created before this one is destroyed.
        if (activity == this) {
            adapter = null;
            context = null;
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Every menu item, including the Up arrow, just closes the screen.
        finish();
        return true;
    }


    public void loadDataIntoListAdapter(List<Disposition> ItemList) {
        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        // The adapter was built over ListItems in onCreate, so this must not run before onCreate
        // has set adapter.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the fixed list in display order None, Called, Interested, Not Interested, DND,
     * setting only each name.
     */
    public void populateDispositionListList() {
        ArrayList<Disposition> ItemList = new ArrayList<>();

        Disposition disposition_none = new Disposition();
        disposition_none.setName("None");
        ItemList.add(disposition_none);


        Disposition disposition_called = new Disposition();
        disposition_called.setName("Called");
        ItemList.add(disposition_called);

        Disposition disposition_Interested = new Disposition();
        disposition_Interested.setName("Interested");
        ItemList.add(disposition_Interested);

        Disposition disposition_no_interested = new Disposition();
        disposition_no_interested.setName("Not Interested");
        ItemList.add(disposition_no_interested);

        Disposition disposition_DND = new Disposition();
        disposition_DND.setName("DND");
        ItemList.add(disposition_DND);

        loadDataIntoListAdapter(ItemList);
    }
}
