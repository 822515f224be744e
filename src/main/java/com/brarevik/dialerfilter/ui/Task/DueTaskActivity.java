/*
 * Lists the signed-in user's due open tasks, fetched from the server, and offers a dialog to
 * filter and order them. Each onResume calls fetchTaskList, which builds request parameters from
 * the stored filter choices. A 200 reply with ResponseCode "1" flows into loadDataIntoListAdapter,
 * and its change notice lets the adapter observer show or hide the empty-list text. The filter
 * dialog's Apply button writes the chosen values into static fields and fetches again. Context,
 * views, adapter, list and filters are static, so fetchTaskList works only after onCreate and
 * initLayout have set them, and the filter choices carry over to later instances in the same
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

/**
 * Screen with an up arrow in the action bar; back and any menu item both just finish it.
 */
public class DueTaskActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate so the static fetch and load methods can reach it for
     * toasts, the user id and the request.
     */
    private static Context context;
    private static Activity activity;
    TextView empty_list_view;

    RecyclerView recyclerView;
    /**
     * Static so the static loadDataIntoListAdapter can notify it after a reply; replaced on each
     * onCreate.
     */
    public static MyTaskAdapter adapter;

    /**
     * Set by initLayout; fetchTaskList starts and shows it before each request and stops and hides
     * it once any reply arrives.
     */
    private static ShimmerFrameLayout shimmerFrameLayout;

    /**
     * Replaced in onCreate before the adapter is built and afterwards only cleared and refilled in
     * place, so this field keeps pointing at the list handed to the adapter.
     */
    public static ArrayList<TaskFull> ListItems = new ArrayList<TaskFull>();

    com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton;
    FloatingActionButton filter_list;

    /**
     * Filter choices last applied from the dialog, null until the first Apply. fetchTaskList reads
     * them to build the request, and showFilter reads them to preselect the dialog's controls.
     */
    private static String sortby_value_selectedvalue=null;
    private static String status_selectedvalue=null;
    private static String Priority_selectedvalue=null;
    private static String FromDate_selectedvalue=null;
    private static String ToDate_value_selectedvalue=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Due Task");

        setContentView(R.layout.activity_my_task);

        // Stored before anything can call fetchTaskList, which reads these statics for its toasts,
        // user id and request.
        context = this;
        activity = this;

        initLayout();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView)findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // A fresh list on every creation, so rows left from an earlier instance are not shown.
        ListItems = new ArrayList<TaskFull>();

        adapter = new MyTaskAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //Register AdapterDataObserver
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged fires on notifyDataSetChanged, which loadDataIntoListAdapter calls
                // after every 200 reply, so the empty text follows each reload; a null list counts
                // as empty.
                int listSize = 0;
                if(ListItems != null){
                    listSize = ListItems.size();
                }
                if(listSize <= 0){
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                }
                else{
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
            public void onClick(View v) {
                openFilterDialogBox();
            }
        });

        EditTask.SelectedContact=null;
        adapter.ShowContactLabel=true;
    }

    /**
     * Must run before the listeners in onCreate are set, since it assigns the buttons and the
     * empty-list view they use.
     */
    public void initLayout() {
        shimmerFrameLayout = (ShimmerFrameLayout)findViewById(R.id.shimmer_view_container);

        empty_list_view=(TextView)findViewById(R.id.empty_list_view);
        floatingActionButton=(com.google.android.material.floatingactionbutton.FloatingActionButton)findViewById(R.id.fab_add_task);
        filter_list=(FloatingActionButton)findViewById(R.id.filter_list);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Hamburger Menu at Top Left Click
        int id = item.getItemId();
        // Every menu item closes the screen, the up arrow included, since the item id is not
        // checked.
        finish();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here also reloads the list after returning from AddNewTask or any other screen.
        fetchTaskList();
    }

    public static void fetchTaskList() {

        // Shown before the request is sent; each branch of the reply handler stops and hides it
        // again.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int returnStatus, JSONObject jsonResponse) {
                Timber.i("jsonResponse :%s", jsonResponse);

                switch (returnStatus) {
                    // Only a 200 reply reloads the list. Other statuses just toast, stop and hide
                    // the shimmer, and leave the list as it was.
                    case 200:
                        String code = null;
                        try {
                            // A missing ResponseCode throws; the exception is swallowed and code
                            // stays null, then becomes "" below, which falls to the default
                            // branch.
                            code = jsonResponse.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (code == null) {
                            code = "";
                        }
                        ArrayList<TaskFull> ItemList = null;
                        switch (code) {
                            case "1":
                                // Parses the reply's "List" array into TaskFull objects; only
                                // ResponseCode "1" gets here.
                                ItemList = (ArrayList<TaskFull>) JSONUtil.parseJsonArrayList("List", TaskFull.class, jsonResponse.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                // This toast shows the HTTP status, so for a 200 reply with
                                // another code it reads "Failed :200".
                                Toast.makeText(context, "Failed :" + returnStatus, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // ItemList is still null when the code was not "1", so that case empties
                        // the list instead of keeping the old rows.
                        loadDataIntoListAdapter(ItemList);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + returnStatus, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };

        RequestParams req;
        req = new RequestParams();
        UserService userService = new UserService();
        String userId = userService.getUserId(context);
        req.put("OwnerUserId", "" + userId);

        //add filters
        if(status_selectedvalue != null && !status_selectedvalue.isEmpty() && !status_selectedvalue.equals("All")){
            // Reached only for a real status; "All", empty and null skip the parameter, so no
            // status filter applies.
            req.put("Status", "" + status_selectedvalue);
        }
        if(Priority_selectedvalue != null && !Priority_selectedvalue.isEmpty() && !Priority_selectedvalue.equals("All")){
            // Same rule as status: "All", empty and null send no Priority.
            req.put("Priority", "" + Priority_selectedvalue);
        }

        // Dates go as the dialog wrote them, in dd-MM-yyyy form; an empty field, as after Clear,
        // sends nothing.
        if (FromDate_selectedvalue != null && !FromDate_selectedvalue.isEmpty())
            req.put("FilterDateFrom", FromDate_selectedvalue);
        if (ToDate_value_selectedvalue != null && !ToDate_value_selectedvalue.isEmpty())
            req.put("FilterDateTo", ToDate_value_selectedvalue);
        // Sorting is always by due date; only the direction below varies.
        req.put("OrderByColumn", "DueDate");

        // The order is picked by substring match on the labels added in showFilter. Only a label
        // containing "new to old" sends desc; anything else, including no choice yet, sends asc.
        if(sortby_value_selectedvalue != null && sortby_value_selectedvalue.contains("new to old")){
            req.put("OrderBy", "desc");
        }
        else{
            req.put("OrderBy", "asc");
        }

        // Relative path; the base address and how the call is sent are left to GenericRequest.
        String url = "android/associate/task/getDueOpenTaskList";

        // The reply arrives later through updateUResponse above, not as a return value.
        requestGetLeadList.fetchDataFromServer(context, url, "Loading...", req, true);
    }
    /**
     * Null from a failed reply clears the list; otherwise the old rows are replaced by the new
     * items. Either way notifyDataSetChanged reruns the empty-view observer set in onCreate.
     */
    public static void loadDataIntoListAdapter(List<TaskFull> ItemList){
        //fill the list
        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();

            ListItems.addAll(ItemList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the add-task screen; onResume refetches the list when the user comes back.
     */
    public void addNewTask(){
        Intent intent = new Intent(context, AddNewTask.class);
        startActivity(intent);
    }
    public void openFilterDialogBox(){
        String title="Filter";
        showFilter(context, activity,  title);
    }

    /**
     * Holds the dialog built by the latest showFilter call; each opening builds a new one.
     */
    MaterialDialog filter_dialog=null;
    /**
     * Builds and shows the filter dialog, then fills its spinners and date fields and preselects
     * the last applied values. The context and activity parameters shadow the static fields of the
     * same names.
     */
    public void showFilter(Context context, Activity activity,  String title) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                .title(title)
                .customView(R.layout.filter_task_view, true)
                .positiveText("Apply")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The spinner items are the Strings added further down, so these casts
                        // hold.
                        Spinner sort_by_spinner = (Spinner)dialog.findViewById(R.id.sort_by);
                        String sortby_value = (String) sort_by_spinner.getSelectedItem();

                        //get Status
                        Spinner spinner_Status_list = (Spinner)dialog.findViewById(R.id.spinner_Status_list);
                        String status = (String) spinner_Status_list.getSelectedItem();

                        //get Priority
                        Spinner spinner_Priority_list = (Spinner)dialog.findViewById(R.id.spinner_Priority_list);
                        String Priority = (String) spinner_Priority_list.getSelectedItem();

                        //get From Date
                        EditText FromDate = (EditText)dialog.findViewById(R.id.FromDate);
                        //get To Date
                        EditText ToDate = (EditText)dialog.findViewById(R.id.ToDate);

                        //save data
                        sortby_value_selectedvalue=sortby_value;

                        status_selectedvalue = status;

                        Priority_selectedvalue = Priority;

                        // Holds "" when the date was never set or was cleared, and fetchTaskList
                        // then skips it.
                        FromDate_selectedvalue = FromDate.getText().toString();

                        ToDate_value_selectedvalue = ToDate.getText().toString();

                        //refresh list
                        fetchTaskList();
                    }
                })
                .cancelable(false);
        // With cancelable false, touching outside or pressing back does not close it, so only
        // Apply or Cancel ends the dialog; Cancel keeps the stored filters as they were.
        filter_dialog = dialog.build();

        // The controls are filled in after showing; Apply later reads them back from this same
        // dialog.
        filter_dialog.show();

        //Sort By Spinner List
        Spinner spinner_sort_by = (Spinner)filter_dialog.findViewById(R.id.sort_by);
        //Creating the ArrayAdapter instance having the sort options
        ArrayList<String> sort_by_list_data = new ArrayList<>();
        // These labels must keep the "new to old" text that fetchTaskList matches on. They must
        // also equal the stored value exactly, or the saved selection is not found again.
        sort_by_list_data.add("Due Date (new to old)");
        sort_by_list_data.add("Due Date (old to new)");

        ArrayAdapter arrayAdapter_sortby = new ArrayAdapter(context,android.R.layout.simple_spinner_item,sort_by_list_data);
        arrayAdapter_sortby.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_sort_by.setAdapter(arrayAdapter_sortby);
        //set the previous selected value
        if( sortby_value_selectedvalue != null) {
            // ArrayAdapter.getPosition returns the index of an equal string, for example 1 for
            // "Due Date (old to new)".
            int spinnerPosition = arrayAdapter_sortby.getPosition(sortby_value_selectedvalue);
            spinner_sort_by.setSelection(spinnerPosition);
        }

        //From Date
        final EditText FromDate= (EditText)filter_dialog.findViewById(R.id.FromDate);
        // Tapping the field opens a date picker that starts on today's date, not on the date
        // already in the field.
        FromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar calendar=Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                                FromDate.setText(""+sdf_temp.format(calendar.getTime()));
                                if(view!=null) {
                                    view.dismiss();
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {@Override
                public void onCancel(DialogInterface dialogInterface) {
                    // The picker's cancel button is labelled "Clear" below, so cancelling empties
                    // the field and drops that date bound.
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
                // Shown through the platform fragment manager of the activity passed to
                // showFilter.
                datePickerDialog.show(activity.getFragmentManager(), "Date Picker");
            }
        });
        //set the previous selected value
        if( FromDate_selectedvalue != null) {
            // Restores the last applied date, which may be "" after a Clear.
            FromDate.setText(FromDate_selectedvalue);
        }

        //To Date
        final EditText ToDate= (EditText)filter_dialog.findViewById(R.id.ToDate);
        // Works the same way as the From field, but writes into ToDate.
        ToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar calendar=Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                                ToDate.setText(""+sdf_temp.format(calendar.getTime()));
                                if(view!=null) {
                                    view.dismiss();
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {@Override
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
        //set the previous selected value
        if( ToDate_value_selectedvalue != null) {
            ToDate.setText(ToDate_value_selectedvalue);
        }

        //Status Spinner
        Spinner spinner_Status_list = (Spinner)filter_dialog.findViewById(R.id.spinner_Status_list);
        //Creating the ArrayAdapter instance having the Task Status list
        ArrayList<String> Status_list_data = new ArrayList<>();
        // "All" comes first, so it is the selection when nothing is stored, and fetchTaskList
        // treats it as no status filter.
        Status_list_data.add("All");
        Status_list_data.add("Not Started Yet");
        Status_list_data.add("Deferred");
        Status_list_data.add("In Progress");
        Status_list_data.add("Waiting for input");

        ArrayAdapter arrayAdapter_status_list = new ArrayAdapter(context,android.R.layout.simple_spinner_item,Status_list_data);
        arrayAdapter_status_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Status_list.setAdapter(arrayAdapter_status_list);
        //set the previous selected value
        if( status_selectedvalue != null) {
            // The stored status only ever comes from this spinner's selected item, so its index is
            // found here.
            int spinnerPosition = arrayAdapter_status_list.getPosition(status_selectedvalue);
            spinner_Status_list.setSelection(spinnerPosition);
        }

        //Priority Spinner
        Spinner spinner_Priority_list = (Spinner)filter_dialog.findViewById(R.id.spinner_Priority_list);
        //Creating the ArrayAdapter instance having the Task Priority list
        ArrayList<String> Priority_list_data = new ArrayList<>();
        // Same scheme as status: "All" means no priority filter and is the default selection.
        Priority_list_data.add("All");
        Priority_list_data.add("High");
        Priority_list_data.add("Highest");
        Priority_list_data.add("Low");
        Priority_list_data.add("Lowest");
        Priority_list_data.add("Normal");

        ArrayAdapter arrayAdapter_priority_list = new ArrayAdapter(context,android.R.layout.simple_spinner_item,Priority_list_data);
        arrayAdapter_priority_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Priority_list.setAdapter(arrayAdapter_priority_list);
        //set the previous selected value
        if( Priority_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_priority_list.getPosition(Priority_selectedvalue);
            spinner_Priority_list.setSelection(spinnerPosition);
        }
    }
}
