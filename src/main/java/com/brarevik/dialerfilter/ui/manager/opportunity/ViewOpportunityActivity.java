/*
 * Shows opportunities and lets a filter dialog narrow them by stage, type, lead source and sort
 * order. onCreate sets up the RecyclerView around the static ListItems list, takes an optional
 * stage filter from the intent and requests picklist data. onResume fetches the list, so each
 * return to the screen reloads it. Responses are sorted by creation date and copied into ListItems
 * before the adapter is notified, and an adapter observer toggles the empty label. Filter choices
 * sit in static fields that outlive the activity instance; they shape each request and preselect
 * the dialog, whose spinner options come from the stored picklist JSON.
 */
package com.brarevik.dialerfilter.ui.manager.opportunity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarevik.dialerfilter.AndroidUtil.ActivityUtil;
import com.brarevik.dialerfilter.Beans.OpportunityFull;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.PickListService;
import com.brarevik.dialerfilter.ui.Opportunity.AddNewOpportunity;
import com.brarevik.dialerfilter.ui.Opportunity.OpportunityAdapter;
import com.brarevik.dialerfilter.ui.Task.EditTask;
import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class ViewOpportunityActivity extends AppCompatActivity {

    /**
     * Static references to the activity let the static fetchOpportunityList and its response
     * callback reach the UI. Each onCreate reassigns them, and initLayout reassigns the shimmer
     * view.
     */
    private static Context context;
    private static Activity activity;
    private static ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;
    
    /**
     * Static so the static fetch path can refresh it; loadDataIntoListAdapter notifies this
     * adapter after changing ListItems.
     */
    public static OpportunityAdapter adapter;
    RecyclerView recyclerView;
    FloatingActionButton filter_list;
    /**
     * onCreate gives a fresh list to a fresh adapter. Later updates clear and refill that same
     * list object in place rather than assigning a new one.
     */
    public static ArrayList<OpportunityFull> ListItems = new ArrayList<>();
    com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton;
    MaterialDialog filter_dialog = null;

    //********** Filter Values *********
    private static String sortby_value_selectedvalue = null ;
    /**
     * These filter values are static, so the last applied filter carries over to a new instance of
     * this screen within the same process. Null means nothing has been chosen yet, which the
     * request treats like "All".
     */
    private static String stage_selectedvalue = null ;
    private static String OppType_selectedvalue = null;
    private static String LeadSource_selectedvalue = null ;
    private static String FromDate_selectedvalue = null;
    private static String ToDate_value_selectedvalue = null;
    /**
     * Raw JSON of the last picklist response. fetchPickList sets it, and showFilter reads it to
     * fill the stage, type and lead-source spinners.
     */
    private static String PickListJsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Opportunity");
        setContentView(R.layout.activity_opportunity);

        // Stored before initLayout and the requests below, which read them through the static
        // fields.
        context = this;
        activity = this;

        initLayout();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // A new list and adapter are created on each onCreate, and the static fields then point at
        // this instance's views.
        ListItems = new ArrayList<>();
        adapter = new OpportunityAdapter(context,activity,ListItems,false);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs on each notifyDataSetChanged from loadDataIntoListAdapter. A null or empty
        // ListItems shows the "No Item Found" label; otherwise the label is hidden.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int ListSize = 0;
                if( ListItems != null ){
                    ListSize = ListItems.size();
                }
                if( ListSize <= 0 ) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewOpportunity();
            }
        });
        // The add button gets its listener but starts hidden.
        floatingActionButton.setVisibility(View.GONE);

        filter_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterDialogBox();
            }
        });
        // The filter button likewise gets its listener but starts hidden.
        filter_list.setVisibility(View.GONE);

        // Clears the contact selection held in EditTask's static field before this list is shown.
        EditTask.SelectedContact = null;
        adapter.ShowContactLabel = true;

        // An optional "SelectedStageFilter" extra replaces the saved stage filter. An absent or
        // empty extra keeps whatever stage was applied before, since the field is static.
        String SelectedStageFilter = ActivityUtil.getString(getIntent(), "SelectedStageFilter");
        if (SelectedStageFilter != null && !SelectedStageFilter.isEmpty() ) {
            stage_selectedvalue = SelectedStageFilter;
        }
        // The picklist request runs once per onCreate. The list request runs from onResume, which
        // follows onCreate.
        fetchPickList();
    }

    public void initLayout() {
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        empty_list_view = findViewById(R.id.empty_list_view);
        floatingActionButton = findViewById(R.id.fab_add_task);
        filter_list = findViewById(R.id.filter_list);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, closes the screen; the item id is read but not
        // checked.
        item.getItemId();
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen comes back to the front, for
        // example after AddNewOpportunity closes.
        fetchOpportunityList();
    }

    /**
     * Builds the request from the static filter fields and posts it, and the callback replaces
     * ListItems on success. It relies on onCreate having set shimmerFrameLayout, context and
     * adapter first.
     */
    public static void fetchOpportunityList(){
        shimmerFrameLayout.startShimmer();
        // The shimmer stays visible until a response arrives.
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        GenericRequest requestGetLeadList = new GenericRequest(){
            @Override
            public void updateUResponse(int statusCode, JSONObject json){
                Timber.i("jsonResponse :%s" , json);
                switch(statusCode){
                    case 200:
                        // A missing or unreadable ResponseCode becomes "", which falls to the
                        // default branch below.
                        String ResponseCode =  null;
                        try {
                            ResponseCode =  json.getString("ResponseCode");
                        }catch (Exception e){}
                        if( ResponseCode == null ){
                            ResponseCode = "";
                        }
                        ArrayList<OpportunityFull> ItemList = null;
                        // Only the code "1" parses the "List" array. Any other code shows a toast
                        // and leaves ItemList null.
                        switch (ResponseCode){
                            case "1":
                                ItemList = (ArrayList<OpportunityFull>) JSONUtil.parseJsonArrayList("List", OpportunityFull.class, json.toString());
                                Timber.d("ItemList %s" , ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :"+statusCode, Toast.LENGTH_SHORT).show();
                        }
                        // Runs after either branch. A null ItemList, from a failure code or a
                        // failed parse, empties the displayed list.
                        loadDataIntoListAdapter( ItemList );
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                    // A non-200 status shows a toast and hides the shimmer. The current list stays
                    // unchanged.
                    default:
                        Toast.makeText(context, "Failed :"+statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                }
            }
        };

        // The defaults go in first, and the checks below put the same keys again with a specific
        // value, which replaces the default.
        RequestParams req = new RequestParams();
        req.put("Stage","All");
        req.put("OpportunityType","All");
        req.put("LeadSource","All");
        // Stage, type and LeadSource are sent only for a specific choice. Null, empty or "All"
        // leaves the default "All".
        if (stage_selectedvalue != null && !stage_selectedvalue.isEmpty() && !stage_selectedvalue.equals("All")) {
            req.put("Stage", "" + stage_selectedvalue);
        }
        if (OppType_selectedvalue != null && !OppType_selectedvalue.isEmpty() && !OppType_selectedvalue.equals("All")) {
            req.put("OpportunityType", "" + OppType_selectedvalue);
        }
        if (LeadSource_selectedvalue != null && !LeadSource_selectedvalue.isEmpty()) {
            if (!LeadSource_selectedvalue.equals("All")) {
                req.put("LeadSource", "" + LeadSource_selectedvalue);
            }
        }
        // Sorting is always requested on ClosingDate; only the direction varies.
        req.put("OrderByColumn","ClosingDate");
        // For example, "Closing Date (new to old)" contains "new to old" and sends desc. "Closing
        // Date (old to new)", or null before any choice, sends asc.
        if(sortby_value_selectedvalue != null && sortby_value_selectedvalue.contains("new to old")){
            req.put("OrderBy","desc");
        }else{
            req.put("OrderBy","asc");
        }

        Timber.i("FetchOpportunityList : %s" , req );

        // The response arrives in updateUResponse above, which is where the list is updated and
        // the shimmer is hidden.
        requestGetLeadList.fetchDataFromServer(context ,"android/manager/opportunity/getOpportunityList", "Loading...", req, true);
    }

    /**
     * A null argument means no results: the list is emptied and the adapter is still notified, so
     * the empty label appears.
     */
    public static void loadDataIntoListAdapter( List<OpportunityFull> ItemList ){
        if( ItemList == null ) {
            ListItems.clear();
        } else {
            // Sorts the parsed list in place with CreatedAtComparator, so rows appear newest
            // created first.
            Collections.sort(ItemList, new CreatedAtComparator());
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        // A full data-set change fires the observer's onChanged, which updates the empty label.
        adapter.notifyDataSetChanged();
    }

    public void addNewOpportunity(){
        startActivity(new Intent(context , AddNewOpportunity.class) );
    }

    public void openFilterDialogBox(){
        showFilter(context,activity,"Filter");
    }

    /**
     * Builds and shows the filter dialog, then fills its spinners and date fields from the static
     * filter values so the last choice is preselected. Apply copies every control back into those
     * fields and reloads; Cancel leaves them as they were.
     */
    public void showFilter(Context context, Activity activity, String title){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .customView(R.layout.filter_opportunity_view , true)
                .positiveText("Apply")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                        // The String casts hold because each spinner's adapter below is built from
                        // a list of Strings.
                        Spinner sort_by_spinner = (Spinner) dialog.findViewById(R.id.sort_by);
                        String sortby_value = (String) sort_by_spinner.getSelectedItem();

                        Spinner spinner_Stage_list = (Spinner) dialog.findViewById(R.id.spinner_Stage_list);
                        String stage = (String) spinner_Stage_list.getSelectedItem();

                        Spinner spinner_OppType_list = (Spinner) dialog.findViewById(R.id.spinner_Type_list);
                        String OppType = (String) spinner_OppType_list.getSelectedItem();

                        Spinner spinner_LeadSource_list = (Spinner) dialog.findViewById(R.id.spinner_LeadSource_list);
                        String LeadSource = (String) spinner_LeadSource_list.getSelectedItem();

                        EditText FromDate = (EditText) dialog.findViewById(R.id.FromDate);
                        EditText ToDate = (EditText) dialog.findViewById(R.id.ToDate);

                        // All six values are replaced together, so choosing "All" or clearing a
                        // date in the dialog overwrites the earlier choice.
                        sortby_value_selectedvalue = sortby_value;
                        stage_selectedvalue = stage;
                        OppType_selectedvalue = OppType;
                        LeadSource_selectedvalue = LeadSource;
                        FromDate_selectedvalue = FromDate.getText().toString();
                        ToDate_value_selectedvalue = ToDate.getText().toString();
                        // Reloads right away with the new static values.
                        fetchOpportunityList();
                    }
                })
                .cancelable(false);

        // The builder sets cancelable(false), so only Apply or Cancel closes the dialog.
        filter_dialog = builder.build();
        filter_dialog.show();

        // fetchOpportunityList matches these labels by the substring "new to old", so the first
        // label sends desc and the second sends asc.
        Spinner spinner_sort_by =  (Spinner) filter_dialog.findViewById(R.id.sort_by);
        ArrayList<String> sort_by_list_data = new ArrayList<>();
        sort_by_list_data.add("Closing Date (new to old)");
        sort_by_list_data.add("Closing Date (old to new)");
        ArrayAdapter arrayAdapter_sortby = new ArrayAdapter(context, android.R.layout.simple_spinner_item, sort_by_list_data );
        arrayAdapter_sortby.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_sort_by.setAdapter(arrayAdapter_sortby);
        // getPosition looks up the saved label in this list to restore the earlier choice.
        if (sortby_value_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_sortby.getPosition(sortby_value_selectedvalue);
            spinner_sort_by.setSelection(spinnerPosition);
        }

        // Declared final so the date-picker callbacks below can write into it.
        final EditText FromDate =  (EditText) filter_dialog.findViewById(R.id.FromDate);
        FromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();

                // The picker always opens on today's date, not on the date already in the field.
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        // monthOfYear is zero-based like Calendar.MONTH, so it is set without
                        // adjustment.
                        calendar.set(Calendar.MONTH,monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Writes the date as day-month-year text with a two-digit day and month
                        // and a four-digit year. Apply stores this text unchanged.
                        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                        FromDate.setText(""+sdf_temp.format(calendar.getTime()));
                        if( view != null) { view.dismiss(); }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // "Clear" (cancel) empties the date field
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (datePickerDialog != null) {
                            FromDate.setText("");
                            datePickerDialog.dismiss();
                        }
                    }
                });

                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setTitle("From");
                datePickerDialog.setCancelText("Clear");
                datePickerDialog.show(activity.getFragmentManager(),"Date Picker");
            }
        });
        // Restores the last applied from-date. After the first Apply it is always a string,
        // possibly empty.
        if (FromDate_selectedvalue != null) {
            FromDate.setText("" + FromDate_selectedvalue);
        }

        final EditText ToDate =  (EditText) filter_dialog.findViewById(R.id.ToDate);
        ToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();

                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH,monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                        ToDate.setText(""+sdf_temp.format(calendar.getTime()));
                        if( view != null) { view.dismiss(); }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // As with the from-date picker, Clear empties the to-date field and closes the
                // picker.
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (datePickerDialog != null) {
                            ToDate.setText("");
                            datePickerDialog.dismiss();
                        }
                    }
                });

                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setTitle("To");
                datePickerDialog.setCancelText("Clear");
                datePickerDialog.show(activity.getFragmentManager(),"Date Picker");
            }
        });
        // Restores the last applied to-date in the same way.
        if (ToDate_value_selectedvalue != null) {
            ToDate.setText("" + ToDate_value_selectedvalue);
        }

        // Options come from PickListJsonData under "Opportunity_Stage", so they reflect whatever
        // fetchPickList last stored.
        Spinner spinner_Stage_list =  (Spinner) filter_dialog.findViewById(R.id.spinner_Stage_list);
        ArrayList<String> Stage_list_data =  PickListService.getPickList( PickListJsonData ,"Opportunity_Stage");
        if( Stage_list_data != null ) {
            // "All" goes at index 0. fetchOpportunityList treats that value as no filter, so
            // picking it sends the default.
            Stage_list_data.add(0, "All");
        }
        ArrayAdapter arrayAdapter_stage_list = new ArrayAdapter(context, android.R.layout.simple_spinner_item, Stage_list_data );
        arrayAdapter_stage_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Stage_list.setAdapter(arrayAdapter_stage_list);
        // A stage passed in through the SelectedStageFilter extra is preselected here when it
        // appears in the list.
        if (stage_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_stage_list.getPosition(stage_selectedvalue);
            spinner_Stage_list.setSelection(spinnerPosition);
        }

        // The type spinner is built the same way from "Opportunity_Type", with "All" first.
        Spinner spinner_Type_list =  (Spinner) filter_dialog.findViewById(R.id.spinner_Type_list);
        ArrayList<String> OppType_list_data = PickListService.getPickList( PickListJsonData ,"Opportunity_Type");
        if( OppType_list_data != null ) {
            OppType_list_data.add(0, "All");
        }
        ArrayAdapter arrayAdapter_type_list = new ArrayAdapter(context, android.R.layout.simple_spinner_item, OppType_list_data );
        arrayAdapter_type_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Type_list.setAdapter(arrayAdapter_type_list);
        if (OppType_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_type_list.getPosition(OppType_selectedvalue);
            spinner_Type_list.setSelection(spinnerPosition);
        }

        // The lead-source spinner follows the same pattern from "Opportunity_LeadSource".
        Spinner spinner_LeadSource_list =  (Spinner) filter_dialog.findViewById(R.id.spinner_LeadSource_list);
        ArrayList<String> LeadSource_list_data = PickListService.getPickList( PickListJsonData ,"Opportunity_LeadSource");
        if( LeadSource_list_data != null ) {
            LeadSource_list_data.add(0, "All");
        }
        ArrayAdapter arrayAdapter_leadsource_list = new ArrayAdapter(context, android.R.layout.simple_spinner_item, LeadSource_list_data );
        arrayAdapter_leadsource_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_LeadSource_list.setAdapter(arrayAdapter_leadsource_list);
        if (LeadSource_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_leadsource_list.getPosition(LeadSource_selectedvalue);
            spinner_LeadSource_list.setSelection(spinnerPosition);
        }
    }

    /**
     * Stores the picklist response for showFilter. Any non-null response body replaces the stored
     * text whatever the status code, and a null body keeps the previous text.
     */
    public void fetchPickList() {
        GenericRequest requestGetLeadList = new GenericRequest(){
            @Override
            public void updateUResponse(int statusCode, JSONObject json){
                Timber.i("jsonResponse :%s" , json);
                if(json!=null){
                    PickListJsonData = json.toString();
                }
            }
        };

        RequestParams req = new RequestParams();
        // Asks for five picklists in one call; showFilter reads three of them: stage, type and
        // lead source.
        req.put( "PickListByFieldName", "Opportunity_Type,Opportunity_Stage,Opportunity_Currency,Opportunity_LeadSource,Opportunity_Product");
        // Uses the same GenericRequest call as the list fetch, with the same "Loading..." text and
        // flag.
        requestGetLeadList.fetchDataFromServer(context ,"android/associate/picklist/getPickList", "Loading...", req, true);
    }
}
