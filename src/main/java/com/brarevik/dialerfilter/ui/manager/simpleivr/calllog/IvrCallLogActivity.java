/*
 * Shows a list of IVR call records for a chosen start and end date. Two date fields are filled
 * with today's date on creation and open date pickers when tapped. The submit button, onCreate and
 * onResume each call fetchCallHistoryList, which checks the date order, posts both dates to the
 * server and passes the parsed records to loadDataIntoListAdapter. That method filters them by the
 * static CallLogType and ShowOnlyNotInCrm settings before refreshing the adapter, and an adapter
 * observer switches the empty-state text whenever the data changes.
 */
package com.brarevik.dialerfilter.ui.manager.simpleivr.calllog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class IvrCallLogActivity  extends AppCompatActivity {

    private Context context;
    private Activity activity;

    /**
     * Static and shared with the adapter. onCreate replaces it together with the adapter; after
     * that it is only cleared and refilled in place, because the adapter keeps the reference it
     * was built with.
     */
    public static ArrayList<CallLog> ListItems = new ArrayList<CallLog>();

    ShimmerFrameLayout shimmerFrameLayout;
    RecyclerView recyclerView;

    public static IvrCallLogListAdapter adapter;

    TextView empty_list_view;

    /**
     * These three static settings are read here but never written in this class. ActivityTitle
     * becomes the bar title, and CallLogType chooses which CallStatus to show: the default empty
     * string shows nothing and "All" shows everything. ShowOnlyNotInCrm adds the CRM filter on
     * top.
     */
    public static String ActivityTitle = "";
    public static String CallLogType = "";
    public static boolean ShowOnlyNotInCrm = false;

    TextInputEditText callhistory_date,callhistory_enddate;
    View callhistorydate_view,callhistoryenddate_view;
    Button btn_submit;

    DatePickerDialog startdate_datePickerDialog = null;
    DatePickerDialog enddate_datePickerDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Display the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // If ActivityTitle is null, the concatenation shows the word null as the title.
        getSupportActionBar().setTitle(""+ActivityTitle);
        setContentView(R.layout.activity_ivr_call_log);
        context = this;
        activity = this;

        // Must run before the listeners and date text below, since it assigns the views they use.
        initLayout();

        //1. get a reference to recyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        //2. set layoutManger
        recyclerView.setLayoutManager(layoutManager);



        ListItems = new ArrayList<CallLog>();
        // The adapter receives the ListItems reference itself, which is why later updates use
        // clear and addAll instead of assignment.
        adapter = new IvrCallLogListAdapter(context,activity,ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Show the empty view whenever the list has no items
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {

                // onChanged fires from notifyDataSetChanged in loadDataIntoListAdapter, so the
                // empty text follows every load, including a failed reply that loads an empty
                // list.
                int size = 0;
                if (ListItems != null)
                    size = ListItems.size();

                if(size>0){
                    empty_list_view.setVisibility(View.GONE);
                }
                else{
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                }

            }
        });

        callhistory_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date each time, not on the date already in the
                // field.
                Calendar thisCalendar = Calendar.getInstance();
                showStartDateDialogBox(thisCalendar);
            }
        });
        callhistory_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar thisCalendar = Calendar.getInstance();
                showEndDateDialogBox(thisCalendar);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchCallHistoryList();
            }
        });


        //SetCurrentDate
        Calendar thisCalendar = Calendar.getInstance();
        // dd-MM-yyyy is the pattern getDateRangeDate parses, so this default text always parses
        // back to today.
        java.text.SimpleDateFormat sdf_temp = new java.text.SimpleDateFormat("dd-MM-yyyy");
        callhistory_date.setText(""+sdf_temp.format(thisCalendar.getTime()));
        callhistory_enddate.setText(""+sdf_temp.format(thisCalendar.getTime()));

        // On a fresh start onResume runs right after onCreate and also calls fetchCallHistoryList,
        // so opening the screen sends the request twice.
        fetchCallHistoryList();
    }

    public void initLayout()
    {
        shimmerFrameLayout=(ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        empty_list_view = (TextView)findViewById(R.id.empty_list_view);

        callhistory_date = (TextInputEditText)findViewById(R.id.callhistory_date);
        callhistorydate_view = (View)findViewById(R.id.callhistorydate_view);

        callhistory_enddate = (TextInputEditText)findViewById(R.id.callhistory_enddate);
        callhistoryenddate_view = (View)findViewById(R.id.callhistoryenddate_view);

        btn_submit = (Button)findViewById(R.id.btn_submit);

    }

    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        item.getItemId();

        // Every menu item, including the up arrow enabled in onCreate, closes the screen.
        finish();

        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Refetches each time the screen returns to the foreground, using whatever dates are in
        // the fields at that moment.
        fetchCallHistoryList();
    }

    public void showStartDateDialogBox(Calendar c) {

        startdate_datePickerDialog = null;

        startdate_datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar thisCalendar = Calendar.getInstance();
                        thisCalendar.set(Calendar.YEAR, year);
                        // monthOfYear is zero-based like Calendar.MONTH, so it is stored
                        // unchanged. For example, day 5 with monthOfYear 2 shows 05-03 followed by
                        // the year, and the time of day kept by getInstance is dropped by the
                        // format.
                        thisCalendar.set(Calendar.MONTH, monthOfYear);
                        thisCalendar.set(Calendar.DATE, dayOfMonth);

                        java.text.SimpleDateFormat sdf_temp = new java.text.SimpleDateFormat("dd-MM-yyyy");
                        callhistory_date.setText(""+sdf_temp.format(thisCalendar.getTime()));

                        // Closes the picker once the field text has been updated.
                        if(startdate_datePickerDialog != null)
                        { startdate_datePickerDialog.dismiss(); }

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        startdate_datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(startdate_datePickerDialog != null)
                { startdate_datePickerDialog.dismiss(); }
            }
        });

        startdate_datePickerDialog.setThemeDark(false);
        startdate_datePickerDialog.showYearPickerFirst(false);
        startdate_datePickerDialog.setTitle("Date Picker");
        startdate_datePickerDialog.show(getFragmentManager(), "Date Picker");
    }

    public void showEndDateDialogBox(Calendar c) {

        // Mirrors showStartDateDialogBox but writes to the end field and keeps its own dialog
        // reference, so the two pickers are tracked separately.
        enddate_datePickerDialog = null;

        enddate_datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar thisCalendar = Calendar.getInstance();
                        thisCalendar.set(Calendar.YEAR, year);
                        thisCalendar.set(Calendar.MONTH, monthOfYear);
                        thisCalendar.set(Calendar.DATE, dayOfMonth);

                        java.text.SimpleDateFormat sdf_temp = new java.text.SimpleDateFormat("dd-MM-yyyy");
                        callhistory_enddate.setText(""+sdf_temp.format(thisCalendar.getTime()));

                        if(enddate_datePickerDialog != null)
                        { enddate_datePickerDialog.dismiss(); }

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        enddate_datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(enddate_datePickerDialog != null)
                { enddate_datePickerDialog.dismiss(); }
            }
        });

        enddate_datePickerDialog.setThemeDark(false);
        enddate_datePickerDialog.showYearPickerFirst(false);
        enddate_datePickerDialog.setTitle("Date Picker");
        enddate_datePickerDialog.show(getFragmentManager(), "Date Picker");
    }


    //Filters the given call logs and loads them into the list adapter
    public void loadDataIntoListAdapter(List<CallLog> ItemList) {

        // A null list only clears the rows. Otherwise the CallStatus filter runs first, and when
        // ShowOnlyNotInCrm is set the CRM filter narrows its result further.
        if (ItemList == null) {
            ListItems.clear();
        } else {
            // Cleared before filtering. When CallLogType is "All", getCallLog returns ItemList
            // itself; the only caller passes a freshly parsed list that is separate from
            // ListItems, so addAll still copies every row.
            ListItems.clear();

            List<CallLog> fil_1 = CallLogUtil.getCallLog(ItemList, CallLogType);
            List<CallLog> fil_2 = fil_1;
            if(ShowOnlyNotInCrm)
            { fil_2 = CallLogUtil.getCallLogOnlyNotInCrm(fil_1);}

            ListItems.addAll(fil_2);
        }
        // Triggers the observer registered in onCreate, which shows or hides the empty text.
        adapter.notifyDataSetChanged();
    }

    public void fetchCallHistoryList() {


        String start_date_str = callhistory_date.getText().toString();
        // getDateRangeDate turns unparsable text into the current date and time, so the comparison
        // below always has two non-null dates.
        Date start_dateObj = getDateRangeDate(start_date_str);

        String end_date_str = callhistory_enddate.getText().toString();
        Date end_dateObj = getDateRangeDate(end_date_str);

        // after is strict, so equal dates pass. For example, 10-05 to 09-05 of the same year is
        // rejected and no request is sent.
        if(start_dateObj.after(end_dateObj))
        {
            Toast.makeText(context, "Start date can not be after End date", Toast.LENGTH_SHORT).show();
            return;
        }

        // The shimmer placeholder runs until the callback below stops it, on success and on any
        // other status.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int statusCode, JSONObject json) {

                // A status other than 200 shows a toast and hides the placeholder; the list keeps its previous rows.
                switch (statusCode) {
                    case 200: {
                        String ResponseCode = null;
                        try {
                            // A missing ResponseCode key throws and the exception is ignored,
                            // leaving null. That null then becomes the empty string and falls into
                            // the failure branch.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        ArrayList<CallLog> ItemList = null;

                        switch (ResponseCode) {
                            case "1":
                                // Only ResponseCode "1" yields records, parsed from the "List"
                                // array of the response.
                                ItemList = (ArrayList<CallLog>) JSONUtil.parseJsonArrayList("List", CallLog.class, json.toString());
                                Timber.d("ItemList %s",ItemList);
                                break;
                            default:
                                // Shows the HTTP status, which is 200 here, not the ResponseCode.
                                // ItemList stays null and is replaced by an empty list below.
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        }
                       if(ItemList == null)
                       {   ItemList = new ArrayList<>();  }

                        // Any 200 reply reloads the list, so an unsuccessful ResponseCode clears
                        // the previous rows instead of keeping them.
                        loadDataIntoListAdapter(ItemList);

                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        break;
                    }
                    default: {
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        };

        if(start_date_str != null)
        {
            // The server receives the field text, not the parsed dates, with hyphens turned into
            // slashes: 05-03-yyyy is sent as 05/03/yyyy.
            start_date_str = start_date_str.replaceAll("-", "/");
        }
        if(end_date_str != null)
        {
            end_date_str = end_date_str.replaceAll("-", "/");
        }

        RequestParams req = new RequestParams();
        req.add("StartDate", ""+start_date_str);
        req.add("EndDate", ""+end_date_str);
        requestGetLeadList.fetchDataFromServer(context, "android/simpleivr/getCallLog", "Loading...", req, true);
    }

    public  Date getDateRangeDate(String date_dd_mm_yyyyy) {
        Date datetemp = null;
        try {

            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32-01 rolls
            // into the next month instead of failing.
            java.text.SimpleDateFormat sdf_temp = new java.text.SimpleDateFormat("dd-MM-yyyy");
            try {
                datetemp = sdf_temp.parse(date_dd_mm_yyyyy);
            }catch (Exception e){}

            // Any parse failure falls back to the current moment, so callers always get a non-null
            // Date. A successfully parsed date is midnight in the default time zone.
            if(datetemp == null) {
                datetemp = new Date();
            }
        } catch (Exception ex) {
        }
        return datetemp;
    }


}
