/*
 * Shows a call dashboard for the team member held in the static TeamMemberObj, which must be set
 * before this activity starts because onCreate and every request read it. Each onResume asks the
 * server for today's incoming and outgoing counters, loads the campaign list into a spinner, and
 * asks for disposition counts across all campaigns. The date toggles and the range picker
 * re-request only the counters, while a spinner choice re-requests only the disposition counts for
 * that campaign. Each request goes through a GenericRequest whose updateUResponse callback checks
 * the HTTP status and the ResponseCode field before updating views; any other outcome shows a
 * short failure toast.
 */
package com.brarevik.dialerfilter.ui.manager.Team;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.DispositionCount;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.manager.dashboard.ManagerDispositionChartListAdapter;
import com.loopj.android.http.RequestParams;
import com.twigsntwines.daterangepicker.DatePickerDialog;
import com.twigsntwines.daterangepicker.DateRangePickedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nl.bryanderidder.themedtogglebuttongroup.ThemedButton;
import nl.bryanderidder.themedtogglebuttongroup.ThemedToggleButtonGroup;

import org.json.JSONObject;

import timber.log.Timber;

public class TeamMemberDashboardActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance of this activity; onCreate overwrites both
     * with the newest instance, and the response callbacks use context for their toasts.
     */
    private static Context context;
    private static Activity activity;

    /**
     * Read with no null check in onCreate, onResume, the picker callback and the spinner listener,
     * so a null here makes each of them throw.
     */
    public static User TeamMemberObj = null;

    BootstrapButton DashboardCounterIncomingToggleButton;
    BootstrapButton DashboardCounterOutgoingToggleButton;
    LinearLayout LinearLayout_Incoming;
    LinearLayout LinearLayout_Outgoing;

    TextView IncomingReceivedCount;
    TextView IncomingMissedCount;
    TextView IncomingAnsweredCount;
    TextView IncomingNotExistInCrmCount;

    TextView OutgoingAttemptedCount;
    TextView OutgoingNotConnectedCount;
    TextView OutgoingConnectedCount;
    TextView OutgoingNotExistInCrmCount;

    ThemedToggleButtonGroup DateRangeToggleGroup;
    ThemedButton TodayToggleButton;

    ThemedButton customdaterangebtn;

    ArrayList<String> CampaignSpinnerList=new ArrayList<String>();
    /**
     * Kept index-aligned with CampaignSpinnerList by loadCampaignSpinner, so a spinner position
     * can be used directly as an index into this list.
     */
    ArrayList<Campaign> CampaignList=new ArrayList<Campaign>();
    Campaign SelectedCampaign=null;
    ArrayAdapter<String> CampaignSpinnerArrayAdapter;
    AppCompatSpinner CampaignSpinner;


    /**
     * The adapter is built over this exact list object, so later updates must change its contents
     * in place rather than assign a new list.
     */
    public static ArrayList<DispositionCount> DispositionWiseListItems = new ArrayList<>();
    public static ManagerDispositionChartListAdapter adapter;
    RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Enable the home/up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The action bar title is the team member's name converted to a string.
        getSupportActionBar().setTitle("" + TeamMemberDashboardActivity.TeamMemberObj.getName());

        setContentView(R.layout.activity_team_member_dashboard);
        context = this;
        activity = this;

        // Must run after setContentView, because it looks up views from the inflated layout.
        initLayout();

        // The two buttons act as a pair: the active one loses its outline and only its panel is
        // visible, so exactly one of the incoming and outgoing panels is shown after either click.
        DashboardCounterIncomingToggleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DashboardCounterIncomingToggleButton.setShowOutline(false);
                        DashboardCounterOutgoingToggleButton.setShowOutline(true);
                        LinearLayout_Incoming.setVisibility(View.VISIBLE);
                        LinearLayout_Outgoing.setVisibility(View.GONE);
                    }
                }
        );

        DashboardCounterOutgoingToggleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DashboardCounterIncomingToggleButton.setShowOutline(true);
                        DashboardCounterOutgoingToggleButton.setShowOutline(false);
                        LinearLayout_Incoming.setVisibility(View.GONE);
                        LinearLayout_Outgoing.setVisibility(View.VISIBLE);
                    }
                }
        );

        // Registered after initLayout has already selected the Today button, so that first
        // selection does not reach changeDateRange; onResume loads today's counters instead.
        DateRangeToggleGroup.setOnSelectListener(new Function1<ThemedButton, Unit>() {
            @Override
            public Unit invoke(ThemedButton themedButton) {
                changeDateRange(themedButton.getText());
                return null;
            }
        });

        // Opens the range picker starting from the current time; showDateRangePickerDialogBox
        // ignores the click while a picker is already open.
        customdaterangebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.i( "customdaterangebtn Clicked" );
                Calendar now = Calendar.getInstance();
                showDateRangePickerDialogBox(now);
            }
        });

    }


    /**
     * Binds every view field and sets up the disposition list; the listeners in onCreate depend on
     * these fields being non-null.
     */
    public void initLayout(){
        DashboardCounterIncomingToggleButton = (BootstrapButton) findViewById(R.id.DashboardCounterIncomingToggleButton);
        DashboardCounterOutgoingToggleButton = (BootstrapButton) findViewById(R.id.DashboardCounterOutgoingToggleButton);
        LinearLayout_Incoming = (LinearLayout) findViewById(R.id.LinearLayout_Incoming);
        LinearLayout_Outgoing = (LinearLayout) findViewById(R.id.LinearLayout_Outgoing);

        IncomingReceivedCount = (TextView) findViewById(R.id.IncomingReceivedCount);
        IncomingMissedCount = (TextView) findViewById(R.id.IncomingMissedCount);
        IncomingAnsweredCount = (TextView) findViewById(R.id.IncomingAnsweredCount);
        IncomingNotExistInCrmCount = (TextView) findViewById(R.id.IncomingNotExistInCrmCount);

        OutgoingAttemptedCount = (TextView) findViewById(R.id.OutgoingAttemptedCount);
        OutgoingNotConnectedCount = (TextView) findViewById(R.id.OutgoingNotConnectedCount);
        OutgoingConnectedCount = (TextView) findViewById(R.id.OutgoingConnectedCount);
        OutgoingNotExistInCrmCount = (TextView) findViewById(R.id.OutgoingNotExistInCrmCount);

        DateRangeToggleGroup = findViewById(R.id.DateRangeToggleGroup);
        TodayToggleButton = findViewById(R.id.TodayToggleButton);
        customdaterangebtn = findViewById(R.id.customdaterangebtn);
        CampaignSpinner = findViewById(R.id.CampaignSpinner);

        // Marks Today as the selected range to match the today-only counters that onResume
        // requests.
        DateRangeToggleGroup.selectButton(TodayToggleButton.getId());

        //Set recycler view for the disposition list
        LinearLayoutManager manager;
        manager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_disposition_list);
        recyclerView.setLayoutManager(manager);

        // A fresh list each time the layout is built, handed to the new adapter on the next line
        // so both share one object.
        DispositionWiseListItems = new ArrayList<>();

        adapter = new ManagerDispositionChartListAdapter(context, activity, DispositionWiseListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if(DispositionWiseListItems!=null) {
                    int count = DispositionWiseListItems.size();
                }
            }
        });
    }


    /**
     * Back simply finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every menu item, including the home/up arrow enabled in onCreate, finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so all three requests below are repeated each
        // time the screen becomes visible again.
        String KpiUserId = TeamMemberObj.getUserId();

        Calendar todaydate = Calendar.getInstance();

        SimpleDateFormat mdySDF = new SimpleDateFormat( "dd/MM/yyyy" );

        String fromdate = mdySDF.format(todaydate.getTime());

        // Start and end are the same day, so the counters cover today only.
        showUserDashBoard(KpiUserId, fromdate, fromdate);

        //fetch Campaign List
        fetchCampaignList();

        // Starts with the "All" campaign id, the same id loadCampaignSpinner gives to its first
        // spinner entry.
        fetchDispositionWiseCount(KpiUserId, "All");
    }


    /**
     * Maps a range button's label to a from-date and re-requests the counters; the end date is
     * always today.
     */
    public void changeDateRange(String DateButtonText){

        // A null or empty label does nothing.
        if(DateButtonText==null)return;
        if(DateButtonText.isEmpty())return;

        String KpiUserId = TeamMemberObj.getUserId();

        Calendar todaydateObj = Calendar.getInstance();
        Calendar fromdateObj = Calendar.getInstance();

        SimpleDateFormat mdySDF = new SimpleDateFormat( "dd/MM/yyyy" );

        String to_date = mdySDF.format(todaydateObj.getTime());
        String from_date = to_date;

        ArrayList<String> PreDefinedDateRangeOption=new ArrayList<>();
        PreDefinedDateRangeOption.add("1D");
        PreDefinedDateRangeOption.add("7D");
        PreDefinedDateRangeOption.add("30D");

        // Any label other than the three preset ones, such as the custom range button's changing
        // text, returns here without a request.
        if(!PreDefinedDateRangeOption.contains(DateButtonText))return;

        switch (DateButtonText){
            case "1D":
                // Subtracts zero hours, so for 1D the from-date equals the to-date and only today
                // is counted.
                fromdateObj.add(Calendar.HOUR_OF_DAY, -0);
                from_date = mdySDF.format(fromdateObj.getTime());
                showUserDashBoard(KpiUserId, from_date, to_date);
                break;

            case "7D":
                // Steps back 24*7 = 168 hours, so the from-date is seven calendar days before
                // today and the range spans eight dates inclusive.
                fromdateObj.add(Calendar.HOUR_OF_DAY, -(24*7));
                from_date = mdySDF.format(fromdateObj.getTime());
                showUserDashBoard(KpiUserId, from_date, to_date);
                break;

            case "30D":
                // Steps back 24*30 = 720 hours, giving a from-date thirty days before today.
                fromdateObj.add(Calendar.HOUR_OF_DAY, -(24*30));
                from_date = mdySDF.format(fromdateObj.getTime());
                showUserDashBoard(KpiUserId, from_date, to_date);
                break;
        }


    }

    /**
     * Non-null while a picker dialog is open; it is the guard that stops a second dialog from
     * being shown.
     */
    DatePickerDialog datePickerDialog = null;

    public void showDateRangePickerDialogBox(Calendar now){
        // Returns at once if a picker is already showing.
        if(datePickerDialog != null)return;

        datePickerDialog = DatePickerDialog.newInstance();
        // Not cancelable, so the dialog closes through the library's own controls.
        datePickerDialog.setCancelable(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        datePickerDialog.show(fragmentManager, "Date Picker");
        datePickerDialog.setOnDateRangePickedListener(new DateRangePickedListener() {
            @Override
            public void OnDateRangePicked(Calendar fromDate, Calendar toDate) {
                // Either end missing leaves the label, the guard field and the counters unchanged.
                if(fromDate==null)return;
                if(toDate==null)return;

                SimpleDateFormat mdyDisplaySDF = new SimpleDateFormat( "ddMMMyy" );
                SimpleDateFormat mdySDF = new SimpleDateFormat( "dd/MM/yyyy" );

                // Labels the custom button with both ends as day, abbreviated month and two-digit
                // year, joined by " To ".
                customdaterangebtn.setText(""+mdyDisplaySDF.format(fromDate.getTime())+" To "+mdyDisplaySDF.format(toDate.getTime()));
                // Clears the guard so the next click can open a new picker.
                datePickerDialog = null;

                String KpiUserId = TeamMemberObj.getUserId();

                // Sends the picked range in the same dd/MM/yyyy form as the preset ranges.
                showUserDashBoard(KpiUserId, mdySDF.format(fromDate.getTime()), mdySDF.format(toDate.getTime()));

            }
        });
    }

    /**
     * Posts the user id and the dd/MM/yyyy start and end dates to the counter endpoint; the reply
     * is handled asynchronously in updateUResponse.
     */
    public void showUserDashBoard(String KpiUserId, String StartDate, String EndDate){


        Timber.i("KPI_DateRange StartDate:%s EndDate:%s", StartDate, EndDate);

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // A null body or missing key throws here; the empty catch leaves
                            // ResponseCode null, which is turned into an empty string below.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        ;


                        if (ResponseCode == null) ResponseCode = "";

                        // Only "1" counts as success; an empty or other code falls to the default
                        // branch.
                        switch (ResponseCode) {
                            case "1":
                                /*
                                    Success Response for request, containing the counters:
                                         IncomingReceivedCount, IncomingMissedCount,
                                         IncomingAnsweredCount, IncomingNotExistInCrmCount,
                                         OutgoingAttemptedCount, OutgoingNotConnectedCount,
                                         OutgoingConnectedCount, OutgoingNotExistInCrmCount
                                 */

                                showDashboardTiles(json);

                                break;

                            default:
                                // The toast reports the HTTP status, so a 200 reply with a
                                // non-success ResponseCode shows "Failed :200".
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;

                    default:
                        // Any non-200 status leaves the tiles showing their previous values.
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        req.add("KpiUserId", KpiUserId);
        req.add("StartDate", StartDate);
        req.add("EndDate", EndDate);
        requestGetLeadList.fetchDataFromServer(context, "/android/manager/getKPIDataCounter", "Loading...", req, true);

    }


    /**
     * Writes the eight counters from a response into the tiles; a counter that cannot be read is
     * shown as zero.
     */
    public void showDashboardTiles(JSONObject json){
        //Default Text Field Values
        int IncomingReceivedCount_Value=0;
        int IncomingMissedCount_value=0;
        int IncomingAnsweredCount_Value=0;
        int IncomingNotExistInCrmCount_Value=0;
        int OutgoingAttemptedCount_Value=0;
        int OutgoingNotConnectedCount_Value=0;
        int OutgoingConnectedCount_Value=0;
        int OutgoingNotExistInCrmCount_Value=0;

        // Null input shows zero in every tile.
        if(json==null){
            //If response data not found then show zero values and return
            IncomingReceivedCount.setText(""+IncomingReceivedCount_Value);
            IncomingMissedCount.setText(""+IncomingMissedCount_value);
            IncomingAnsweredCount.setText(""+IncomingAnsweredCount_Value);
            IncomingNotExistInCrmCount.setText(""+IncomingNotExistInCrmCount_Value);
            OutgoingAttemptedCount.setText(""+OutgoingAttemptedCount_Value);
            OutgoingNotConnectedCount.setText(""+OutgoingNotConnectedCount_Value);
            OutgoingConnectedCount.setText(""+OutgoingConnectedCount_Value);
            OutgoingNotExistInCrmCount.setText(""+OutgoingNotExistInCrmCount_Value);
            return;
        }

        // Reads keys in order; JSONObject.getInt also accepts a numeric string but throws for a
        // missing or non-numeric value.
        try{
            // If, for example, IncomingAnsweredCount is absent, the two counters read before it
            // show their server values and it and all five after it show 0.
            IncomingReceivedCount_Value = json.getInt("IncomingReceivedCount");
            IncomingMissedCount_value = json.getInt("IncomingMissedCount");
            IncomingAnsweredCount_Value = json.getInt("IncomingAnsweredCount");
            IncomingNotExistInCrmCount_Value = json.getInt("IncomingNotExistInCrmCount");

            OutgoingAttemptedCount_Value = json.getInt("OutgoingAttemptedCount");;
            OutgoingNotConnectedCount_Value = json.getInt("OutgoingNotConnectedCount");;
            OutgoingConnectedCount_Value = json.getInt("OutgoingConnectedCount");
            OutgoingNotExistInCrmCount_Value = json.getInt("OutgoingNotExistInCrmCount");
        }catch(Exception e){

        }finally {
            //Show the values read so far
            IncomingReceivedCount.setText(""+IncomingReceivedCount_Value);
            IncomingMissedCount.setText(""+IncomingMissedCount_value);
            IncomingAnsweredCount.setText(""+IncomingAnsweredCount_Value);
            IncomingNotExistInCrmCount.setText(""+IncomingNotExistInCrmCount_Value);

            OutgoingAttemptedCount.setText(""+OutgoingAttemptedCount_Value);
            OutgoingNotConnectedCount.setText(""+OutgoingNotConnectedCount_Value);
            OutgoingConnectedCount.setText(""+OutgoingConnectedCount_Value);
            OutgoingNotExistInCrmCount.setText(""+OutgoingNotExistInCrmCount_Value);
        }

    }

    /**
     * Replaces CampaignList with the server's campaigns and rebuilds the spinner; this request
     * sends no parameters.
     */
    public void fetchCampaignList(){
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
                        ;
                        if (ResponseCode == null) ResponseCode = "";
                        ArrayList<Campaign> ItemList = null;
                        switch (ResponseCode) {
                            case "1":
                                // The "List" array of the response is parsed into Campaign
                                // objects; a null result is handled after the switch.
                                ItemList = (ArrayList<Campaign>) JSONUtil.parseJsonArrayList("List", Campaign.class, json.toString());
                                Timber.d("ItemList %s",ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // After any 200 reply the spinner is rebuilt, so a failed ResponseCode
                        // leaves it with only the "All" entry; a non-200 status leaves the old
                        // spinner untouched.
                        if (ItemList == null) ItemList = new ArrayList<>();
                        CampaignList = ItemList;
                        loadCampaignSpinner();
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        RequestParams req = new RequestParams();
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaignList", "Loading...", req, true);
    }

    /**
     * Rebuilds the spinner names from CampaignList and installs a listener that fetches
     * disposition counts for the chosen campaign.
     */
    public void loadCampaignSpinner(){

        // Cleared first so repeated calls do not append duplicate names.
        CampaignSpinnerList.clear();

        if(this.CampaignList!=null){
            // A synthetic entry whose id and name are both "All"; the server call uses that id to
            // mean all campaigns.
            Campaign CampaignAll=new Campaign();
            CampaignAll.setCampId("All");
            CampaignAll.setName("All");
            // Inserted at index 0 of CampaignList itself, so spinner position 0 and list index 0
            // both refer to the "All" entry and later positions stay aligned.
            CampaignList.add(0, CampaignAll);
            for(Campaign objCampaign : this.CampaignList){
                if(CampaignSpinnerList!=null && objCampaign!=null)CampaignSpinnerList.add(objCampaign.getName());
            }
        }
        // A new adapter over the refilled name list, using the spinner_row layout for each row.
        CampaignSpinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row ,CampaignSpinnerList);
        CampaignSpinner.setAdapter(CampaignSpinnerArrayAdapter);

        CampaignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner position i is used directly as the CampaignList index, relying on the
                // alignment set up above.
                SelectedCampaign=CampaignList.get(i); //CampaignList must be linked to CampaignSpinnerList. So as per index selection as per List

                // Only the disposition counts are re-requested; the counter tiles keep their
                // current date range.
                fetchDispositionWiseCount(TeamMemberObj.getUserId(),SelectedCampaign.getCampId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }


    /**
     * Posts the user id and campaign id to the disposition endpoint and passes the parsed list to
     * loadDispositionChartList.
     */
    public void fetchDispositionWiseCount(String KpiUserId, String CampId){
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // The same handling as in showUserDashBoard: an unreadable
                            // ResponseCode becomes an empty string and fails.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        ;


                        if (ResponseCode == null) ResponseCode = "";

                        switch (ResponseCode) {
                            case "1":
                                //Success Response for request, disposition counts under "List"
                                ArrayList<DispositionCount> StatusCountItemList = (ArrayList<DispositionCount>) JSONUtil.parseJsonArrayList("List", DispositionCount.class, json.toString());

                                Timber.i("StatusCountItemList :%s", StatusCountItemList);
                                // The parsed list may be null, which loadDispositionChartList
                                // treats as an empty result.
                                loadDispositionChartList(StatusCountItemList);
                                break;

                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;

                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        req.add("KpiUserId", KpiUserId);
        req.add("CampId", CampId);
        requestGetLeadList.fetchDataFromServer(context, "/android/manager/getKPIDataDispositionWise", "Loading...", req, true);

    }


    /**
     * Sorts the given list in place by descending count and copies it into the adapter's shared
     * list, then redraws.
     */
    public void loadDispositionChartList(List<DispositionCount> ItemList){

        // A null list empties the display instead of leaving stale rows.
        if(ItemList==null){
            //clear list dataset.
            DispositionWiseListItems.clear();

        }else{
            //present the list dataset to display to the user, highest count first
            Collections.sort(ItemList, new Comparator<DispositionCount>() {
                // For counts 5, null and 12 the order becomes 12, 5, then the null entry.
                @Override
                public int compare(DispositionCount statusCount1, DispositionCount statusCount2) {
                    // A null entry or null count is placed last. These checks keep compareTo from
                    // being called on null.
                    boolean missing1 = statusCount1==null || statusCount1.getCount()==null;
                    boolean missing2 = statusCount2==null || statusCount2.getCount()==null;
                    // Boolean.compare(false, true) is -1, so a present entry sorts before a
                    // missing one; two missing entries compare equal.
                    if (missing1 || missing2) return Boolean.compare(missing1, missing2);

                    // Arguments are reversed so larger counts come first.
                    return statusCount2.getCount().compareTo(statusCount1.getCount());
                }
            });
            // Clear and addAll keep the same list object the adapter holds, so the adapter sees
            // the new rows.
            DispositionWiseListItems.clear();
            DispositionWiseListItems.addAll(ItemList);
        }

        // Redraws the whole list in both branches, including after it was emptied.
        adapter.notifyDataSetChanged();
    }


}
