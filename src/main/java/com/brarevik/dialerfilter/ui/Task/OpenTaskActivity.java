/*
 * Shows the signed-in user's open tasks in a list fetched from the server, with a dialog for
 * sorting and filtering them. On every resume, and after Apply in the filter dialog, fetchTaskList
 * builds request parameters from five static filter fields and sends them. The asynchronous
 * response refills the shared static ListItems through loadDataIntoListAdapter, and an adapter
 * observer then shows or hides the empty-list message. The filter dialog restores its controls
 * from those same static fields, so choices carry over between dialog openings and across new
 * instances of this activity while the class stays loaded. The static helpers depend on onCreate
 * having stored the context, activity, shimmer view and adapter first.
 */
package com.brarevik.dialerfilter.ui.Task;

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
import com.brarevik.dialerfilter.Beans.TaskFull;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.UserService;
import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class OpenTaskActivity extends AppCompatActivity {

    FloatingActionButton filter_list;
    com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton;
    RecyclerView recyclerView;
    MaterialDialog filter_dialog = null;
    /**
     * Held statically so the static fetchTaskList and its response callback can show toasts and
     * read the user id without an instance; each onCreate overwrites it with the newest activity.
     */
    private static Context context;
    private static Activity activity;
    TextView empty_list_view;
    private static ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Public and static so code outside this activity can reach the adapter. fetchTaskList and
     * loadDataIntoListAdapter use it without an instance, so they need onCreate to have run first.
     */
    public static MyTaskAdapter adapter;
    /**
     * The list object given to the adapter in onCreate. loadDataIntoListAdapter changes it in
     * place rather than replacing it, so that same object stays the adapter's data.
     */
    public static ArrayList<TaskFull> ListItems = new ArrayList<>();
    /**
     * Filter state shared by fetchTaskList and the filter dialog. Null means the user has never
     * pressed Apply; an empty date string means no date was picked. Only the dialog's Apply button
     * writes these fields.
     */
    private static String sortby_value_selectedvalue = null;
    private static String status_selectedvalue = null;
    private static String Priority_selectedvalue = null;
    private static String FromDate_selectedvalue = null;
    private static String ToDate_value_selectedvalue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard from opening when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Open Task");
        setContentView(R.layout.activity_my_task);
        context = this;
        activity = this;
        initLayout();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView = findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        // A new list for this instance, created before the adapter so the adapter and
        // loadDataIntoListAdapter share the same object.
        ListItems = new ArrayList<>();
        adapter = new MyTaskAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // loadDataIntoListAdapter calls notifyDataSetChanged, which lands here, so the empty
        // message follows every reload, including a failed one that clears the list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {

                int size = 0;
                if (ListItems != null) {
                    size = ListItems.size();
                }

                // Example: a response with ResponseCode other than "1" clears the list, size is 0,
                // and "No Item Found" is shown.
                if (size <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewTask();

            }
        });

        filter_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterDialogBox();
            }
        });
        // Clears the contact left selected in EditTask so it does not carry over into this screen.
        EditTask.SelectedContact = null;
        // Set on the adapter after it is created, before any data arrives, since the first fetch
        // only starts in onResume.
        adapter.ShowContactLabel=true;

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

        // Any menu item, including the Up arrow enabled in onCreate, closes the activity.
        item.getItemId();
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on every return to this screen, so a task added in
        // AddNewTask shows up without a manual refresh.
        fetchTaskList();
    }

    /**
     * Static so the filter dialog's Apply callback can trigger a reload. It shows the shimmer,
     * builds the request parameters from the stored filters, then fires the request; the list only
     * changes when the callback below runs.
     */
    public static void fetchTaskList() {
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        // The callback decides what happens to the list: 200 with ResponseCode "1" replaces it,
        // 200 with any other code empties it, and any other status leaves it unchanged.
        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int statusCode, JSONObject jsonResponse) {
                ArrayList<TaskFull> ItemList;
                Timber.i("jsonResponse :%s", jsonResponse);
                switch (statusCode) {
                    case 200:

                        // A missing or unreadable "ResponseCode" key throws inside getString; the
                        // exception is swallowed and the value stays null.
                        String ResponseCode = null;
                        try {
                            ResponseCode = jsonResponse.getString("ResponseCode");
                        } catch (Exception ex) {
                        }
                        // Turns null into "" because a switch on a null String throws a
                        // NullPointerException, so a missing code falls into the default branch
                        // instead.
                        if (ResponseCode == null)
                            ResponseCode = "";

                        switch (ResponseCode) {
                            case "1":
                                // The "List" array of the response is parsed into TaskFull objects
                                // and cast to ArrayList.
                                ItemList = (ArrayList<TaskFull>) JSONUtil.parseJsonArrayList("List", TaskFull.class, jsonResponse.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                // The toast shows the HTTP status, which is always 200 on this
                                // path, even though the failure came from ResponseCode.
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                ItemList = null;
                                break;
                        }
                        // ItemList is null on the default path, and loadDataIntoListAdapter then
                        // empties the list rather than keeping the old entries.
                        loadDataIntoListAdapter(ItemList);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        break;

                    // Any HTTP status other than 200 shows a toast and hides the shimmer. The
                    // current list stays as it is.
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                }

            }
        };


        // Example: status "All", priority "High", sort "Due Date (new to old)" and both dates
        // empty send OwnerUserId, Priority=High, OrderByColumn=DueDate and OrderBy=desc, with no
        // Status or date keys.
        RequestParams req = new RequestParams();
        UserService userService = new UserService();
        String userId = userService.getUserId(context);
        // Prefixing "" turns a null user id into the text "null" instead of passing null to put.
        req.put("OwnerUserId", "" + userId);
        // Status and Priority are left out when unset, empty or "All", so the server returns every
        // value for that field.
        if (status_selectedvalue != null && !status_selectedvalue.isEmpty()) {
            if (!status_selectedvalue.equals("All"))
                req.put("Status", "" + status_selectedvalue);
        }
        if (Priority_selectedvalue != null && !Priority_selectedvalue.isEmpty()) {
            if (!Priority_selectedvalue.equals("All"))
                req.put("Priority", "" + Priority_selectedvalue);
        }
        // Dates go out as the dd-MM-yyyy text the pickers write into the fields; an empty field
        // means no bound on that side.
        if (FromDate_selectedvalue != null && !FromDate_selectedvalue.isEmpty())
            req.put("FilterDateFrom", FromDate_selectedvalue);
        if (ToDate_value_selectedvalue != null && !ToDate_value_selectedvalue.isEmpty())
            req.put("FilterDateTo", ToDate_value_selectedvalue);
        // Sorting is always by due date; only the direction follows the dialog.
        req.put("OrderByColumn", "DueDate");


        // Only a sort value containing "new to old" sends "desc"; "old to new", and no choice yet
        // (null), both send "asc".
        if (sortby_value_selectedvalue != null && sortby_value_selectedvalue.contains("new to old")) {
            req.put("OrderBy", "desc");
        } else
            req.put("OrderBy", "asc");


        // The response is handled asynchronously in updateUResponse above. The shimmer started at
        // the top is stopped in both the 200 and the failure branches.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/task/getOpenTaskList", "Loading...", req, true);
    }

    /**
     * Clears first in both branches so old tasks never mix with new ones, then copies the new
     * items into ListItems and notifies the adapter once; a null list just leaves it empty.
     */
    public static void loadDataIntoListAdapter(List<TaskFull> ItemList) {
        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Opens the add-task screen; when the user comes back, onResume refetches the list.
     */
    public void addNewTask() {
        startActivity(new Intent(context, AddNewTask.class));
    }

    public void openFilterDialogBox() {
        showFilter(context, activity, "Filter");
    }

    /**
     * Builds and shows the dialog first, then looks up its custom-view controls to fill the
     * spinners, restore the saved filters and attach date pickers. Looking them up before build
     * would find nothing.
     */
    public void showFilter(Context context, Activity activity, String title) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .customView(R.layout.filter_task_view, true)
                .positiveText("Apply")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // These controls are read only when Apply is pressed. Cancel, the negative
                        // button, leaves every stored filter as it was.
                        Spinner sort_by_spinner = (Spinner) dialog.findViewById(R.id.sort_by);
                        String sortby_value = (String) sort_by_spinner.getSelectedItem();
                        Spinner spinner_Status_list = (Spinner) dialog.findViewById(R.id.spinner_Status_list);
                        String status = (String) spinner_Status_list.getSelectedItem();
                        Spinner spinner_Priority_list = (Spinner) dialog.findViewById(R.id.spinner_Priority_list);
                        String Priority = (String) spinner_Priority_list.getSelectedItem();
                        EditText FromDate = (EditText) dialog.findViewById(R.id.FromDate);
                        EditText ToDate = (EditText) dialog.findViewById(R.id.ToDate);

                        // Copies the choices into the shared static filters before the fetch,
                        // because fetchTaskList reads only those fields. A date field cleared
                        // through the picker stores "" and is then left out of the request.
                        sortby_value_selectedvalue = sortby_value;
                        status_selectedvalue = status;
                        Priority_selectedvalue = Priority;
                        FromDate_selectedvalue = FromDate.getText().toString();
                        ToDate_value_selectedvalue = ToDate.getText().toString();

                        // Reloads at once with the new filters; the same filters also apply to
                        // every later onResume.
                        fetchTaskList();

                    }
                })
                .cancelable(false);


        // cancelable(false) means a back press or a tap outside does not close the dialog, so only
        // Apply or Cancel end it.
        filter_dialog = builder.build();
        filter_dialog.show();


//--------------------- initialize spinner        sort by

        Spinner spinner_sort_by = (Spinner) filter_dialog.findViewById(R.id.sort_by);
        // These two labels must stay the same as what fetchTaskList checks: it sends "desc" only
        // when the stored label contains "new to old".
        ArrayList<String> sort_by_list_data = new ArrayList<>();
        sort_by_list_data.add("Due Date (new to old)");
        sort_by_list_data.add("Due Date (old to new)");

        //------------create a adapter to add items to spinner
        ArrayAdapter<String> arrayAdapter_sortby = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, sort_by_list_data);
        arrayAdapter_sortby.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_sort_by.setAdapter(arrayAdapter_sortby);
        // Restores the last applied sort. Example: "Due Date (new to old)" is at index 0, so
        // getPosition returns 0. A label not in the list would give -1.
        if (sortby_value_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_sortby.getPosition(sortby_value_selectedvalue);
            spinner_sort_by.setSelection(spinnerPosition);
        }

        //---------------------------------------------------------------------------------------------------------------------//

        //                                            Date Picker
        //---------------------------------------------------------------------------------------------------------------------//
        EditText FromDate = (EditText) filter_dialog.findViewById(R.id.FromDate);
        // Each tap opens a new picker that starts on today's date rather than on the date already
        // in the field.
        FromDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                                // Starts from the current time and replaces only year, month and
                                // day; the time of day does not matter because only the date is
                                // formatted.
                                Calendar calendarStart = Calendar.getInstance();
                                calendarStart.set(Calendar.YEAR, year);
                                calendarStart.set(Calendar.MONTH, monthOfYear);
                                calendarStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                // Calendar months start at 0: picking day 5 of the third month
                                // gives monthOfYear 2 and the text "05-03-" followed by the year.
                                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                                FromDate.setText("" + sdf_temp.format(calendarStart.getTime()));

                                if (view != null)
                                    view.dismiss();

                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );


                // cancelling the picker clears the date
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
                // The picker's cancel button is labelled "Clear" because it triggers the cancel
                // listener above, which empties the field; Apply then stores "" and no
                // FilterDateFrom is sent.
                datePickerDialog.setCancelText("Clear");

                datePickerDialog.show(activity.getFragmentManager(), "Date Picker");
            }

        });
        // Shows the last applied From date. It is the same text that fetchTaskList sends, so the
        // field and the request agree.
        if (FromDate_selectedvalue != null) {
            FromDate.setText(FromDate_selectedvalue);
        }


        //---------------------------------------------------------------------------------------------------------------------//
        //                                             TO DATE
        //----------------------------------------------------------------------------------------------------------------------//

        final EditText ToDate = (EditText) filter_dialog.findViewById(R.id.ToDate);
        // Works the same way as the From picker but writes to the To field, which feeds
        // FilterDateTo.
        ToDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                                Calendar calendarStart = Calendar.getInstance();
                                calendarStart.set(Calendar.YEAR, year);
                                calendarStart.set(Calendar.MONTH, monthOfYear);
                                calendarStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                                ToDate.setText("" + sdf_temp.format(calendarStart.getTime()));

                                if (view != null)
                                    view.dismiss();

                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );


                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (datePickerDialog != null) {
                            // Empties the To field, so after Apply no upper date bound is sent.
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
        // Restores the last applied To date, null only before the first Apply.
        if (ToDate_value_selectedvalue != null) {
            ToDate.setText(ToDate_value_selectedvalue);
        }


        //---------------------------------------------------------------------------------------------------------------------//
        //                                            Status Pop up
        //---------------------------------------------------------------------------------------------------------------------//

        Spinner spinner_Status_list = (Spinner) filter_dialog.findViewById(R.id.spinner_Status_list);
        // "All" comes first, so before any filter is stored the spinner shows "All", which
        // fetchTaskList leaves out of the request; the other labels are sent to the server as they
        // are written.
        ArrayList<String> Status_list_data = new ArrayList<>();
        Status_list_data.add("All");
        Status_list_data.add("Not Started Yet");
        Status_list_data.add("Deferred");
        Status_list_data.add("In Progress");
        Status_list_data.add("Waiting for input");

        //------------create a adapter to add items to spinner

        ArrayAdapter<String> arrayAdapter_status_list = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Status_list_data);
        arrayAdapter_status_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Status_list.setAdapter(arrayAdapter_status_list);
        // Puts the spinner back on the last applied status by its text, the same way the sort
        // spinner is restored.
        if (status_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_status_list.getPosition(status_selectedvalue);
            spinner_Status_list.setSelection(spinnerPosition);
        }


        //---------------------------------------------------------------------------------------------------------------------//
        //                                            Priority
        //---------------------------------------------------------------------------------------------------------------------//

        Spinner spinner_Priority_list = (Spinner) filter_dialog.findViewById(R.id.spinner_Priority_list);
        // "All" is first here as well and means no Priority key is sent; the rest are sent exactly
        // as written.
        ArrayList<String> Priority_list_data = new ArrayList<>();
        Priority_list_data.add("All");
        Priority_list_data.add("High");
        Priority_list_data.add("Highest");
        Priority_list_data.add("Low");
        Priority_list_data.add("Lowest");
        Priority_list_data.add("Normal");

        //------------create a adapter to add items to spinner

        ArrayAdapter<String> arrayAdapter_priority_list = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Priority_list_data);
        arrayAdapter_priority_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Priority_list.setAdapter(arrayAdapter_priority_list);
        // Restores the last applied priority by matching its text in the adapter.
        if (Priority_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_priority_list.getPosition(Priority_selectedvalue);
            spinner_Priority_list.setSelection(spinnerPosition);
        }

}
}
