/*
 * Shows the calls fetched from the server for a chosen start date and end date in a RecyclerView.
 * Both date fields hold dd-MM-yyyy text: onCreate sets them to today, and only the two date
 * pickers change them. fetchCallHistoryList reads that text, refuses a start later than the end,
 * and then posts both strings and waits for the callback. A successful reply is parsed into
 * CallHistory objects and copied into the static ListItems list that the adapter was built with.
 * An observer on the adapter then shows or hides the empty-list message. The list is fetched again
 * on submit, at the end of onCreate and in every onResume.
 */
package com.brarevik.dialerfilter.ui.callhistory;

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

public class CallHistoryActivity extends AppCompatActivity {


    /**
     * These are static and assigned in onCreate. They are used to build the adapter and to show
     * toasts from the request callback.
     */
    private static Context context;
    private static Activity activity;


    /**
     * This static list is given to the adapter in onCreate and refilled in place by
     * loadDataIntoListAdapter. onCreate swaps in a new list before the adapter is built.
     */
    public static ArrayList<CallHistory> ListItems = new ArrayList<>();
    RecyclerView recyclerView;
    TextView empty_list_view;
    ShimmerFrameLayout shimmerFrameLayout;


    TextInputEditText callhistory_date;
    View callhistorydate_view;
    TextInputEditText callhistory_enddate;
    View callhistoryenddate_view;
    Button btn_submit;

    public static CallHistoryListAdapter adapter;


    /**
     * These are kept as fields so each picker's own listeners can dismiss the dialog they belong
     * to. Each one is replaced every time its picker opens.
     */
    DatePickerDialog startdate_datePickerDialog = null;
    DatePickerDialog enddate_datePickerDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, since the date fields open pickers when
        // tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Call History");

        setContentView(R.layout.activity_callhistory);

        context = this;
        activity = this;

        // initLayout has to run after setContentView, because its findViewById calls look up views
        // in this layout. It also has to run before the listeners below, which dereference the
        // fields it sets.
        initLayout();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // onCreate makes a new list every time it runs. The adapter is built on this instance, and
        // loadDataIntoListAdapter later changes its contents rather than replacing it.
        ListItems = new ArrayList<CallHistory>();
        adapter = new CallHistoryListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // This runs on every notifyDataSetChanged call. After each load, the empty message
            // shows when the list has no items and is hidden otherwise. Until the first load
            // finishes, the view keeps the visibility set in the layout.
            @Override
            public void onChanged() {
                int totalItems = 0;
                if (ListItems != null)
                    totalItems = ListItems.size();
                if (totalItems <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });


        callhistory_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                showStartDateDialogBox(cal);
            }
        });

        callhistory_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                showEndDateDialogBox(cal);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fetchCallHistoryList();
            }
        });

        // default both date fields to today
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
        callhistory_date.setText("" + sdf_temp.format(cal.getTime()));
        callhistory_enddate.setText("" + sdf_temp.format(cal.getTime()));

        // Fetches today's calls straight away. onResume, which runs after onCreate, fetches them
        // as well.
        fetchCallHistoryList();
    }


    public void initLayout() {


        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id
                .shimmer_view_container);

        empty_list_view = (TextView) findViewById(R.id.empty_list_view);
        callhistory_date = (TextInputEditText) findViewById(R.id.callhistory_date);
        callhistorydate_view = (View) findViewById(R.id.callhistorydate_view);
        callhistory_enddate = (TextInputEditText) findViewById(R.id.callhistory_enddate);
        callhistoryenddate_view = (View) findViewById(R.id.callhistoryenddate_view);
        btn_submit = (Button) findViewById(R.id.btn_submit);

    }


    @Override
    public void onBackPressed() {

        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen, including the home/up arrow enabled in onCreate.
        switch (item.getItemId()) {
            default:
                finish();
                return true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        fetchCallHistoryList();
    }


    public void showStartDateDialogBox(Calendar cal) {

        startdate_datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {


                        // monthOfYear from the picker is zero-based, like Calendar.MONTH, so it is
                        // set unchanged. For example, picking day 5 of the third month gives
                        // monthOfYear 2, and the field text starts with 05-03-.
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(Calendar.YEAR, year);
                        newDate.set(Calendar.MONTH, monthOfYear);
                        newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        //set Date
                        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                        // Only the field text changes here. No fetch runs until submit is pressed
                        // or the screen resumes.
                        callhistory_date.setText("" + sdf_temp.format(newDate.getTime()));

                        if (startdate_datePickerDialog != null) {
                            startdate_datePickerDialog.dismiss();
                        }

                    }
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );
        startdate_datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (startdate_datePickerDialog != null) {
                    startdate_datePickerDialog.dismiss();
                }

            }
        });
        startdate_datePickerDialog.setThemeDark(false);
        startdate_datePickerDialog.showYearPickerFirst(false);
        startdate_datePickerDialog.setTitle("Date Picker");

        startdate_datePickerDialog.show(getFragmentManager(), "Date Picker");
    }

    public void showEndDateDialogBox(Calendar cal) {

        // Works the same as the start picker but writes to the end-date field. The two pickers do
        // not check each other, so the order of the dates is checked only in fetchCallHistoryList.
        enddate_datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {


                        Calendar newDate = Calendar.getInstance();
                        newDate.set(Calendar.YEAR, year);
                        newDate.set(Calendar.MONTH, monthOfYear);
                        newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        //set Date
                        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                        callhistory_enddate.setText("" + sdf_temp.format(newDate.getTime()));

                        if (enddate_datePickerDialog != null) {
                            enddate_datePickerDialog.dismiss();
                        }

                    }
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );
        enddate_datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (enddate_datePickerDialog != null) {
                    enddate_datePickerDialog.dismiss();
                }

            }
        });
        enddate_datePickerDialog.setThemeDark(false);
        enddate_datePickerDialog.showYearPickerFirst(false);
        enddate_datePickerDialog.setTitle("Date Picker");

        enddate_datePickerDialog.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Clears and refills the list object the adapter was built with, so a null argument just
     * empties it. notifyDataSetChanged then redraws the rows and triggers the empty-view observer.
     */
    public void loadDataIntoListAdapter(List<CallHistory> ItemList) {
        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }

        adapter.notifyDataSetChanged();
    }


    public void fetchCallHistoryList() {


        String start_date_str = callhistory_date.getText().toString();
        Date start_dateObj = getDateRangeDate(start_date_str);

        String end_date_str = callhistory_enddate.getText().toString();
        Date end_dateObj = getDateRangeDate(end_date_str);

        // after() is strict, so two equal dates pass. For example, a start of 05-03 and an end of
        // 04-03 in the same year is refused with a toast and no request. Both fields set to today
        // is allowed. Unparsable text counts as the current moment, which is later than a parsed
        // date at midnight of the same day.
        if (start_dateObj.after(end_dateObj)) {

            Toast.makeText(context, "Start date can not be after End date", Toast.LENGTH_SHORT).show();
            return;
        }


        // Stopped and hidden when any reply arrives below.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int requestCode, JSONObject json) {

                // Only requestCode 200 is parsed. Any other code shows a toast with that code and
                // leaves the current rows as they were.
                switch (requestCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // A missing ResponseCode throws here and the exception is ignored,
                            // leaving null. The next step turns null into an empty string, so the
                            // switch below falls to its default branch.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception exc) {
                        }
                        if (ResponseCode == null)
                            ResponseCode = "";

                        ArrayList<CallHistory> ItemList = null;
                        switch (ResponseCode) {
                            case "1":
                                ItemList = (ArrayList<CallHistory>) JSONUtil.parseJsonArrayList("List", com.brarevik.dialerfilter.ui.callhistory.CallHistory.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                // The toast shows requestCode, which is always 200 on this path,
                                // not the ResponseCode. The rows are still cleared below, because
                                // ItemList stays null.
                                Toast.makeText(context, "Failed :"+requestCode, Toast.LENGTH_SHORT).show();
                        }
                        if (ItemList == null) {
                            ItemList = new ArrayList<com.brarevik.dialerfilter.ui.callhistory.CallHistory>();
                        }
                        // An empty list here clears the old rows, so a failed or empty reply
                        // leaves "No Item Found" on screen.
                        loadDataIntoListAdapter(ItemList);

                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                    default:

                        Toast.makeText(context, "Failed :"+requestCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                }
            }
        };

        RequestParams req = new RequestParams();
        // The raw field text is sent, not the parsed Date, so the server receives the dd-MM-yyyy
        // strings exactly as they are displayed.
        req.add("StartDate", "" + start_date_str);
        req.add("EndDate", "" + end_date_str);


        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCallhistoryByDateRange", "Loading...", req, true);


    }

    /**
     * Parses dd-MM-yyyy text into midnight of that day in the default time zone. Unparsable text
     * falls back to the current time, so the method never returns null. SimpleDateFormat is
     * lenient by default, so an out-of-range day rolls over: for example, day 31 of month 02
     * becomes a day in early March.
     */
    public Date getDateRangeDate(String date_dd_mm_yyyyy) {
        Date datetemp = null;
        try {
            SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
            try {
                datetemp = sdf_temp.parse(date_dd_mm_yyyyy);
            } catch (Exception exc) {
            }
            if (datetemp == null)
                datetemp = new Date();
        } catch (Exception e) {

        }

        return datetemp;
    }


}
