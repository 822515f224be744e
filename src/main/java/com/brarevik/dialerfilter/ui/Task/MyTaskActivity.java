/*
 * Shows the signed-in user's tasks in a RecyclerView, loads them from the server's getTaskList
 * endpoint and lets the user narrow or re-sort them through a filter dialog. onCreate wires the
 * list, adapter and buttons. onResume and the dialog's Apply button both call fetchTaskList, which
 * builds request parameters from the static filter fields. Its response callback parses the
 * returned "List" into TaskFull items, and loadDataIntoListAdapter refills the shared ListItems
 * and notifies the adapter, whose observer shows or hides the empty-list label. fetchTaskList is
 * static and reads the static context, shimmer and adapter, so onCreate must have run before it is
 * called; the filter choices are also static and survive into the next instance within the same
 * process.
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

public class MyTaskActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the latest instance and read by the static fetchTaskList and its
     * callback, which have no instance of their own.
     */
    private static Context context;
    private static Activity activity;

    RecyclerView recyclerView; //recyclerView object used to display list
    private static ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;
    com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton;
    FloatingActionButton filter_list;

    MaterialDialog filter_dialog = null;

    /**
     * The adapter keeps a reference to this exact list, so loadDataIntoListAdapter changes its
     * contents in place instead of assigning a new list.
     */
    public static ArrayList<TaskFull> ListItems = new ArrayList<>();
    public static MyTaskAdapter adapter; //adapter class object

    /**
     * The last applied filter choices, null until Apply is first pressed: spinner labels for sort,
     * status and priority, and dd-MM-yyyy text or "" for the two dates.
     */
    private static String sortby_value_selectedvalue = null;
    private static String status_selectedvalue = null;
    private static String Priority_selectedvalue = null;
    private static String FromDate_selectedvalue = null;
    private static String ToDate_value_selectedvalue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("My Task");
        // The layout must be set before initLayout and the findViewById calls below, or they would
        // find no views.
        setContentView(R.layout.activity_my_task);

        context = this;
        activity = this;

        initLayout();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = findViewById(R.id.list_recyclerView); //recycler_view value is defined here
        recyclerView.setLayoutManager(layoutManager); //Recycler view gets the layout manager
        // A fresh list is made before the adapter is built so that the adapter and
        // loadDataIntoListAdapter share one list instance.
        ListItems = new ArrayList<>(); //list items array list is reset to an empty list
        adapter = new MyTaskAdapter(context, activity, ListItems);//list adpter is defined here
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//set default animation of recycler view

        // Runs on each notifyDataSetChanged from loadDataIntoListAdapter; zero items, including
        // after a failed response code, shows "No Item Found". Before the first fetch completes,
        // the label keeps the visibility it has in the layout.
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

        floatingActionButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addNewTask();
                    }
                }
        );


        filter_list.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFilterDialogBox();
                    }
                }
        );


        // Resets EditTask's static SelectedContact to null and sets the adapter's ShowContactLabel
        // flag for this screen.
        EditTask.SelectedContact = null;
        adapter.ShowContactLabel = true;

    }

    //layout properties are initialized here
    public void initLayout() {
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);//shimmerFrameLayout object mapped with shimmer_view_container id

        empty_list_view = (TextView) findViewById(R.id.empty_list_view);

        floatingActionButton = findViewById(R.id.fab_add_task);

        filter_list = (FloatingActionButton) findViewById(R.id.filter_list);

    }

    /**
     * Back simply finishes the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Any menu item, the Up arrow included, finishes the activity; the item id does not choose a
     * branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        MyTaskActivity.this.finish();
        return true;
    }

    /**
     * Reloads on every resume, so the list is fetched again after returning from AddNewTask or any
     * other screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        fetchTaskList();
    }

    //this method fetches the task list from the server
    //the list is refreshed whenever this activity resumes or a filter is applied
    public static void fetchTaskList() {
        // The shimmer runs while the request is pending; both branches of the callback stop and
        // hide it.
        shimmerFrameLayout.startShimmer();//this will start visible the shimmerFrameLayout
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                ArrayList<TaskFull> ItemList = null;
                Timber.i("jsonResponse :%s", json);
                switch (statusCode) {
                    case 200: {
                        String ResponseCode = null;
                        // A missing or unreadable ResponseCode leaves it null; it is mapped to ""
                        // below so that it falls through to the default branch.
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {

                        }

                        // A switch on a null String throws NullPointerException, so the empty
                        // string stands for "no code".
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }

                        switch (ResponseCode) {
                            case "1":
                                // Parses the "List" array of the whole response into TaskFull
                                // objects.
                                ItemList = (ArrayList) JSONUtil.parseJsonArrayList("List", TaskFull.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // Runs for every 200 response, so a failed ResponseCode clears the list
                        // instead of keeping stale items.
                        loadDataIntoListAdapter(ItemList);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);//this will get invisible the shimmerFrameLayout
                        break;
                    }
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);//this will get invisible the shimmerFrameLayout
                        break;
                }

            }
        };
        // Request parameters come only from the user id and the static filter fields, so the
        // dialog must store its choices there before calling this method.
        RequestParams req = new RequestParams();

        UserService userService = new UserService();
        String userId = userService.getUserId(context);
        // If getUserId returns null, the string concatenation sends the text "null".
        req.put("OwnerUserId", "" + userId);

        // An unset status or "All" sends no Status key; any other spinner label is sent verbatim,
        // e.g. "In Progress".
        if (status_selectedvalue != null && !status_selectedvalue.isEmpty()) {
            if (!status_selectedvalue.equals("All")) {
                req.put("Status", "" + status_selectedvalue);
            }
        }
        if (Priority_selectedvalue != null && !Priority_selectedvalue.isEmpty()) {
            if (!Priority_selectedvalue.equals("All")) {
                req.put("Priority", "" + Priority_selectedvalue);
            }
        }

        // Dates are sent in the dd-MM-yyyy text produced by the pickers; an empty field, for
        // example after Clear, sends no key.
        if (FromDate_selectedvalue != null && !FromDate_selectedvalue.isEmpty())
            req.put("FilterDateFrom", FromDate_selectedvalue);
        if (ToDate_value_selectedvalue != null && !ToDate_value_selectedvalue.isEmpty())
            req.put("FilterDateTo", ToDate_value_selectedvalue);
        // The sort column is always DueDate; only the direction below varies.
        req.put("OrderByColumn", "DueDate");
        // Only a label containing "new to old" sends desc. Any other label, or no choice yet,
        // sends asc.
        if (sortby_value_selectedvalue != null && sortby_value_selectedvalue.contains("new to old")) {
            req.put("OrderBy", "desc");
        } else {
            req.put("OrderBy", "asc");
        }
        // The response is handled by updateUResponse above.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/task/getTaskList", "Loading...", req, true);

    }


    //after completion of fetching list, respective response is loaded into listview through this function
    public static void loadDataIntoListAdapter(List<TaskFull> ItemList) {

        // Both branches clear first, so a null list yields an empty screen and a non-null list
        // fully replaces the old items.
        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();
            ListItems.addAll(ItemList);

        }
        // Triggers the observer registered in onCreate, which updates the empty-list label.
        adapter.notifyDataSetChanged();//and it is visible that list items displayed in listview

    }


    //if user wants to add new task, then through this function add task activity is loaded
    public void addNewTask() {
        // Opens AddNewTask; the list refreshes in onResume on return.
        Intent intent = new Intent(context, AddNewTask.class);
        startActivity(intent);
    }


    //show effective filters dialog box
    public void openFilterDialogBox() {

        showFilter(context, activity, "Filter");

    }


    /**
     * Builds and shows the dialog, then fills its spinners and date fields with the stored
     * choices. Apply copies the current widget values into the static fields and refetches; Cancel
     * discards edits. cancelable(false) keeps a back press or an outside tap from closing it.
     */
    public void showFilter(final Context context, final Activity activity, String title) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .customView(R.layout.filter_task_view, true)
                .positiveText("Apply")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Values are read from the dialog's views at the moment Apply is pressed,
                        // not from the lists built below.
                        Spinner sort_by_spinner = (Spinner) dialog.findViewById(R.id.sort_by);
                        String sortby_value = (String) sort_by_spinner.getSelectedItem();

                        Spinner spinner_Status_list = (Spinner) dialog.findViewById(R.id.spinner_Status_list);
                        String status = (String) spinner_Status_list.getSelectedItem();

                        Spinner spinner_Priority_list = (Spinner) dialog.findViewById(R.id.spinner_Priority_list);
                        String Priority = (String) spinner_Priority_list.getSelectedItem();

                        EditText FromDate = (EditText) dialog.findViewById(R.id.FromDate);
                        EditText ToDate = (EditText) dialog.findViewById(R.id.ToDate);

                        // Stored before fetchTaskList, which reads only these fields.
                        sortby_value_selectedvalue = sortby_value;
                        status_selectedvalue = status;
                        Priority_selectedvalue = Priority;
                        // May be "" after Clear or if never set; fetchTaskList skips empty dates.
                        FromDate_selectedvalue = FromDate.getText().toString();
                        ToDate_value_selectedvalue = ToDate.getText().toString();
                        fetchTaskList();
                    }
                })
                .cancelable(false);


        // Spinner adapters are attached after the dialog is built and shown, so each open starts
        // from these fresh lists.
        filter_dialog = builder.build();
        filter_dialog.show();

        Spinner spinner_sort_by = (Spinner) filter_dialog.findViewById(R.id.sort_by);

        // These labels must keep the "new to old" text, because fetchTaskList picks desc by
        // looking for that substring.
        ArrayList<String> sort_by_list_data = new ArrayList<String>();
        sort_by_list_data.add("Due Date (new to old)");
        sort_by_list_data.add("Due Date (old to new)");


        final ArrayAdapter<String> arrayAdapter_sortby = new ArrayAdapter<String>
                (context, android.R.layout.simple_spinner_item, sort_by_list_data);
        arrayAdapter_sortby.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_sort_by.setAdapter(arrayAdapter_sortby);

        // Restores the previous choice by matching label text, e.g. "Due Date (old to new)" gives
        // position 1.
        if (sortby_value_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_sortby.getPosition(sortby_value_selectedvalue);
            spinner_sort_by.setSelection(spinnerPosition);
        }

        final EditText FromDate = (EditText) filter_dialog.findViewById(R.id.FromDate);
        // Tapping the field opens a date picker that starts on today's date.
        FromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The dd-MM-yyyy text written here is what Apply stores and sends as
                        // FilterDateFrom.
                        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                        FromDate.setText("" + sdf_temp.format(calendar.getTime()));


                        if (view != null) {
                            view.dismiss();

                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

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
                // Labels the cancel button "Clear" to match the listener above, which empties the
                // field.
                datePickerDialog.setCancelText("Clear");
                // Shown through the activity's framework fragment manager, as this picker's show
                // call requires.
                datePickerDialog.show(activity.getFragmentManager(), "Date Picker");

            }
        });

        // Restores the last applied From date, which may be "".
        if (FromDate_selectedvalue != null) {
            FromDate.setText(FromDate_selectedvalue);
        }

        final EditText ToDate = (EditText) filter_dialog.findViewById(R.id.ToDate);
        // Same picker flow as From, but writes the ToDate field that Apply sends as FilterDateTo.
        ToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                        ToDate.setText("" + sdf_temp.format(calendar.getTime()));

                        if (view != null) {
                            view.dismiss();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // cancelling the picker clears the date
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
        // Restores the last applied To date, which may be "".
        if (ToDate_value_selectedvalue != null) {
            ToDate.setText(ToDate_value_selectedvalue);
        }


        // "All" comes first so that it is the default selection; each other label is sent verbatim
        // as Status.
        Spinner spinner_Status_list = (Spinner) filter_dialog.findViewById(R.id.spinner_Status_list);
        ArrayList<String> Status_list_data = new ArrayList<String>();
        Status_list_data.add("All");
        Status_list_data.add("Not Started Yet");
        Status_list_data.add("Deferred");
        Status_list_data.add("In Progress");
        Status_list_data.add("Completed");
        Status_list_data.add("Waiting for input");

        final ArrayAdapter<String> arrayAdapter_status_list = new ArrayAdapter<String>
                (context, android.R.layout.simple_spinner_item, Status_list_data);
        arrayAdapter_status_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Status_list.setAdapter(arrayAdapter_status_list);


        // Restores the stored status by label text, e.g. "Completed" gives position 4.
        if (status_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_status_list.getPosition(status_selectedvalue);
            spinner_Status_list.setSelection(spinnerPosition);
        }

        // "All" sends no Priority key; each other label is sent verbatim.
        Spinner spinner_Priority_list = (Spinner) filter_dialog.findViewById(R.id.spinner_Priority_list);
        ArrayList<String> Priority_list_data = new ArrayList<String>();
        Priority_list_data.add("All");
        Priority_list_data.add("High");
        Priority_list_data.add("Highest");
        Priority_list_data.add("Low");
        Priority_list_data.add("Lowest");
        Priority_list_data.add("Normal");

        final ArrayAdapter<String> arrayAdapter_priority_list = new ArrayAdapter<String>
                (context, android.R.layout.simple_spinner_item, Priority_list_data);
        arrayAdapter_priority_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Priority_list.setAdapter(arrayAdapter_priority_list);

        // Restores the stored priority by label text, e.g. "Normal" gives position 5.
        if (Priority_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_priority_list.getPosition(Priority_selectedvalue);
            spinner_Priority_list.setSelection(spinnerPosition);
        }

    }


}
