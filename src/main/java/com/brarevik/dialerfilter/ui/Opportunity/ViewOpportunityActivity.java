/*
 * Shows the signed-in user's opportunities in a scrolling list fetched from a server, with a
 * filter dialog that narrows the request by stage, type, lead source, closing-date range and sort
 * direction. onCreate wires the views and adapter, takes an optional stage filter from the
 * launching intent and requests pick-list data; onResume then calls fetchOpportunityList, whose
 * reply replaces the shared list through loadDataIntoListAdapter. Filter choices live in static
 * fields, so the dialog reads them to preselect its widgets and the fetch reads them to build
 * request parameters. The pick-list reply is kept as raw JSON text and parsed only when the filter
 * dialog opens.
 */
package com.brarevik.dialerfilter.ui.Opportunity;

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
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.Task.EditTask;
import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class ViewOpportunityActivity extends AppCompatActivity {
    //variable section
    private static Context context;
    private static Activity activity;
    /**
     * The very list object handed to the adapter in onCreate, so it is changed in place by
     * loadDataIntoListAdapter rather than replaced, keeping the adapter's reference current.
     */
    public static ArrayList<OpportunityFull> ListItems = new ArrayList<>();
    public static OpportunityAdapter adapter;
    //Layout section
    RecyclerView recyclerView;
    TextView empty_list_view;
    FloatingActionButton filter_list;
    com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton;
    /**
     * Static for the same reason as context: the static fetch starts and stops the placeholder.
     */
    private static ShimmerFrameLayout shimmerFrameLayout;
    MaterialDialog filter_dialog = null;
    /**
     * The applied filter choices, null until the first Apply; after an Apply the two dates are
     * empty strings if the fields were left blank or cleared.
     */
    private static String sortby_value_selectedvalue = null;
    private static String stage_selectedvalue= null;
    private static String OppType_selectedvalue=null;
    private static String LeadSource_selectedvalue=null;
    private static String FromDate_selectedvalue= null;
    private static String ToDate_value_selectedvalue= null;
    /**
     * Raw pick-list reply text, null until fetchPickList's reply arrives; showFilter parses it on
     * each opening.
     */
    private static String PickListJsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, since the dialog's date fields are
        // filled by a picker rather than typing.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Opportunity");
        setContentView(R.layout.activity_opportunity);
        context = this;
        activity = this;
        // Must run before the observer and click listeners below, which use the views it looks up.
        initLayout();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // A fresh list on every creation, so a recreated screen starts empty and the new adapter
        // shares this instance.
        ListItems = new ArrayList<>();
        adapter = new OpportunityAdapter(
                context,
                activity,
                ListItems,
                true
        );
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Fires on notifyDataSetChanged from loadDataIntoListAdapter and shows the empty-state
        // text when no items remain; only onChanged is overridden, so range notifications do not
        // toggle it.
        adapter.registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        int count = (ListItems == null) ? 0 : ListItems.size();
                        if (count <= 0) {
                            empty_list_view.setVisibility(View.VISIBLE);
                            empty_list_view.setText("No Item Found");
                        } else {
                            empty_list_view.setVisibility(View.GONE);
                        }
                    }
                }
        );
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewOpportunity();
            }
        });

        filter_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterDialogBox();
            }
        });
        // Leaves no contact selected in EditTask's shared static field when this screen opens.
        EditTask.SelectedContact = null;
        adapter.ShowContactLabel = true;


        // A non-empty stage from the launching intent replaces the stored stage filter; otherwise
        // the previous static choice stays in force.
        String SelectedStageFilter = ActivityUtil.getString(getIntent(),"SelectedStageFilter");
        if (SelectedStageFilter != null && !SelectedStageFilter.isEmpty()){
            stage_selectedvalue = SelectedStageFilter;
        }

        // Asynchronous; the list itself is fetched in onResume, which runs after onCreate.
        fetchPickList();

    }

    public void initLayout() {
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        empty_list_view = (TextView)findViewById(R.id.empty_list_view);
        floatingActionButton = (com.google.android.material.floatingactionbutton.FloatingActionButton)findViewById(R.id.fab_add_task);
        filter_list = (FloatingActionButton)findViewById(R.id.filter_list);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read but not compared, so every menu item, including Up, closes the
        // screen.
        item.getItemId();
        this.finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the screen, so items added in AddNewOpportunity appear
        // without extra wiring.
        fetchOpportunityList();
    }

    /**
     * Builds request parameters from the static filter fields, sends them, and hands the reply to
     * the anonymous GenericRequest below.
     */
    public static void fetchOpportunityList() {
        // The shimmer placeholder covers the list while the request is in flight, and it is hidden
        // when any reply arrives.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                Timber.i("jsonResponse :%s", json);
                switch (statusCode) {
                    case HttpURLConnection.HTTP_OK:
                        // A reply without a ResponseCode leaves null, turned into "" below so the
                        // switch takes the default branch instead of failing on null.
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception ex) {
                        }
                        ResponseCode = (ResponseCode != null) ? ResponseCode : "";
                        switch (ResponseCode) {
                            case "1":
                                List<OpportunityFull> ItemList = null;
                                // Parses the "List" array of the reply into OpportunityFull
                                // objects and replaces the shown items with them.
                                ItemList = (ArrayList<OpportunityFull>) JSONUtil.parseJsonArrayList("List",OpportunityFull.class, json.toString()
                                );
                                Timber.d("ItemList %s", ItemList);
                                loadDataIntoListAdapter(ItemList);
                                break;
                            // Any code other than "1" clears the list so earlier results are not
                            // left on screen; the toast shows the HTTP status, so a reply with
                            // ResponseCode "0" and status 200 reads "Failed :200".
                            default: {
                                Toast.makeText(
                                        context,
                                        "Failed :" + statusCode,
                                        Toast.LENGTH_SHORT
                                ).show();
                                loadDataIntoListAdapter(null);
                            }
                        }
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                    // A non-200 status shows a toast and hides the placeholder but leaves the
                    // current items unchanged.
                    default:
                        Toast.makeText(
                                context,
                                "Failed :" + statusCode,
                                Toast.LENGTH_SHORT
                        ).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                }
            }
        };

        RequestParams req = new RequestParams();
        UserService userService = new UserService();
        String userId = userService.getUserId(context);
        // Concatenating with "" turns a null id into the text "null".
        req.put("OwnerUserId",""+userId);

        // "All" is the no-filter entry the dialog adds to each pick list, so it, null and "" all
        // omit the parameter.
        if (stage_selectedvalue != null && !stage_selectedvalue.isEmpty() && !stage_selectedvalue.equals("All"))
            req.put("Stage",""+stage_selectedvalue);

        if (OppType_selectedvalue != null && !OppType_selectedvalue.isEmpty() && !OppType_selectedvalue.equals("All"))
            req.put("OpportunityType",""+OppType_selectedvalue);

        if (LeadSource_selectedvalue != null && !LeadSource_selectedvalue.isEmpty() && !LeadSource_selectedvalue.equals("All"))
            req.put("LeadSource",""+LeadSource_selectedvalue);

        // Dates go as the "dd-MM-yyyy" text the picker wrote into the field; a blank or cleared
        // field is omitted.
        if (FromDate_selectedvalue != null && !FromDate_selectedvalue.isEmpty())
            req.put("FilterDateFrom", FromDate_selectedvalue);
        if (ToDate_value_selectedvalue != null && !ToDate_value_selectedvalue.isEmpty())
            req.put("FilterDateTo", ToDate_value_selectedvalue);
        req.put("OrderByColumn","ClosingDate");
        // Only the substring "new to old" is checked. That label sends "desc", and any other
        // label, or no choice yet (null), sends "asc".
        if (sortby_value_selectedvalue != null && sortby_value_selectedvalue.contains("new to old"))
            req.put("OrderBy","desc");
        else
            req.put("OrderBy","asc");

        Timber.i("FetchOpportunityList : %s", req);

        requestGetLeadList.fetchDataFromServer(
                context,
                "android/associate/opportunity/getOpportunityList",
                "Loading...",
                req,
                true
        );

    }

    /**
     * Null clears the list; otherwise the items are cleared before adding so earlier results are
     * not duplicated, and the single notify then updates the empty-state text through the
     * observer.
     */
    public static void loadDataIntoListAdapter(List<OpportunityFull> ItemList) {
        if (ItemList == null)
            ListItems.clear();
        else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        adapter.notifyDataSetChanged();
    }

    public void addNewOpportunity(){
        startActivity(new Intent(context,AddNewOpportunity.class));
    }

    public void openFilterDialogBox() {
        showFilter(
                context,
                activity,
                "Filter"
        );
    }

    /**
     * Builds and shows the dialog, then fills its widgets and preselects the stored choices so it
     * reopens with the last applied filters; Cancel closes it without touching the stored values.
     */
    public void showFilter(
            Context context,
            Activity activity,
            String title
    ) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .customView(R.layout.filter_opportunity_view, true)
                .positiveText("Apply")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // Each spinner's selected item is read as a String, matching the String
                        // lists given to their adapters below.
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

                        // All six values are stored together, only on Apply, and the list is then
                        // refetched with them.
                        sortby_value_selectedvalue = sortby_value;
                        stage_selectedvalue =stage;
                        OppType_selectedvalue =OppType;
                        LeadSource_selectedvalue =LeadSource;
                        FromDate_selectedvalue =FromDate.getText().toString();
                        ToDate_value_selectedvalue =ToDate.getText().toString();

                        fetchOpportunityList();
                    }
                })
                .cancelable(false);

        filter_dialog = builder.build();
        filter_dialog.show();

        // Sort By Spinner Data..
        Spinner spinner_sort_by = (Spinner) filter_dialog.findViewById(R.id.sort_by);
        ArrayList<String> sort_by_list_data = new ArrayList<String>();
        // The first label contains "new to old", which is the text fetchOpportunityList checks to
        // send descending order.
        sort_by_list_data.add("Closing Date (new to old)");
        sort_by_list_data.add("Closing Date (old to new)");

        ArrayAdapter arrayAdapter_sortby = new ArrayAdapter(context, android.R.layout.simple_spinner_item, sort_by_list_data);
        arrayAdapter_sortby.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_sort_by.setAdapter(arrayAdapter_sortby);
        if (sortby_value_selectedvalue != null) {
            // ArrayAdapter.getPosition matches by equals, so the stored label selects the same
            // entry it was read from.
            int spinnerPosition = arrayAdapter_sortby.getPosition(sortby_value_selectedvalue);
            spinner_sort_by.setSelection(spinnerPosition);
        }

        // FromDate value..
        EditText FromDate = (EditText) filter_dialog.findViewById(R.id.FromDate);
        // Tapping the field opens a date picker that starts on today's date.
        FromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // Month is zero-based in Calendar and in the picker, so
                                // monthOfYear 2 with dayOfMonth 5 is 5 March and formats as
                                // "05-03-" followed by the year.
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.YEAR, year);
                                cal.set(Calendar.MONTH, monthOfYear);
                                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                                FromDate.setText("" + sdf_temp.format(cal.getTime()));
                                if (view != null)
                                    view.dismiss();
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                // The cancel button is relabelled "Clear" below, so cancelling empties the field,
                // which then sends no FilterDateFrom after Apply.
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
                // Shown through the activity's framework fragment manager.
                datePickerDialog.show(activity.getFragmentManager(), "Date Picker");
            }
        });

        // Restores the last applied From date; the field stays empty when none has been applied.
        if (FromDate_selectedvalue != null) {
            FromDate.setText(FromDate_selectedvalue);
        }

        // ToDate value..
        EditText ToDate = (EditText) filter_dialog.findViewById(R.id.ToDate);
        // Same behaviour as the From field, writing the To date and clearing it on "Clear".
        ToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.YEAR, year);
                                cal.set(Calendar.MONTH, monthOfYear);
                                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                                ToDate.setText("" + sdf_temp.format(cal.getTime()));
                                if (view != null)
                                    view.dismiss();
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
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
                datePickerDialog.show(activity.getFragmentManager(), "Date Picker");
            }
        });

        if (ToDate_value_selectedvalue != null){
            ToDate.setText(ToDate_value_selectedvalue);
        }

        // Stage List Value....
        Spinner spinner_Stage_list = (Spinner) filter_dialog.findViewById(R.id.spinner_Stage_list);
        // Reads the stage values from the stored pick-list text and puts "All" at index 0 as the
        // no-filter choice.
        ArrayList<String> Stage_list_data = PickListService.getPickList(PickListJsonData,"Opportunity_Stage");
        if (Stage_list_data != null)
            Stage_list_data.add(0,"All");
        ArrayAdapter arrayAdapter_stage_list = new ArrayAdapter(context, android.R.layout.simple_spinner_item, Stage_list_data);
        arrayAdapter_stage_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Stage_list.setAdapter(arrayAdapter_stage_list);
        // A stage passed in the launching intent is preselected here if it matches one of the list
        // entries.
        if (stage_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_stage_list.getPosition(stage_selectedvalue);
            spinner_Stage_list.setSelection(spinnerPosition);
        }

        // Opp Type List Value....
        Spinner spinner_Type_list = (Spinner) filter_dialog.findViewById(R.id.spinner_Type_list);
        ArrayList<String> OppType_list_data = PickListService.getPickList(PickListJsonData,"Opportunity_Type");
        if (OppType_list_data != null)
            OppType_list_data.add(0,"All");
        ArrayAdapter arrayAdapter_type_list = new ArrayAdapter(context, android.R.layout.simple_spinner_item, OppType_list_data);
        arrayAdapter_type_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Type_list.setAdapter(arrayAdapter_type_list);
        if (OppType_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_type_list.getPosition(OppType_selectedvalue);
            spinner_Type_list.setSelection(spinnerPosition);
        }

        // LeadSource List Value....
        Spinner spinner_LeadSource_list = (Spinner) filter_dialog.findViewById(R.id.spinner_LeadSource_list);
        // Lead sources get the same "All" entry at index 0 as stages and types.
        ArrayList<String> LeadSource_list_data = PickListService.getPickList(PickListJsonData,"Opportunity_LeadSource");
        if (LeadSource_list_data != null)
            LeadSource_list_data.add(0,"All");
        ArrayAdapter arrayAdapter_leadsource_list = new ArrayAdapter(context, android.R.layout.simple_spinner_item, LeadSource_list_data);
        arrayAdapter_leadsource_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_LeadSource_list.setAdapter(arrayAdapter_leadsource_list);
        if (LeadSource_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_leadsource_list.getPosition(LeadSource_selectedvalue);
            spinner_LeadSource_list.setSelection(spinnerPosition);
        }
    }

    /**
     * Requests several pick-list fields in one call; showFilter reads the stage, type and
     * lead-source lists from the stored reply text.
     */
    public void fetchPickList() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                Timber.i("jsonResponse :%s", json);
                // Any non-null reply is stored whatever its status code, replacing earlier text.
                if (json != null) {
                    PickListJsonData = json.toString();
                }
            }
        };

        RequestParams req = new RequestParams();
        // Field names go as one comma-separated parameter.
        req.put("PickListByFieldName","Opportunity_Type,Opportunity_Stage,Opportunity_Currency,Opportunity_LeadSource,Opportunity_Product");

        requestGetLeadList.fetchDataFromServer(
                context,
                "android/associate/picklist/getPickList",
                "Loading...",
                req,
                true
        );

    }



}
