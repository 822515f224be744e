/*
 * Shows the opportunities linked to one contact in a list, with buttons to add an opportunity and
 * to filter and sort the list, all fetched from the server. onCreateView inflates the layout,
 * initLayout binds the adapter to the static ListItems and logic wires the buttons; each onResume
 * then reloads both the opportunity list and the pick-list data. The filter dialog builds its
 * spinners from the stored pick-list JSON, and on Apply writes the chosen values into static
 * fields that fetchOpportunityList reads to build its request. The static contacts field must be
 * set before the fragment resumes, since onResume and Apply both read its UUID. Because the filter
 * fields are static, a chosen filter stays in effect for later instances of this fragment.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.OpportunityFull;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.PickListService;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.Opportunity.AddNewOpportunity;
import com.brarevik.dialerfilter.ui.Opportunity.OpportunityAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class OpportunityFragment extends Fragment {

    /**
     * The adapter holds this same list object, so loadDataIntoListAdapter refills it in place
     * rather than replacing it; initLayout swaps in a fresh list and adapter each time a view is
     * created.
     */
    public static ArrayList<OpportunityFull> ListItems = new ArrayList<>();
    /**
     * Static so that the static loadDataIntoListAdapter can notify it; it is null until initLayout
     * has run.
     */
    public static OpportunityAdapter adapter;
    /**
     * Filter state, null until the first Apply; the dialog reads these to preselect its controls
     * and fetchOpportunityList reads them to build its request.
     */
    private static String sortby_value_selectedvalue = null;
    private static String stage_selectedvalue = null;
    private static String OppType_selectedvalue = null;
    private static String LeadSource_selectedvalue = null;
    private static String FromDate_selectedvalue = null;
    private static String ToDate_value_selectedvalue = null;
    FloatingActionButton fabAddOpportunity;
    com.github.clans.fab.FloatingActionButton filter_list;
    RecyclerView recyclerView;
    FloatingActionButton floatingActionButton;
    TextView empty_list_view;
    MaterialDialog filter_dialog = null;
    /**
     * Has to be set by the caller before the fragment resumes; addNewOpportunity also hands it on
     * to AddNewOpportunity.
     */
    public static Contacts contacts;
    private final int REQ_CODE = 100;
    private Context context;
    private Activity activity;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Raw JSON text of the latest pick-list response; it stays null until the first response
     * arrives, and showFilter parses it again each time the dialog opens.
     */
    private static String PickListJsonData = null;

    public OpportunityFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_opportunity, viewGroup, false);
        context = getContext();
        activity = getActivity();
        initLayout(fragmentView);
        logic();
        return fragmentView;
    }

    public void initLayout(View fragmentView) {

        fabAddOpportunity = fragmentView.findViewById(R.id.fab_add_opportunity);
        filter_list = fragmentView.findViewById(R.id.filter_list);
        recyclerView = fragmentView.findViewById(R.id.list_recyclerView);
        shimmerFrameLayout = fragmentView.findViewById(R.id.shimmer_view_container);

        empty_list_view = fragmentView.findViewById(R.id.empty_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        ListItems = new ArrayList<>();
        // The adapter gets the same ListItems object that loadDataIntoListAdapter later clears and
        // refills.
        adapter = new OpportunityAdapter(context, activity, ListItems,true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only a full-data change reaches onChanged, so the empty-list label is updated after
        // notifyDataSetChanged but not after per-item notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A null list counts as empty and shows the label.
                int count = 0;
                if (ListItems != null) {
                    count = ListItems.size();
                }
                if (count <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from AddNewOpportunity, so the list is
        // reloaded with the current filters each time the fragment comes back.
        fetchOpportunityList(contacts.getUUID());
        // The pick list is refreshed in the background; if the filter dialog opens before the
        // first response, PickListJsonData is still null.
        fetchPickList();
    }

    public void logic() {
        fabAddOpportunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewOpportunity();
            }
        });

        filter_list.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               showFilter(context, activity, "Filter");
                                           }
                                       }
        );
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the contact id plus any active filters, and on an HTTP 200 with ResponseCode "1"
     * replaces the list with the parsed "List" array. A 200 with any other code shows a toast and
     * empties the list, while a non-200 status shows a toast and leaves the earlier items on
     * screen.
     */
    public void fetchOpportunityList(final String UUID) {

        // The shimmer is hidden once the response arrives, after the list has been loaded on 200.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                Timber.i("jsonResponse :%s", json);
                switch (statusCode) {
                    case 200: {

                        String ResponseCode = null;
                        try {
                            // A missing or non-string ResponseCode throws here and is swallowed,
                            // which leaves the value null.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {

                        }
                        // A switch on a null String throws, so null becomes "" and falls into the
                        // default branch.
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        // Stays null unless the code is "1"; a null list handed to
                        // loadDataIntoListAdapter clears the display.
                        ArrayList<OpportunityFull> ItemList = null;
                        switch (ResponseCode) {
                            case "1": {

                                // Reads the "List" array from the whole response and casts it to
                                // an ArrayList of OpportunityFull.
                                ItemList = (ArrayList<OpportunityFull>) JSONUtil.parseJsonArrayList("List", OpportunityFull.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                            }
                            break;
                            default: {
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        // Runs on both branches of the 200 case, so a rejected response still
                        // clears the old items before the shimmer stops.
                        loadDataIntoListAdapter(ItemList);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                    }
                    break;
                    default: {
                        // On a non-200 status the list is not touched, and the shimmer is stopped
                        // here instead.
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                    }
                    break;
                }

            }
        };

        RequestParams req = new RequestParams();
        UserService userService = new UserService();
        String userId = userService.getUserId(context);
        req.put("OwnerUserId", "" + userId);
        // Each pick-list filter is sent only when it is non-null, non-empty and not "All", the
        // entry showFilter puts at index 0 of every spinner to stand for no filter.
        if (stage_selectedvalue != null && !stage_selectedvalue.isEmpty() && !stage_selectedvalue.equals("All"))
            req.put("Stage", "" + stage_selectedvalue);
        if (OppType_selectedvalue != null && !OppType_selectedvalue.isEmpty() && !OppType_selectedvalue.equals("All"))
            req.put("OpportunityType", "" + OppType_selectedvalue);
        if (LeadSource_selectedvalue != null && !LeadSource_selectedvalue.isEmpty() && !LeadSource_selectedvalue.equals("All"))
            req.put("LeadSource", "" + LeadSource_selectedvalue);
        req.put("ContactId", "" + UUID);
        // Dates hold the dd-MM-yyyy text from the picker; an empty field, from never picking or
        // pressing Clear, leaves the parameter out.
        if (FromDate_selectedvalue != null && !FromDate_selectedvalue.isEmpty())
            req.put("FilterDateFrom", FromDate_selectedvalue);
        if (ToDate_value_selectedvalue != null && !ToDate_value_selectedvalue.isEmpty())
            req.put("FilterDateTo", ToDate_value_selectedvalue);
        // The sort column is fixed; only the direction below depends on the filter.
        req.put("OrderByColumn", "ClosingDate");
        // Any sort label containing "new to old" sends OrderBy=desc. Every other label, and null
        // before any filter was applied, sends asc. For example, "Closing Date (new to old)" gives
        // desc.
        if (sortby_value_selectedvalue != null && sortby_value_selectedvalue.contains("new to old")) {
            req.put("OrderBy", "desc");
        } else {
            req.put("OrderBy", "asc");
        }


        Timber.i("FetchOpportunityList : %s", req);
        requestGetLeadList.fetchDataFromServer(context, "android/associate/opportunity/getOpportunityList", "Loading...", req, true);
    }

    /**
     * Static, and it needs initLayout to have run first because it calls the static adapter. Null
     * input just clears the list. Otherwise the list is cleared and refilled so the adapter keeps
     * the same list object.
     */
    public static void loadDataIntoListAdapter(List<OpportunityFull> ItemList) {
        if (ItemList == null)
            ListItems.clear();
        else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        // Fires the observer's onChanged, which shows or hides the empty-list label.
        adapter.notifyDataSetChanged();
    }

    public void addNewOpportunity() {
        // The contact reaches the next screen through a static field on AddNewOpportunity; the
        // intent extra only marks the opportunity as belonging to a contact.
        AddNewOpportunity.SelectedContact = contacts;
        Intent intent = new Intent(context, AddNewOpportunity.class);
        intent.putExtra("IsContactOpportunity", true);
        startActivity(intent);
    }

    /**
     * Builds and shows a dialog that cannot be cancelled from outside, so only Apply or Cancel
     * close it. It then fills the sort, stage, type and lead-source spinners and the two date
     * fields, preselecting any values saved by an earlier Apply.
     */
    public void showFilter(Context context, final Activity activity, String title) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .customView(R.layout.filter_opportunity_view, true)
                .positiveText("Apply")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // Apply reads whatever each spinner currently shows and each date field's
                        // text; Cancel leaves every stored filter as it was.
                        Spinner sort_by_spinner = (Spinner) dialog.findViewById(R.id.sort_by);
                        String sortby_value = (String) sort_by_spinner.getSelectedItem();


                        Spinner spinner_Stage_list = (Spinner) dialog.findViewById(R.id.spinner_Stage_list);
                        String stage = (String) spinner_Stage_list.getSelectedItem();

                        Spinner spinner_OppType_list = (Spinner) dialog.findViewById(R.id.spinner_Type_list);
                        String OppType = (String) spinner_OppType_list.getSelectedItem();


                        Spinner spinner_LeadSource_list = (Spinner) dialog.findViewById(R.id.spinner_LeadSource_list);
                        String LeadSource = (String) spinner_LeadSource_list.getSelectedItem();


                        final EditText FromDate = (EditText) dialog.findViewById(R.id.FromDate);
                        final EditText ToDate = (EditText) dialog.findViewById(R.id.ToDate);

                        // The stored filters are replaced as a whole and then used at once for a
                        // new fetch for the same contact.
                        sortby_value_selectedvalue = sortby_value;
                        stage_selectedvalue = stage;
                        OppType_selectedvalue = OppType;
                        LeadSource_selectedvalue = LeadSource;
                        FromDate_selectedvalue = FromDate.getText().toString();
                        ToDate_value_selectedvalue = ToDate.getText().toString();
                        fetchOpportunityList(contacts.getUUID());
                    }
                })
                .cancelable(false);
        filter_dialog = builder.build();
        filter_dialog.show();

        // The sort choices are fixed labels; fetchOpportunityList matches on the "new to old"
        // text, so changing these labels changes the sort direction sent.
        Spinner spinner_sort_by = (Spinner) filter_dialog.findViewById(R.id.sort_by);
        ArrayList<String> sort_by_list_data = new ArrayList<>();
        sort_by_list_data.add("Closing Date (new to old)");
        sort_by_list_data.add("Closing Date (old to new)");
        ArrayAdapter<String> arrayAdapter_sortby = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sort_by_list_data);
        arrayAdapter_sortby.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_sort_by.setAdapter(arrayAdapter_sortby);
        if (sortby_value_selectedvalue != null) {
            // The previous choice is found by matching its label text against the adapter's items.
            int spinnerPosition = arrayAdapter_sortby.getPosition(sortby_value_selectedvalue);
            spinner_sort_by.setSelection(spinnerPosition);
        }

        // Tapping the field opens a picker that starts at today's date, whatever the field already
        // holds.
        final EditText FromDate = (EditText) filter_dialog.findViewById(R.id.FromDate);
        FromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        // newDate starts at the current time, but only its day, month and year are
                        // formatted. monthOfYear is zero-based like Calendar.MONTH, so January
                        // arrives as 0 and prints as "01".
                        Calendar newDate = Calendar.getInstance();

                        newDate.set(Calendar.YEAR, year);
                        newDate.set(Calendar.MONTH, monthOfYear);
                        newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // This dd-MM-yyyy text is sent unchanged as FilterDateFrom.
                        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                        FromDate.setText("" + sdf_temp.format(newDate.getTime()));

                        if (view != null) {
                            view.dismiss();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // Cancelling the picker clears the date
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
                // The cancel button is labelled Clear because the cancel listener above empties
                // the field.
                datePickerDialog.setCancelText("Clear");

                // Shown through the activity's platform fragment manager, the one this picker's
                // show method takes.
                datePickerDialog.show(activity.getFragmentManager(), "Date Picker");
            }
        });
        // Restores the date from the last Apply, which may be an empty string.
        if (FromDate_selectedvalue != null) {
            FromDate.setText(FromDate_selectedvalue);
        }

        // Works like the From field, and its text is sent as FilterDateTo.
        final EditText ToDate = (EditText) filter_dialog.findViewById(R.id.ToDate);
        ToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar newDate = Calendar.getInstance();

                        newDate.set(Calendar.YEAR, year);
                        newDate.set(Calendar.MONTH, monthOfYear);
                        newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Same dd-MM-yyyy format as the From field.
                        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                        ToDate.setText("" + sdf_temp.format(newDate.getTime()));

                        if (view != null) {
                            view.dismiss();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                // Cancelling the picker clears the date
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

        // Restores the To date from the last Apply.
        if (ToDate_value_selectedvalue != null) {
            ToDate.setText(ToDate_value_selectedvalue);
        }

        Spinner spinner_Stage_list = (Spinner) filter_dialog.findViewById(R.id.spinner_Stage_list);
        // The stage options are parsed again from the stored pick-list JSON each time, and "All"
        // goes first so that choosing it turns the stage filter off.
        ArrayList<String> Stage_list_data = PickListService.getPickList(PickListJsonData, "Opportunity_Stage");
        if (Stage_list_data != null)
            Stage_list_data.add(0, "All");

        ArrayAdapter<String> arrayAdapter_stage_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, Stage_list_data);
        arrayAdapter_stage_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Stage_list.setAdapter(arrayAdapter_stage_list);
        // Preselects the saved stage by matching its text.
        if (stage_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_stage_list.getPosition(stage_selectedvalue);
            spinner_Stage_list.setSelection(spinnerPosition);
        }

        Spinner spinner_Type_list = (Spinner) filter_dialog.findViewById(R.id.spinner_Type_list);
        // Built the same way as the stage list, from the "Opportunity_Type" field.
        ArrayList<String> OppType_list_data = PickListService.getPickList(PickListJsonData, "Opportunity_Type");
        if (OppType_list_data != null)
            OppType_list_data.add(0, "All");
        ArrayAdapter<String> arrayAdapter_type_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, OppType_list_data);
        arrayAdapter_type_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_Type_list.setAdapter(arrayAdapter_type_list);
        if (OppType_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_type_list.getPosition(OppType_selectedvalue);
            spinner_Type_list.setSelection(spinnerPosition);
        }

        Spinner spinner_LeadSource_list = (Spinner) filter_dialog.findViewById(R.id.spinner_LeadSource_list);
        // Built the same way from the "Opportunity_LeadSource" field.
        ArrayList<String> LeadSource_list_data = PickListService.getPickList(PickListJsonData, "Opportunity_LeadSource");
        if (LeadSource_list_data != null)
            LeadSource_list_data.add(0, "All");
        ArrayAdapter<String> arrayAdapter_leadsource_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, LeadSource_list_data);
        arrayAdapter_leadsource_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_LeadSource_list.setAdapter(arrayAdapter_leadsource_list);
        if (LeadSource_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_leadsource_list.getPosition(LeadSource_selectedvalue);
            spinner_LeadSource_list.setSelection(spinnerPosition);
        }
    }

    /**
     * Asks for five pick-list fields in one request; this class reads only stage, type and lead
     * source from the result.
     */
    public void fetchPickList() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                Timber.i("jsonResponse :%s", json);
                if (json != null) {
                    // Any non-null response is stored whatever its status code, replacing earlier
                    // data; a null response keeps what was there.
                    OpportunityFragment.PickListJsonData = json.toString();
                }
            }
        };
        RequestParams req = new RequestParams();
        req.put("PickListByFieldName", "Opportunity_Type,Opportunity_Stage,Opportunity_Currency,Opportunity_LeadSource,Opportunity_Product");
        requestGetLeadList.fetchDataFromServer(context, "android/associate/picklist/getPickList", "Loading...", req, true);
    }

}
