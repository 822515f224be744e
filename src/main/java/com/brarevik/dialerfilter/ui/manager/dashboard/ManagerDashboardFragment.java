/*
 * Shows a manager's dashboard of call counters and disposition counts fetched from the server.
 * onCreateView inflates the layout, binds views in initLayout and wires the buttons. onResume then
 * loads today's incoming and outgoing counters, the campaign list and the disposition counts for
 * all campaigns, so each return to the screen refreshes them. Date range buttons and the range
 * picker reload only the counters through showUserDashBoard, while a campaign chosen in the
 * spinner reloads only the disposition list through fetchDispositionWiseCount. Each request's
 * callback checks the HTTP status and the body's ResponseCode before passing the JSON to a method
 * that fills views, and otherwise toasts the HTTP status.
 */
package com.brarevik.dialerfilter.ui.manager.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.DispositionCount;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.manager.kpi.ManagerKpiActivity;
import com.loopj.android.http.RequestParams;
import com.twigsntwines.daterangepicker.DatePickerDialog;
import com.twigsntwines.daterangepicker.DateRangePickedListener;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.bryanderidder.themedtogglebuttongroup.ThemedButton;
import nl.bryanderidder.themedtogglebuttongroup.ThemedToggleButtonGroup;

import org.json.JSONObject;

import timber.log.Timber;

public class ManagerDashboardFragment extends Fragment {
    /**
     * Captured in onCreateView and used by every request, toast and adapter built here; it is null
     * until the view has been created.
     */
    private Context context;
    private Activity activity;

    /**
     * The incoming and outgoing buttons work as a two-way switch: the selected one loses its
     * outline and its panel is shown, while the other panel is hidden.
     */
    BootstrapButton DashboardCounterIncomingToggleButton;
    BootstrapButton DashboardCounterOutgoingToggleButton;
    BootstrapButton KpiToggleButton;

    LinearLayout LinearLayout_Incoming;
    LinearLayout LinearLayout_Outgoing;


    TextView IncomingReceivedCount ;
    TextView IncomingMissedCount ;
    TextView IncomingAnsweredCount ;
    TextView IncomingNotExistInCrmCount ;

    TextView OutgoingAttemptedCount ;
    TextView OutgoingNotConnectedCount ;
    TextView OutgoingConnectedCount ;
    TextView OutgoingNotExistInCrmCount ;

    ThemedToggleButtonGroup DateRangeToggleGroup;
    ThemedButton TodayToggleButton;
    ThemedButton customdaterangebtn;
    ThemedButton btn2;
    ThemedButton btn3;


    AppCompatSpinner CampaignSpinner;
    /**
     * CampaignSpinnerList holds the names the spinner shows, and CampaignList holds the matching
     * Campaign objects, index for index, so a spinner position can be looked up in CampaignList.
     */
    ArrayList<String> CampaignSpinnerList = new ArrayList<>();
    ArrayAdapter<String> CampaignSpinnerArrayAdapter;
    ArrayList<Campaign> CampaignList = new ArrayList<>();
    Campaign SelectedCampaign = null;


    RecyclerView recyclerView;
    /**
     * Static, so every instance shares it; initLayout replaces both the list and the adapter each
     * time a view is built, and loadDispositionChartList then refills this list in place.
     */
    public static ArrayList<DispositionCount> DispositionWiseListItems = new ArrayList();
    public static ManagerDispositionChartListAdapter adapter;


    /**
     * Non-null while the range picker is open. showDateRangePickerDialogBox refuses to open a
     * second dialog while it is set, and the pick listener clears it.
     */
    DatePickerDialog datePickerDialog = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frm_manager_dashboard, container, false);

        //Get Current Context Activity
        this.context = getContext();
        // Must be set before initLayout, which hands context and activity to the layout manager
        // and the adapter.
        this.activity = getActivity();

        // Binds every view field; the listeners below dereference those fields, so this must run
        // first.
        initLayout(rootView);

        /*Handling Dashboard Counter Toggle Button Incoming Click start*/
        DashboardCounterIncomingToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardCounterIncomingToggleButton.setShowOutline(false);
                DashboardCounterOutgoingToggleButton.setShowOutline(true);

                LinearLayout_Incoming.setVisibility(View.VISIBLE);
                LinearLayout_Outgoing.setVisibility(View.GONE);
            }
        });
        /*Handling Dashboard Counter Toggle Button Incoming Click End*/


        /*Handling Dashboard Counter Toggle Button Outgoing Click start*/
        DashboardCounterOutgoingToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashboardCounterIncomingToggleButton.setShowOutline(true);
                DashboardCounterOutgoingToggleButton.setShowOutline(false);

                LinearLayout_Incoming.setVisibility(View.GONE);
                LinearLayout_Outgoing.setVisibility(View.VISIBLE);
            }
        });
        /*Handling Dashboard Counter Toggle Button Outgoing Click End*/

        KpiToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the KPI screen; when the user comes back, onResume runs again and reloads
                // this dashboard.
                startActivity(new Intent(context, ManagerKpiActivity.class));
            }
        });

        /*Handling Date Range Toggle Button Click start*/
        DateRangeToggleGroup.setOnSelectListener(v -> {
            // Every selection passes its label here, including the custom range button's.
            // changeDateRange ignores labels other than 1D, 7D and 30D, so the custom button acts
            // only through its own click listener. The lambda returns null because the library's
            // listener type requires a return value.
            changeDateRange(v.getText());
            return null;
            });
        // Opens the range picker; once a range is picked, the listener relabels this button and
        // reloads the counters.
        customdaterangebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.i("customdaterangebtn Clicked");

                Calendar calendar= Calendar.getInstance();

                showDateRangePickerDialogBox(calendar);
            }
        });
        /*Handling Date Range Toggle Button Click End*/




        return rootView;
    }

    /*
      Initialize each control and binding them
      ## INPUT PARAMS
        View rootView Root view of the fragment layout
      ## RETURN TYPE void
    */
    public void initLayout(View rootView){
        /*Linking All coontrols into Layout*/
        DashboardCounterIncomingToggleButton = (BootstrapButton) rootView.findViewById(R.id.DashboardCounterIncomingToggleButton);
        DashboardCounterOutgoingToggleButton = (BootstrapButton) rootView.findViewById(R.id.DashboardCounterOutgoingToggleButton);
        KpiToggleButton = (BootstrapButton) rootView.findViewById(R.id.KpiToggleButton);

        LinearLayout_Incoming = (LinearLayout) rootView.findViewById(R.id.LinearLayout_Incoming);
        LinearLayout_Outgoing = (LinearLayout) rootView.findViewById(R.id.LinearLayout_Outgoing);

        IncomingReceivedCount = (TextView) rootView.findViewById(R.id.IncomingReceivedCount);
        IncomingMissedCount = (TextView) rootView.findViewById(R.id.IncomingMissedCount);
        IncomingAnsweredCount = (TextView) rootView.findViewById(R.id.IncomingAnsweredCount);
        IncomingNotExistInCrmCount = (TextView) rootView.findViewById(R.id.IncomingNotExistInCrmCount);

        OutgoingAttemptedCount = (TextView) rootView.findViewById(R.id.OutgoingAttemptedCount);
        OutgoingNotConnectedCount = (TextView) rootView.findViewById(R.id.OutgoingNotConnectedCount);
        OutgoingConnectedCount = (TextView) rootView.findViewById(R.id.OutgoingConnectedCount);
        OutgoingNotExistInCrmCount = (TextView) rootView.findViewById(R.id.OutgoingNotExistInCrmCount);

        DateRangeToggleGroup = (ThemedToggleButtonGroup) rootView.findViewById(R.id.DateRangeToggleGroup);
        TodayToggleButton = (ThemedButton) rootView.findViewById(R.id.TodayToggleButton);
        customdaterangebtn = (ThemedButton) rootView.findViewById(R.id.customdaterangebtn);
        // Initialize each control linking
        CampaignSpinner= (AppCompatSpinner) rootView.findViewById(R.id.CampaignSpinner);
        CampaignSpinner= (AppCompatSpinner) rootView.findViewById(R.id.CampaignSpinner);


        // Shows Today as chosen from the start, which matches onResume loading counters for today
        // only.
        DateRangeToggleGroup.selectButton(TodayToggleButton.getId());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_disposition_list);
        recyclerView.setLayoutManager(layoutManager);

        // A fresh list and adapter for each new view; later data arrives through
        // loadDispositionChartList and notifyDataSetChanged.
        DispositionWiseListItems = new ArrayList<>();
        adapter = new ManagerDispositionChartListAdapter(context, activity, DispositionWiseListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ManagerDashboardFragment.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if(DispositionWiseListItems !=null){
                    DispositionWiseListItems.size();
                }
            }
        });



    }


    @Override
    public void onResume() {
        super.onResume();



        // "All" is sent as KpiUserId in every request this class makes, and here it is also sent
        // as CampId for the first disposition load.
        String KpiUserId = "All";
        Calendar fromdateObj= Calendar.getInstance();
        // Start and end are both today. Every date sent to getKPIDataCounter uses this dd/MM/yyyy
        // form.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String TodayDate = simpleDateFormat.format(fromdateObj.getTime());
        showUserDashBoard(KpiUserId,TodayDate,TodayDate);

        // The three requests are started one after another; nothing here waits for one to finish
        // before starting the next, and each callback fills its own views.
        fetchCampaignList();

        String CampId = "All";
        fetchDispositionWiseCount(KpiUserId,CampId);
    }


    /*
    Description :
          Change date range According to the selected date range button
        ## INPUT PARAMS
        String DateButtonText Selected button's Text
        ## RETURN TYPE void
    */
    public void changeDateRange(String DateButtonText){
        // A null or empty label does nothing, so the counters keep their last values.
        if(DateButtonText == null) return;
        if(DateButtonText.isEmpty()) return;

        String KpiUserId = "All";
        Calendar fromdateObj= Calendar.getInstance();
        Calendar todateObj= Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // The to-date is always today; only the from-date moves back.
        String to_date = simpleDateFormat.format(todateObj.getTime());

        ArrayList<String> PreDefinedDateRangeOption= new ArrayList<String>();
        PreDefinedDateRangeOption.add("1D");
        PreDefinedDateRangeOption.add("7D");
        PreDefinedDateRangeOption.add("30D");
        String PreDefinedDateRange = "";
        // Labels outside this list, such as the custom range button's text, fall through, and no
        // request is sent.
        if(PreDefinedDateRangeOption.contains(DateButtonText)){
            PreDefinedDateRange = DateButtonText;
            switch (PreDefinedDateRange){
                case "1D":
                    // Shifting by zero hours leaves from equal to to, so 1D asks for today alone,
                    // the same as onResume.
                    fromdateObj.add(Calendar.HOUR_OF_DAY,0);
                    String from_date = simpleDateFormat.format(fromdateObj.getTime());
                    showUserDashBoard(KpiUserId,from_date,to_date);
                    break;
                case "7D":
                    // 168 hours is 7 × 24, so the from-date becomes the date seven days before
                    // today; the time of day is dropped by the format.
                    fromdateObj.add(Calendar.HOUR_OF_DAY,-168);
                    from_date = simpleDateFormat.format(fromdateObj.getTime());
                    showUserDashBoard(KpiUserId,from_date,to_date);
                    break;
                case "30D":
                    // 720 hours is 30 × 24, so the from-date becomes the date 30 days back.
                    // Calendar carries the change across month and year boundaries.
                    fromdateObj.add(Calendar.HOUR_OF_DAY,-720);
                    from_date = simpleDateFormat.format(fromdateObj.getTime());
                    showUserDashBoard(KpiUserId,from_date,to_date);
                    break;
            }
        }
    }


    /*
    Description :
          Show Date Range Picker dilog Box.
          Handle the picked date range.
    */
    public void showDateRangePickerDialogBox(Calendar calendar){

        // Stops a second click from stacking another dialog on top of one that is already open.
        if(datePickerDialog!=null) return;

        datePickerDialog = DatePickerDialog.newInstance();
        // Not cancelable, so the dialog closes only through the picker's own controls.
        datePickerDialog.setCancelable(false);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        datePickerDialog.show(fragmentManager,"Date Picker");
        datePickerDialog.setOnDateRangePickedListener(new DateRangePickedListener() {
            @Override
            public void OnDateRangePicked(Calendar fromDate, Calendar todate) {
                // An incomplete range is ignored, and the button text and counters stay as they
                // were.
                if(fromDate == null) return;
                if(todate == null) return;

                String DateRangeButtonText= "";

                // The short ddMMMyy form (day, three-letter month, two-digit year) labels the
                // button as "from To to"; the server gets dd/MM/yyyy below.
                SimpleDateFormat simpleDateFormat_display = new SimpleDateFormat("ddMMMyy");
                DateRangeButtonText =simpleDateFormat_display.format(fromDate.getTime()) + " To " + simpleDateFormat_display.format(todate.getTime());
                customdaterangebtn.setText(DateRangeButtonText);
                // Cleared here so the next click on the custom button can open a new dialog.
                datePickerDialog = null;

                String KpiUserId = "All";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String from_date =simpleDateFormat.format(fromDate.getTime());
                String to_date =simpleDateFormat.format(todate.getTime());

                //sends start and end date, fetches all data in between
                showUserDashBoard(KpiUserId,from_date,to_date);

            }
        });
    }


    /*
   Description :
              fetch KPI details from server and pass it to showDashboardTiles method
              to show in UI
   */
    public void showUserDashBoard(String KpiUserId, String StartDate, String EndDate){
        Timber.i("KPI_DateRange StartDate:%s EndDate:%s",StartDate,EndDate);
        // The callback runs once the server replies; only HTTP 200 with a body ResponseCode of "1"
        // updates the tiles.
        GenericRequest requestGetLeadList = new GenericRequest(){
            @Override
            public void updateUResponse(int responseCode, JSONObject responseJson) {
                switch (responseCode){
                    case HttpURLConnection.HTTP_OK:
                        JSONObject json = responseJson;
                        String ResponseCode= null;
                        // A missing or non-string ResponseCode leaves null, which is turned into
                        // "" because a switch on a null String throws. The empty code then falls
                        // to the failure toast.
                        try {ResponseCode = json.getString("ResponseCode");}
                        catch (Exception e) {}
                        if(ResponseCode==null) ResponseCode="";
                        switch (ResponseCode){
                            case "1"://success
                                showDashboardTiles(json);
                                break;
                            default:
                                // Shows the HTTP status rather than ResponseCode, so a 200 reply
                                // carrying a failing ResponseCode toasts "Failed :200".
                                Toast.makeText(context, "Failed :"+responseCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed :"+responseCode, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };


        RequestParams req = new RequestParams();
        req.add("KpiUserId", KpiUserId);
        req.add("StartDate", StartDate);
        req.add("EndDate", EndDate);

        // GenericRequest receives the path, the "Loading..." text, the params and the flag,
        // performs the call and later invokes updateUResponse with the result.
        requestGetLeadList.fetchDataFromServer(context, "/android/manager/getKPIDataCounter", "Loading...", req ,true);
    }

    /*
    Description :
              set KPI value
    Input
        JSONObject json count value in json format
    */
    public void showDashboardTiles(JSONObject json){
        int IncomingReceivedCount_Value= 0;
        int IncomingMissedCount_value= 0;
        int IncomingAnsweredCount_Value= 0;
        int IncomingNotExistInCrmCount_Value= 0;

        int OutgoingAttemptedCount_Value= 0;
        int OutgoingNotConnectedCount_Value= 0;
        int OutgoingConnectedCount_Value= 0;
        int OutgoingNotExistInCrmCount_Value= 0;

        // A null body shows zero in all eight tiles.
        if(json == null) {
                    IncomingReceivedCount.setText("" + IncomingReceivedCount_Value);
                    IncomingMissedCount.setText("" + IncomingMissedCount_value);
                    IncomingAnsweredCount.setText("" + IncomingAnsweredCount_Value);
                    IncomingNotExistInCrmCount.setText("" + IncomingNotExistInCrmCount_Value);

                    OutgoingAttemptedCount.setText("" + OutgoingAttemptedCount_Value);
                    OutgoingNotConnectedCount.setText("" + OutgoingNotConnectedCount_Value);
                    OutgoingConnectedCount.setText("" + OutgoingConnectedCount_Value);
                    OutgoingNotExistInCrmCount.setText("" + OutgoingNotExistInCrmCount_Value);

            return;
        }
        // getInt throws on the first missing or non-numeric key. The catch swallows it and finally
        // still writes every tile, so values read before the failure are shown and the rest stay
        // 0. Example: with no OutgoingAttemptedCount key, the four incoming counts show real
        // values and all four outgoing tiles show 0.
        try {
            IncomingReceivedCount_Value = json.getInt("IncomingReceivedCount");
            IncomingMissedCount_value = json.getInt("IncomingMissedCount");
            IncomingAnsweredCount_Value = json.getInt("IncomingAnsweredCount");
            IncomingNotExistInCrmCount_Value = json.getInt("IncomingNotExistInCrmCount");

            OutgoingAttemptedCount_Value = json.getInt("OutgoingAttemptedCount");
            OutgoingNotConnectedCount_Value = json.getInt("OutgoingNotConnectedCount");
            OutgoingConnectedCount_Value = json.getInt("OutgoingConnectedCount");
            OutgoingNotExistInCrmCount_Value = json.getInt("OutgoingNotExistInCrmCount");

        } catch (Exception e) {
        } finally {
            // "" + value makes a String; passing the bare int to setText would be read as a string
            // resource id.
            IncomingReceivedCount.setText("" + IncomingReceivedCount_Value);
            IncomingMissedCount.setText("" + IncomingMissedCount_value);
            IncomingAnsweredCount.setText("" + IncomingAnsweredCount_Value);
            IncomingNotExistInCrmCount.setText("" + IncomingNotExistInCrmCount_Value);

            OutgoingAttemptedCount.setText("" + OutgoingAttemptedCount_Value);
            OutgoingNotConnectedCount.setText("" + OutgoingNotConnectedCount_Value);
            OutgoingConnectedCount.setText("" + OutgoingConnectedCount_Value);
            OutgoingNotExistInCrmCount.setText("" + OutgoingNotExistInCrmCount_Value);
        }
    }

    /*
       Description :
                fetch campaign list from server and pass the result to loadCampaignSpinner mehtod
                to load campaign in campaign spinner
      */
    public void fetchCampaignList(){
        // Sends no params, so the campaign list does not depend on user or date.
        GenericRequest requestGetLeadList = new GenericRequest(){
            @Override
            public void updateUResponse(int responseCode, JSONObject responseJson) {
                switch (responseCode){
                    case HttpURLConnection.HTTP_OK:
                        JSONObject json = responseJson;
                        String ResponseCode= null;
                        try {ResponseCode = json.getString("ResponseCode");}
                        catch (Exception e) {}
                        if(ResponseCode==null) ResponseCode="";

                        ArrayList<Campaign> ItemList=null;
                        switch (ResponseCode){
                            case "1":
                                // Parses the "List" array of the whole body into Campaign objects.
                                ItemList= (ArrayList<Campaign>) JSONUtil.parseJsonArrayList("List", Campaign.class, json.toString());
                                Timber.d("ItemList %s" , ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :"+responseCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // A failing ResponseCode or a null parse leaves an empty list, and the
                        // spinner is still rebuilt with only the All entry. Non-200 replies skip
                        // this step and keep the previous spinner.
                        if(ItemList==null) ItemList= new ArrayList();
                        CampaignList = ItemList;
                        loadCampaignSpinner();
                        break;
                    default:
                        Toast.makeText(context, "Failed :"+responseCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req= new RequestParams();

        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaignList", "Loading...", req, true);
    }

    /*
   Description :
            Load CampaignSpinnerList in Campaign spinner
    */
    public void loadCampaignSpinner(){
        /*Add Campaign name list in campaign spinner starts*/
        CampaignSpinnerList.clear();
        if(CampaignList!=null){
            Campaign CampaignAll= new Campaign();
            CampaignAll.setCampId("All");
            CampaignAll.setName("All");
            // The All entry goes into CampaignList itself, not only into the names, so spinner
            // positions match CampaignList indices. Example: if the server returns campaigns A and
            // B, CampaignList becomes All, A, B, and picking row 1 selects A.
            CampaignList.add(0,CampaignAll);
            for(Campaign item : CampaignList){
                 if(CampaignSpinnerList!=null && item!=null){
                     CampaignSpinnerList.add(item.getName());
                 }
            }
        }
        // A new adapter on each load replaces whatever the spinner showed before.
        CampaignSpinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row, CampaignSpinnerList);
        CampaignSpinner.setAdapter(CampaignSpinnerArrayAdapter);
        /*Add Campaign name list in campaign spinner ends*/

        /* Set OnItem Selected Listener for Campaign Spinner starts*/
        CampaignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Depends on spinner positions matching CampaignList indices, which
                // loadCampaignSpinner sets up.
                SelectedCampaign = CampaignList.get(pos);

                // Disposition counts are requested by user and campaign only; the dates chosen for
                // the counters are not applied here.
                String KpiUserId ="All";

                //When user changes the campaign dropdown, reload the disposition counts
                fetchDispositionWiseCount(KpiUserId, SelectedCampaign.getCampId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        /* Set OnItem Selected Listener for Campaign Spinner ends*/
    }


    /*
  Description :
              fetch Disposition List Count wise for the selected campaign from server
              and pass the result to loadDispositionChartList mehtod
  */
    public void fetchDispositionWiseCount(String KpiUserId, String CampId){
        // On HTTP 200 with ResponseCode "1", parses the "List" array into DispositionCount items
        // and passes them to loadDispositionChartList. Any other reply only toasts and leaves the
        // list as it is.
        GenericRequest requestGetLeadList = new GenericRequest(){
            @Override
            public void updateUResponse(int responseCode, JSONObject responseJson) {
                switch (responseCode){
                    case HttpURLConnection.HTTP_OK:
                        JSONObject json = responseJson;
                        String ResponseCode= null;
                        try {ResponseCode = json.getString("ResponseCode");}
                        catch (Exception e) {}
                        if(ResponseCode==null) ResponseCode="";

                        switch (ResponseCode){
                            case "1":
                                // Whatever the parser returns is passed on as is;
                                // loadDispositionChartList treats null as an empty result.
                                List<DispositionCount> StatusCountItemList= (List<DispositionCount>)  JSONUtil.parseJsonArrayList("List", DispositionCount.class , json.toString());
                                Timber.i("StatusCountItemList :%s", StatusCountItemList);
                                loadDispositionChartList(StatusCountItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :"+responseCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed :"+responseCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        RequestParams req = new RequestParams();
        req.add("KpiUserId", KpiUserId);
        req.add("CampId", CampId);
        requestGetLeadList.fetchDataFromServer(context, "/android/manager/getKPIDataDispositionWise", "Loading...", req ,true);
    }


    /*
          Description :
              Sort Disposition chart list according to count
              and add item in DispositionWiseListItems list
              then notify adapter to  load recycler view
          */
    public void loadDispositionChartList(List<DispositionCount> ItemList){

        // A null list empties the chart instead of keeping the rows from the previous load.
        if(ItemList==null){
            DispositionWiseListItems.clear();
        }else{
            // Sorts by count with the largest first, e.g. counts 3, 9, 5 become 9, 5, 3. A null
            // item or null count is placed last.
            Collections.sort(ItemList, new Comparator<DispositionCount>() {
                @Override
                public int compare(DispositionCount statusCount1, DispositionCount statusCount2) {
                    boolean missing1 = statusCount1 == null || statusCount1.getCount() == null;
                    boolean missing2 = statusCount2 == null || statusCount2.getCount() == null;
                    // Boolean.compare(false, true) is negative, so an item with a count sorts
                    // before a missing one, and two missing items compare as equal.
                    if (missing1 || missing2) return Boolean.compare(missing1, missing2);
                    // Comparing the second item to the first reverses the natural order of
                    // getCount().
                    return statusCount2.getCount().compareTo(statusCount1.getCount());
                }
            });

            // Refilled in place rather than replaced, because this is the instance that was passed
            // to the adapter in initLayout.
            DispositionWiseListItems.clear();
            DispositionWiseListItems.addAll(ItemList);
        }
        // Redraws all rows. It runs on both branches, so an emptied list also clears the screen.
        adapter.notifyDataSetChanged();
    }
}
