/*
 * Shows share history for a chosen date range. Two date fields default to today, and tapping
 * either opens a picker that writes the chosen day back as dd-MM-yyyy text. onCreate, every
 * onResume and the submit button call fetchShareHistoryList, which checks the range, shows a
 * shimmer placeholder and posts the raw field text to the server. The response callback refills
 * the static ListItems in reverse order and notifies the adapter, whose data observer toggles the
 * empty-list message.
 */
package com.brarevik.dialerfilter.ui.directsharedoc;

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
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class DirectShareHistoryActivity extends AppCompatActivity {

    private Activity activity;
    private Context context;

    /**
     * Static, and shared by reference with the adapter. onCreate swaps in a fresh list before
     * building the adapter, so later updates must mutate this object in place (clear/addAll)
     * rather than reassign it, or the adapter would keep showing the old list.
     */
    public static ArrayList<DirectShareHistory> ListItems = new ArrayList<>();
    /**
     * Static, and rebuilt on each onCreate together with ListItems.
     */
    public static DirectShareHistoryListAdapter adapter;

    RecyclerView recyclerView;
    TextView empty_list_view;

    ShimmerFrameLayout shimmerFrameLayout;
    TextInputEditText callhistory_date;
    View callhistorydate_view;
    TextInputEditText callhistory_enddate;
    View callhistoryenddate_view;
    Button btn_submit;

    /**
     * Kept in fields so the date-set and cancel callbacks can dismiss the dialog they belong to.
     * Each stays null until its picker is first opened.
     */
    DatePickerDialog startdate_datePickerDialog = null;
    DatePickerDialog enddate_datePickerDialog = null;



    /**
     * Closes the screen directly; no state is saved.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry, since the date fields are edit texts that open
        // pickers on tap.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Share History");

        setContentView(R.layout.activity_direct_share_history);

        this.context = this;
        this.activity = this;

        // Must run before the listeners below, which dereference callhistory_date,
        // callhistory_enddate and btn_submit.
        initLayout();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView = findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // A new list on each onCreate drops any rows held from an earlier instance. The same
        // object is handed to the adapter next.
        ListItems = new ArrayList<>();
        adapter = new DirectShareHistoryListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Fires on the notifyDataSetChanged in loadDataIntoListAdapter and shows "No Item Found"
        // when the list is empty, e.g. after a non-"1" response loads an empty list. Only
        // onChanged is overridden, so item-range notifications would not update this view.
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

        // The picker opens at today's date, not at the date already in the field.
        callhistory_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                showStartDateDialogBox(calendar);
            }
        });

        callhistory_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                showEndDateDialogBox(calendar);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchShareHistoryList();
            }
        });

        // Both fields start at today, so the first fetch covers a single day. The pattern must
        // match the one getDateRangeDate parses.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
        callhistory_date.setText(""+sdf_temp.format(calendar.getTime()));
        callhistory_enddate.setText(""+sdf_temp.format(calendar.getTime()));


        fetchShareHistoryList();
    }


    /**
     * Looks up the views by id. It must follow setContentView, or every lookup returns null.
     */
    public void initLayout() {

        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);

        empty_list_view = findViewById(R.id.empty_list_view);
        callhistory_date = findViewById(R.id.callhistory_date);
        callhistorydate_view = findViewById(R.id.callhistorydate_view);
        callhistory_enddate = findViewById(R.id.callhistory_enddate);
        callhistoryenddate_view = findViewById(R.id.callhistoryenddate_view);
        btn_submit = findViewById(R.id.btn_submit);
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        finish();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground. Because onResume also follows onCreate, a
        // fresh launch requests the list twice.
        fetchShareHistoryList();
    }

    /**
     * Builds a new picker on each call, opening at the given calendar's day. On selection it only
     * writes the start field; nothing is fetched until submit is pressed.
     */
    public void showStartDateDialogBox(Calendar calendar) {

        this.startdate_datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, matching Calendar.MONTH, so day 5 with monthOfYear 2
                // formats as 05-03 followed by the year. The time of day stays current but is
                // dropped by the format.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DATE, dayOfMonth);

                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                callhistory_date.setText(""+sdf_temp.format(calendar.getTime()));

                if (startdate_datePickerDialog != null) {
                    startdate_datePickerDialog.dismiss();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                this.startdate_datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (startdate_datePickerDialog != null) {
                            startdate_datePickerDialog.dismiss();
                        }
                    }
                });

        this.startdate_datePickerDialog.setThemeDark(false);
        this.startdate_datePickerDialog.showYearPickerFirst(false);
        this.startdate_datePickerDialog.setTitle("Date Picker");

        this.startdate_datePickerDialog.show(getFragmentManager(), "Date Picker");

    }

    /**
     * Same flow as showStartDateDialogBox, but it writes into the end field and uses its own
     * dialog field.
     */
    public void showEndDateDialogBox(Calendar calendar) {

        this.enddate_datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DATE, dayOfMonth);

                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                callhistory_enddate.setText(""+sdf_temp.format(calendar.getTime()));

                if (enddate_datePickerDialog != null) {
                    enddate_datePickerDialog.dismiss();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                this.enddate_datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (enddate_datePickerDialog != null) {
                            enddate_datePickerDialog.dismiss();
                        }
                    }
                });

        this.enddate_datePickerDialog.setThemeDark(false);
        this.enddate_datePickerDialog.showYearPickerFirst(false);
        this.enddate_datePickerDialog.setTitle("Date Picker");

        this.enddate_datePickerDialog.show(getFragmentManager(), "Date Picker");

    }

    /**
     * Replaces the shared list's contents in place so the adapter's reference stays valid. A
     * non-null input is reversed first, which mutates the caller's list: server order a, b, c
     * displays as c, b, a. A null input just empties the list, and either way notifyDataSetChanged
     * fires the empty-view observer.
     */
    public void loadDataIntoListAdapter(List<DirectShareHistory> ItemList) {

        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();
            Collections.reverse(ItemList);
            ListItems.addAll(ItemList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The parsed Dates serve only the order check. The server receives the raw field text.
     */
    public void fetchShareHistoryList() {


        String start_date_str = callhistory_date.getText().toString();
        // getDateRangeDate turns unparseable text into the current moment, so this comparison gets
        // a Date rather than null.
        Date start_dateObj = getDateRangeDate(start_date_str);


        String end_date_str = callhistory_enddate.getText().toString();
        Date end_dateObj = getDateRangeDate(end_date_str);



        // after is strict, so equal dates pass. A start of 02-01 and an end of 01-01 in the same
        // year aborts here with a toast, before the shimmer starts or any request is made.
        if(start_dateObj.after(end_dateObj)) {

                Toast.makeText(this.context, "Start date can not be after End date", Toast.LENGTH_SHORT).show();


            return;
        }

        // Stopped and hidden when the response arrives below.
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmer();

        // Handles the server reply. Both outer branches stop and hide the shimmer started above.
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // Only status 200 reads the body. Any other code shows a toast with the status and
                // leaves the current rows unchanged.
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        // A missing or unreadable ResponseCode becomes "", which falls to the
                        // failure branch below.
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        }catch(Exception e){

                        }
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }

                        ArrayList<DirectShareHistory> ItemList = null;
                        // Only "1" counts as success. Any other value shows a toast with the HTTP
                        // status (200 here) and still clears the rows through an empty ItemList.
                        switch (ResponseCode) {
                            case "1":

                                ItemList = (ArrayList)JSONUtil.parseJsonArrayList("List", DirectShareHistory.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                Toast.makeText(DirectShareHistoryActivity.this.context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        // A failed or null parse still clears the rows and shows the empty
                        // message.
                        if (ItemList == null) {
                            ItemList = new ArrayList<>();
                        }
                        loadDataIntoListAdapter(ItemList);

                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        break;
                    default:
                        Toast.makeText(DirectShareHistoryActivity.this.context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        // Sends the fields' dd-MM-yyyy text as StartDate and EndDate.
        req.add("StartDate", ""+start_date_str);
        req.add("EndDate", ""+end_date_str);

        requestGetLeadList.fetchDataFromServer(context, "android/associate/getShareDocInteractionHistory", "Loading...", req, true);
    }

    /**
     * Parses dd-MM-yyyy. Text that fails to parse, including an empty field, yields the current
     * date and time instead. SimpleDateFormat is lenient by default, so day 32 of month 01 rolls
     * over to 01-02 rather than failing. Parsed dates sit at midnight while the fallback carries
     * the current time, so an unparseable start compared with today's end counts as later.
     */
    public Date getDateRangeDate(String date_dd_mm_yyyyy) {
        Date datetemp=null;
        try {

            SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
            try {
                datetemp = sdf_temp.parse(date_dd_mm_yyyyy);
            }catch(Exception e){ }

            // unparseable input falls back to today
            if(datetemp==null){
                datetemp=new Date();
            }

        }catch(Exception e){ }

        return datetemp;

    }

}
