/*
 * Loads the contacts for a chosen date range from the server, sorted by reschedule time, and shows
 * them in a list with a loading shimmer and an empty-list message. Both date fields start at
 * today. They can be changed through two date-picker dialogs, and the list is fetched again on
 * submit and on every resume. The static context and activity fields, together with the shared
 * list and adapter, are set in onCreate. The static methods depend on those fields, so they can
 * only be used after onCreate has run. A list entry can fetch its campaign, store it, and then
 * open DispositionActivity.
 */
package com.brarevik.dialerfilter.ui.NewLeadToday;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.disposition.DispositionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class ShowNewLeadTodayActivity extends AppCompatActivity {

    /**
     * Static so that the static methods callToContact and fetchCampaignAndCall can show toasts and
     * start activities; each onCreate overwrites them with the newest instance.
     */
    private static Context context;
    private static Activity activity;

    /**
     * Replaced with a new list in onCreate before the adapter is built, and afterwards only
     * changed in place by loadDataIntoListAdapter, so the list given to the adapter's constructor
     * is the one that changes.
     */
    public static ArrayList<Contacts> ListItems = new ArrayList<>();
    public static NewLeadTodayListAdapter adapter;
    TextView empty_list_view;
    RecyclerView recyclerView;
    ShimmerFrameLayout shimmerFrameLayout;
    TextInputEditText callhistory_date, callhistory_enddate;
    Button btn_add_campaign, btn_submit;
    View callhistorydate_view, callhistoryenddate_view;
    DatePickerDialog startdate_datePickerDialog = null, enddate_datePickerDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The date fields are text inputs, so the soft keyboard is kept hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Untouched Leads Today");
        setContentView(R.layout.activity_newlead);

        context = this;
        activity = this;

        // Must run before the listeners below are attached, because it is what assigns the view
        // fields they use.
        initLayout();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        ListItems = new ArrayList<>();
        adapter = new NewLeadTodayListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // onChanged fires on the notifyDataSetChanged in loadDataIntoListAdapter and shows the
        // empty message when the list has no items; item-range notifications go to other observer
        // callbacks and do not reach this check.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int Count = 0;
                if (ListItems != null) {
                    Count = ListItems.size();
                }
                if (Count <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });


        // Each tap opens the picker preset to today, not to the date already in the field.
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


        // Fetches again using whatever the two date fields hold at the moment of the tap.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchTodaysLeadContacts();
            }
        });

        // Both fields default to today in dd-MM-yyyy. Because onResume runs after onCreate, the
        // first load always covers today only.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
        callhistory_date.setText("" + sdf_temp.format(calendar.getTime()));
        callhistory_enddate.setText("" + sdf_temp.format(calendar.getTime()));
    }

    public void initLayout() {
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        empty_list_view = findViewById(R.id.empty_list_view);
        btn_add_campaign = findViewById(R.id.btn_add_campaign);

        callhistory_date = findViewById(R.id.callhistory_date);
        callhistorydate_view = findViewById(R.id.callhistorydate_view);

        callhistory_enddate = findViewById(R.id.callhistory_enddate);
        callhistoryenddate_view = findViewById(R.id.callhistoryenddate_view);


        btn_submit = findViewById(R.id.btn_submit);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so every menu item, including the Up arrow, closes the
        // screen.
        item.getItemId();

        finish();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, for example after coming back from
        // DispositionActivity.
        fetchTodaysLeadContacts();
    }


    public void fetchTodaysLeadContacts() {

        // A field that fails to parse becomes the current moment, time included. If the start
        // field is unreadable and the end field holds today, the start is later than the end's
        // midnight and the request is refused.
        String start_date_str = callhistory_date.getText().toString();
        Date start_dateObj = getDateRangeDate(start_date_str);
        String end_date_str = callhistory_enddate.getText().toString();
        Date end_dateObj = getDateRangeDate(end_date_str);

        // The check is strict, so equal start and end dates pass.
        if (start_dateObj.after(end_dateObj)) {
            Toast.makeText(context, "Start date can not be after End date", Toast.LENGTH_SHORT).show();
            return;
        }


        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {

                // The HTTP status is checked first; only a 200 goes on to read the
                // application-level ResponseCode.
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        // A missing ResponseCode is turned into an empty string because a switch
                        // on a null String throws a NullPointerException.
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }

                        ArrayList<Contacts> ItemList = null;

                        switch (ResponseCode) {
                            case "1":
                                // Reads the "List" array of the response into Contacts objects.
                                ItemList = (ArrayList<Contacts>) JSONUtil.parseJsonArrayList("List", Contacts.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                // Any ResponseCode other than "1" leaves ItemList null, so the
                                // toast shows status 200 and the call below empties the list.
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        }
                        loadDataIntoListAdapter(ItemList);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                    // A non-200 status only hides the shimmer; the list keeps its previous
                    // contents.
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        // The dates are sent exactly as typed in the fields, in dd-MM-yyyy form.
        req.add("StartDate", "" + start_date_str);
        req.add("EndDate", "" + end_date_str);

        requestGetLeadList.fetchDataFromServer(context, "android/associate/getNewContactList", "Loading...", req, true);
    }


    public void loadDataIntoListAdapter(List<Contacts> ItemList) {
        // A null list empties the display, and the notify call below then brings up the "No Item
        // Found" message.
        if (ItemList == null) {
            ListItems.clear();
        } else {
            // Sorts ascending by reschedule time. Contacts that are null or have a null reschedule
            // time sort after the rest and compare as equal to each other.
            Collections.sort(ItemList, new Comparator<Contacts>() {
                @Override
                public int compare(Contacts contact1, Contacts contact2) {
                    // Example: if contact1 lacks a reschedule time and contact2 has one,
                    // Boolean.compare(true, false) returns 1, so contact1 sorts after contact2.
                    boolean missing1 = contact1 == null || contact1.getRescheduleTime() == null;
                    boolean missing2 = contact2 == null || contact2.getRescheduleTime() == null;
                    if (missing1 || missing2) {
                        return Boolean.compare(missing1, missing2);
                    } else {
                        return contact1.getRescheduleTime().compareTo(contact2.getRescheduleTime());
                    }
                }
            });
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        // A full data-set change is what triggers the onChanged observer registered in onCreate.
        adapter.notifyDataSetChanged();
    }

    /**
     * DispositionActivity gets the contact and the rescheduled-call flag through its static
     * fields, so they must be set before the activity starts.
     */
    public static void callToContact(Contacts contacts) {
        DispositionActivity.contacts = contacts;
        DispositionActivity.IsRescheduledCall = true;
        activity.startActivity(new Intent(context, DispositionActivity.class));
    }

    /**
     * Checks the contact and its campaign id and asks the server for that campaign. Only if a
     * Campaign is parsed does it store it in UserLocalData.SelectedCampaign, and then it calls
     * callToContact, so the campaign is in place before DispositionActivity opens.
     */
    public static void fetchCampaignAndCall(final Contacts contacts) {
        if (contacts == null) {
            Toast.makeText(context, "No contact is found", Toast.LENGTH_SHORT).show();
            return;
        }
        final String campId = contacts.getCampId();
        if (campId == null || campId.isEmpty()) {
            Toast.makeText(context, "No campaign is found", Toast.LENGTH_SHORT).show();
            return;
        }
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {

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

                        Campaign Item = null;

                        // Only ResponseCode "1" is parsed; any other code, or a parse failure,
                        // leaves Item null, so no call is made and no message is shown.
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                } catch (Exception e) {
                                }
                                Timber.d("Item %s", Item);
                                break;
                        }
                        if (Item != null) {
                            UserLocalData.SelectedCampaign = Item;
                            callToContact(contacts);
                        }

                        break;
                    default:
                        // Only a non-200 status produces a toast in this request.
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        req.add("CampId", campId);
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaign", "Processing...", req, true);
    }


    public void showStartDateDialogBox(Calendar calendar) {
        (startdate_datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day are replaced, so the time of day comes from now, and
                // the format then drops it. The month is zero-based in both Calendar and the
                // picker, so it passes through unchanged.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.YEAR, year);
                calendar1.set(Calendar.MONTH, monthOfYear);
                calendar1.set(Calendar.DAY_OF_MONTH, (dayOfMonth));
                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                callhistory_date.setText("" + sdf_temp.format(calendar1.getTime()));

                if (startdate_datePickerDialog != null) startdate_datePickerDialog.dismiss();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (startdate_datePickerDialog != null) startdate_datePickerDialog.dismiss();
                    }
                });
        startdate_datePickerDialog.setThemeDark(false);
        startdate_datePickerDialog.showYearPickerFirst(false);
        startdate_datePickerDialog.setTitle("Date Picker");
        // The dialog is shown through the framework fragment manager from getFragmentManager.
        startdate_datePickerDialog.show(getFragmentManager(), "Date Picker");
    }

    public void showEndDateDialogBox(Calendar calendar) {
        (enddate_datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.YEAR, year);
                calendar1.set(Calendar.MONTH, monthOfYear);
                calendar1.set(Calendar.DAY_OF_MONTH, (dayOfMonth));
                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                callhistory_enddate.setText("" + sdf_temp.format(calendar1.getTime()));

                if (enddate_datePickerDialog != null) enddate_datePickerDialog.dismiss();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (enddate_datePickerDialog != null) enddate_datePickerDialog.dismiss();
                    }
                });
        enddate_datePickerDialog.setThemeDark(false);
        enddate_datePickerDialog.showYearPickerFirst(false);
        enddate_datePickerDialog.setTitle("Date Picker");
        enddate_datePickerDialog.show(getFragmentManager(), "Date Picker");
    }

    // Parses a dd-MM-yyyy date; falls back to the current date when parsing fails
    public Date getDateRangeDate(String date_dd_mm_yyyyy) {
        Date datetemp = null;
        try {
            SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // An input such as "abc" cannot be parsed from its start, so parse throws and
                // datetemp stays null.
                datetemp = sdf_temp.parse(date_dd_mm_yyyyy);
            } catch (Exception e) {
            }
            // The fallback to the current date means callers like fetchTodaysLeadContacts can call
            // after() on the result without a null check.
            if (datetemp == null) {
                datetemp = new Date();
            }
        } catch (Exception e) {
        }
        return datetemp;
    }
}
