/*
 * Runs the home dashboard. On resume it sends the user to Login when no user id is stored;
 * otherwise it asks the server for the campaign list and the user's dashboard counts. The campaign
 * list fills a spinner. Choosing an entry stores it in UserLocalData.SelectedCampaign, attaches
 * the click handlers through logic, and requests that campaign's status counts, which feed a pie
 * chart and a sorted list shared through the static adapter and ListItems. The user counts fill
 * the tiles, and a positive flash assignment count makes its tile blink. Starting calling copies
 * the chosen campaign into LocalDb.SelectedCampaign, which the next-call button reads to pick a
 * contact and open the disposition screen.
 */
package com.brarevik.dialerfilter.ui.home;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.StatusCount;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.FakeDb.LocalDb;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.Login;
import com.brarevik.dialerfilter.ui.NewLeadToday.ShowNewLeadTodayActivity;
import com.brarevik.dialerfilter.ui.NewlyLeadCreated.ShowNewlyLeadCreatedActivity;
import com.brarevik.dialerfilter.ui.ShowContacts.ShowContactsActivity;
import com.brarevik.dialerfilter.ui.Task.DueTaskActivity;
import com.brarevik.dialerfilter.ui.Task.OpenTaskActivity;
import com.brarevik.dialerfilter.ui.bubble.BubbleActivity;
import com.brarevik.dialerfilter.ui.callhistory.CallHistoryActivity;
import com.brarevik.dialerfilter.ui.contactpool.ContactPoolActivity;
import com.brarevik.dialerfilter.ui.disposition.DispositionActivity;
import com.brarevik.dialerfilter.ui.followupcalls.FollowUpCallsListActivity;
import com.brarevik.dialerfilter.ui.reschedule.RescheduleContacListActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import timber.log.Timber;

public class HomeFragment extends Fragment {

    /**
     * View groups swapped by startCampaignCalling and stopCampaignCalling; in each state set by
     * this class, exactly one of the two is VISIBLE.
     */
    View ViewStopCampaignCall,ViewStartCampaignCall;//VIEW
    Button btn_startcalling,btn_pausecalling,reload,btn_contacts,btn_nextcall;//VIEW

    TextView TotalScheduledCall,PendingScheduledCall,CallContactedToday,
            NewLeadTodayCount,selected_campaign_name_title,FlashAssignmentCount;//VIEW

    LinearLayout TotalFollowUpCallView,PendingScheduledCallView,CalledTodayView,
            NewLeadTodayView,NewlyAddedContactView,FlashAssignmentLinearLayout,OpenDueTaskView,OpenTaskView;//VIEW

    TextView OpenDueTask, OpenTask;//VIEW


    AppCompatSpinner ActiveSelectedCampaignSpinner;

    RecyclerView recyclerView;


    /**
     * Names shown by the spinner, in the same order as the Campaign list given to showCampaigList,
     * so one spinner position indexes both lists.
     */
    ArrayList<String> CampaignList = new ArrayList<String>();

    private Context context;


    private PieChart pieChart;
    Notification.Builder builder;

    NotificationChannel channel;
    NotificationManager notificationManager;

    private Activity activity;

    private HomeViewModel homeViewModel;

    /**
     * Order matters here. initLayout must find FlashAssignmentCount before the animator is built
     * on it, and the animator must exist before updateFlashAssignmentCount runs, because that
     * method calls into it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        context = getContext();
        activity = getActivity();

        initLayout(root);

        // Fades the count from transparent to opaque over 1000 ms and back, without end, so one
        // full blink takes 2000 ms. Only updateFlashAssignmentCount starts it.
        ObjectAnimator newLeadAlphaAnimator = ObjectAnimator.ofFloat(FlashAssignmentCount, "alpha", 0f, 1f);
        newLeadAlphaAnimator.setDuration(1000);
        newLeadAlphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        newLeadAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        blinkAnimator=newLeadAlphaAnimator;

        // Shows 0 at full opacity until showUserDashBoard returns real counts.
        updateFlashAssignmentCount(0);


        // Wired here rather than in logic, so the tile already works before any campaign list
        // arrives.
        FlashAssignmentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ContactPoolActivity.class));
            }
        });

        return root;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator repeats without end and targets a view of the layout being torn down;
        // cancelling stops it from running on a detached view.
        blinkAnimator.cancel();
    }

    /**
     * Built once per view in onCreateView; updateFlashAssignmentCount and onDestroyView both
     * assume it is non-null.
     */
    private ObjectAnimator blinkAnimator;
    /**
     * A count above 0 starts the blink only if it is not already running, so refreshes with 3 and
     * then 5 do not restart the fade from transparent. A count of 0 or below cancels it. Cancel
     * leaves the alpha wherever the fade stopped, so the alpha is reset to 1 to keep the digit
     * fully visible.
     */
    private void updateFlashAssignmentCount(int count) {

        FlashAssignmentCount.setText(String.valueOf(count));
        // Start or stop blinking based on the count
        if (count > 0) {
            if (!blinkAnimator.isRunning()) {
                blinkAnimator.start();
            }
        } else {
            blinkAnimator.cancel();
            FlashAssignmentCount.setAlpha(1f);
        }
    }



    public void setTitle()
    {

    }

    /**
     * Finds every view the class uses, so it must run before logic or any dashboard method. It
     * also sets the idle calling state: stop view shown, start view and contacts button hidden.
     */
    @SuppressLint("ResourceType")
    public void initLayout(View root)
    {


        ViewStopCampaignCall= root.findViewById(R.id.ViewStopCampaignCall);
        ViewStartCampaignCall= root.findViewById(R.id.ViewStartCampaignCall);
        selected_campaign_name_title=root.findViewById(R.id.selected_campaign_name_title);

        ActiveSelectedCampaignSpinner=root.findViewById(R.id.ActiveSelectedCampaignSpinner);

        // The spinner starts with an empty adapter; showCampaigList replaces it once campaigns
        // arrive.
        ArrayList<String> strings = new ArrayList<String>();
        ArrayAdapter<String> initialise_arrayAdapter = new ArrayAdapter<String>(
                context, R.layout.spinner_row, strings);
        ActiveSelectedCampaignSpinner.setAdapter(initialise_arrayAdapter);

        btn_pausecalling=root.findViewById(R.id.btn_pausecalling);
        btn_startcalling=root.findViewById(R.id.btn_startcalling);
        reload=root.findViewById(R.id.reload);
        btn_contacts=root.findViewById(R.id.btn_contacts);
        btn_nextcall=root.findViewById(R.id.btn_nextcall);

        ViewStopCampaignCall.setVisibility(View.VISIBLE);
        btn_contacts.setVisibility(View.GONE);
        ViewStartCampaignCall.setVisibility(View.GONE);

        pieChart=root.findViewById(R.id.chart1);
        TotalScheduledCall=root.findViewById(R.id.TotalScheduledCall);
        PendingScheduledCall=root.findViewById(R.id.PendingScheduledCall);
        CallContactedToday=root.findViewById(R.id.CallContactedToday);
        NewLeadTodayCount=root.findViewById(R.id.NewLeadTodayCount);


        TotalFollowUpCallView=root.findViewById(R.id.TotalFollowUpCallView);
        PendingScheduledCallView=root.findViewById(R.id.PendingScheduledCallView);
        CalledTodayView=root.findViewById(R.id.CalledTodayView);
        NewLeadTodayView=root.findViewById(R.id.NewLeadTodayView);
        NewlyAddedContactView=root.findViewById(R.id.NewlyAddedContactView);

        OpenDueTask=root.findViewById(R.id.OpenDueTask);
        OpenTask=root.findViewById(R.id.OpenTask);
        OpenDueTaskView=root.findViewById(R.id.OpenDueTaskView);
        OpenTaskView=root.findViewById(R.id.OpenTaskView);

        FlashAssignmentCount=root.findViewById(R.id.FlashAssignmentCount);
        FlashAssignmentLinearLayout=root.findViewById(R.id.FlashAssignmentLinearLayout);

        // No method in this class makes the chart visible again; showPieChart and
        // clearPieChartData only change its data and styling.
        pieChart.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_disposition_list);
        recyclerView.setLayoutManager(layoutManager);
        // Each run of initLayout replaces both statics with a new list and an adapter built on it.
        // loadDispositionChartList then works on whichever pair is current.
        ListItems = new ArrayList<StatusCount>();

        adapter = new DispositionChartListAdapter(context, activity, ListItems);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {

                if (ListItems == null) {
                    return;
                }
                if (ListItems.size() > 0) {

                } else {

                }
            }

        });

        // This button goes straight to forLinPhoneDial, without the campaign checks the start
        // button uses.
        Button CallbtnTest=root.findViewById(R.id.CallbtnTest);
        CallbtnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forLinPhoneDial();
            }
        });

    }

    /**
     * ACTION_CALL asks the target to place the call directly instead of showing a dialer.
     * setPackage limits resolution to that one package. When that app is absent or cannot take a
     * tel: URI, resolveActivity returns null and only the toast is shown.
     */
    public void forLinPhoneDial()
    {
        String phoneNumber = "123456789";

        String packageName = "org.linphone";
        String action = Intent.ACTION_CALL;
        String uri = "tel:" + phoneNumber;

        // Construct the intent to call the number
        Intent intent = new Intent(action, Uri.parse(uri));
        intent.setPackage(packageName);

        // Check if there is an app that can handle the intent
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Launch the dialer app
            startActivity(intent);
        } else {
            // Handle the case where the Linphone app is not installed
            Toast.makeText(context, "No Linphone installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Attaches the click handlers. It runs on each loadViewAndData call, but setOnClickListener
     * replaces the earlier listener, so each view keeps a single handler. Only start calling and
     * contacts check UserLocalData.SelectedCampaign; the count tiles open their screens
     * regardless.
     */
    public void logic()
    {


        btn_startcalling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no campaign chosen, nothing changes except a toast and focus moved to the
                // spinner.
                if(UserLocalData.SelectedCampaign==null)
                {
                    ActiveSelectedCampaignSpinner.requestFocus();
                    Toast.makeText(context, "Please select Active disposition for start calling", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Because cancelable is false, back press or an outside tap cannot close the
                // dialog. Only Okay or Cancel closes it, and only Okay switches into calling mode.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Message");
                sweetAlertDialog.setContentText("Start calling on campaign");
                sweetAlertDialog.setConfirmText("Okay");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        startCampaignCalling();
                        sweetAlertDialog.dismiss();

                    }
                });
                sweetAlertDialog.setCancelText("Cancel");
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();

            }
        });

        // Unlike start, stop has no campaign check. Confirming only swaps the views back and
        // leaves LocalDb.SelectedCampaign as it was.
        btn_pausecalling.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Message");
                sweetAlertDialog.setContentText("Stop calling on campaign");
                sweetAlertDialog.setConfirmText("Okay");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        stopCampaignCalling();
                        sweetAlertDialog.dismiss();

                    }
                });
                sweetAlertDialog.setCancelText("Cancel");
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();

            }
        });

        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                // Not cancelable, so the dialog stays for the full 3000 ms and is closed only in
                // onFinish, which then fetches what Home shows. The 1000 ms ticks do nothing.
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Loading...");
                pDialog.setCancelable(false);
                pDialog.show();
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        pDialog.dismiss();
                        fetchCampaignList();
                        showUserDashBoard();
                    }

                }.start();

            }
        });

        // The handler reads LocalDb.SelectedCampaign, which only startCampaignCalling assigns in
        // this class.
        btn_nextcall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                callNextFreshCallInCampaign();
            }
        });

        btn_contacts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(UserLocalData.SelectedCampaign==null)
                {
                    Toast.makeText(context, "Please select Campaign first", Toast.LENGTH_SHORT).show();
                    ActiveSelectedCampaignSpinner.requestFocus();
                    return;
                }
                // The campaign is handed over through a static field, so it must be set before
                // startActivity for the new screen to find it.
                ShowContactsActivity.campaign=UserLocalData.SelectedCampaign;
                startActivity(new Intent(context, ShowContactsActivity.class));

            }
        });

        // Each tile opens its list screen with a plain Intent carrying no extras.
        TotalFollowUpCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FollowUpCallsListActivity.class));

            }
        });

        PendingScheduledCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RescheduleContacListActivity.class));
            }
        });

        CalledTodayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CallHistoryActivity.class));
            }
        });

        NewLeadTodayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ShowNewLeadTodayActivity.class));
            }
        });

        NewlyAddedContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ShowNewlyLeadCreatedActivity.class));
            }
        });

        OpenDueTaskView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, DueTaskActivity.class));
            }
        });

        OpenTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, OpenTaskActivity.class));
            }
        });

    }

    public void startCampaignCalling()
    {
        // The campaign being called is the one next call takes its contacts for.
        LocalDb.SelectedCampaign=UserLocalData.SelectedCampaign;
        // Switches to calling mode by hiding the stop view and the contacts button and showing the
        // start view.
        ViewStopCampaignCall.setVisibility(View.GONE);
        btn_contacts.setVisibility(View.GONE);
        ViewStartCampaignCall.setVisibility(View.VISIBLE);
    }

    public void stopCampaignCalling()
    {
        // Back to idle. Unlike the initial state from initLayout, the contacts button is now
        // visible.
        ViewStopCampaignCall.setVisibility(View.VISIBLE);
        btn_contacts.setVisibility(View.VISIBLE);
        ViewStartCampaignCall.setVisibility(View.GONE);
    }

    /**
     * Shows a non-cancelable progress dialog for 1000 ms; the one onFinish then dismisses it and
     * asks LocalDb for the next contact of the calling campaign.
     */
    public void callNextFreshCallInCampaign()
    {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Processing...");
        pDialog.setCancelable(false);
        pDialog.show();
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                pDialog.dismiss();
                // The campaign id comes from LocalDb.SelectedCampaign, not the spinner. Changing
                // the spinner during calling does not change which campaign supplies contacts
                // until startCampaignCalling runs again.
                Contacts contacts=LocalDb.getContactForNextCall(LocalDb.SelectedCampaign.getCampId());
                // Null means LocalDb has no contact left for that campaign; only a toast is shown
                // and no screen opens.
                if(contacts==null)
                {
                    Toast.makeText(context, "No mare contacts for call", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Static handoff: the contact is stored before startActivity so
                // DispositionActivity can read it when it starts.
                DispositionActivity.contacts=contacts;
                startActivity(new Intent(context, DispositionActivity.class));

            }

        }.start();
    }

    /**
     * Two guards choose the empty-chart text: no campaign gives "No Campaign selected", and a null
     * or empty list gives "No contact is assigned". Otherwise it builds one slice per non-null
     * StatusCount, sized by its count and labelled by its status.
     */
    public void showPieChart(ArrayList<StatusCount> StatusCountList) {
        if(UserLocalData.SelectedCampaign==null)
        {
            clearPieChartData("No Campaign selected");
            return;
        }

        if(StatusCountList==null || StatusCountList.isEmpty())
        {
            clearPieChartData("No contact is assigned");
            return;
        }

        ArrayList<PieEntry> NoOfEmp = new ArrayList<>();
        ArrayList colors = new ArrayList<Integer>();


        for(int i = 0; i < StatusCountList.size(); i++) {
            StatusCount statusCountObject=StatusCountList.get(i);

            if(statusCountObject==null)
            {
                continue;
            }


            float count_float=statusCountObject.getCount().floatValue();

            // The label is built by string concatenation, so a null status appears as "null". The
            // third argument attaches i+1 as the entry's data object.
            PieEntry pieEntry_item=new PieEntry(count_float, ""+statusCountObject.getStatus(), i+1);
            NoOfEmp.add(pieEntry_item);
            // The color uses the list index i, not the number of slices added. A skipped null
            // entry still uses up its palette slot. With five entries, indices 0 to 3 take the
            // fixed palette and index 4 gets a random color.
            int color= getdashBoardPieChartColor(i);
            colors.add(color);
        }

        PieDataSet dataSet = new PieDataSet(NoOfEmp,"");
        PieData data = new PieData(dataSet);

        //show values inside pie as whole numbers
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates, so 12.0 is shown as "12" and any fraction is dropped.
                return  ""+(int)value;
            }
        });
        pieChart.setData(data);

        dataSet.setColors(colors);
        //set values various animation styles
        pieChart.animateXY(1000, 1000);
        pieChart.setHoleRadius(10f);
        pieChart.setTransparentCircleRadius(10f);
        //hide description label on chart
        pieChart.getDescription().setEnabled(false);
        //hide the entry labels on the slices
        pieChart.setDrawEntryLabels(false);
    }

    /**
     * Null data makes the chart show the given no-data text instead of slices. The styling calls
     * match showPieChart, so both states look alike.
     */
    public void clearPieChartData(String message)
    {
        pieChart.setData(null);
        pieChart.setNoDataText(message);
        //set values various animation styles
        pieChart.animateXY(1000, 1000);
        pieChart.setHoleRadius(10f);
        pieChart.setTransparentCircleRadius(10f);
        //hide description label on chart
        pieChart.getDescription().setEnabled(false);
        //hide the entry labels on the slices
        pieChart.setDrawEntryLabels(false);
    }

    /**
     * Static, so every HomeFragment instance shares it. It is null until initLayout runs, and
     * loadDispositionChartList calls it without a check.
     */
    public static DispositionChartListAdapter adapter;
    public static  ArrayList<StatusCount> ListItems = new ArrayList<StatusCount>();
    /**
     * Sorts the caller's list in place by count, highest first: counts [3, 7, 5] become [7, 5, 3].
     * A null entry or a null count is placed last. Null clears the list. The static ListItems is changed in place rather than replaced,
     * because the adapter holds that same list object.
     */
    public void loadDispositionChartList(List<StatusCount> ItemList)
    {
        if(ItemList==null)
        {
            this.ListItems.clear();
        }
        else
        {
            Collections.sort(ItemList, new Comparator<StatusCount>() {
                @Override
                public int compare(StatusCount statusCount1, StatusCount statusCount2) {
                    // A missing entry compares as greater than a present one, because
                    // Boolean.compare(true, false) is positive; two missing entries compare equal.
                    // Example: [null, 5] becomes [5, null].
                    boolean missing1 = statusCount1==null || statusCount1.getCount()==null;
                    boolean missing2 = statusCount2==null || statusCount2.getCount()==null;
                    if (missing1 || missing2) return Boolean.compare(missing1, missing2);

                    // The arguments are swapped to get descending order. Comparing 7 and 3 gives
                    // 3.compareTo(7), which is negative, so 7 sorts first.
                    return statusCount2.getCount().compareTo(statusCount1.getCount());
                }
            });
            this.ListItems.clear();
            this.ListItems.addAll(ItemList);
        }

        // Full refresh; the observer registered in initLayout receives onChanged from this call.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from showCampaigList and from each spinner selection. logic re-attaches the
     * listeners, and showCampaignDashBoard requests or clears the campaign counts.
     */
    public void loadViewAndData()
    {
        setTitle();
        logic();
        showCampaignDashBoard();
    }


    /**
     * Without a selected campaign, the chart and list are cleared locally and no request is sent.
     * Otherwise it posts CampId. On HTTP 200 with ResponseCode "1" it parses StatusCountList. Any
     * other ResponseCode shows a toast and still clears both views through an empty list. A
     * non-200 status only shows a toast and leaves the old chart and list.
     */
    public void showCampaignDashBoard()
    {
        if(UserLocalData.SelectedCampaign==null)
        {
            pieChart.invalidate();
            showPieChart(null);
            pieChart.notifyDataSetChanged();
            loadDispositionChartList(null);
            return;
        }
        GenericRequest requestGetLeadList=new GenericRequest(){
            public void updateUResponse(int ResponseCode, JSONObject json) {
                switch(ResponseCode){
                    case 200:
                        String Flag = null;
                        // A missing ResponseCode key, or a null json, throws here and is
                        // swallowed. Flag then becomes the empty string and takes the failure
                        // branch.
                        try {
                            Flag = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }

                        if (Flag == null) {
                            Flag = "";
                        }
                        ArrayList<StatusCount> StatusCountItemList = null;
                        switch (Flag) {
                            // A switch on a String compares with equals, so only the exact text
                            // "1" counts as success.
                            case "1"://success


                                StatusCountItemList = (ArrayList<StatusCount>) JSONUtil.parseJsonArrayList("StatusCountList", StatusCount.class, json.toString());
                                Timber.d("StatusCountItemList %s", StatusCountItemList);

                                break;
                            default:
                                Toast.makeText(context,"Failed :"+ResponseCode,Toast.LENGTH_SHORT).show();
                                break;
                        }//switch
                        if(StatusCountItemList==null)
                        {
                            StatusCountItemList=new ArrayList<StatusCount>();
                        }

                        // The chart is built from the server's order first;
                        // loadDispositionChartList then sorts the same list in place. The chart
                        // keeps server order while the list shows the highest count first.
                        pieChart.invalidate();
                        showPieChart(StatusCountItemList);
                        pieChart.notifyDataSetChanged();
                        loadDispositionChartList(StatusCountItemList);
                        break;//200

                    default:
                        Toast.makeText(context,"Failed :"+ResponseCode,Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };
        RequestParams req= new RequestParams();
        req.add("CampId", UserLocalData.SelectedCampaign.getCampId());
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaignDashboardData", "Loading...",req,true);
    }

    /**
     * Fetches the tile counts with no parameters. Tiles change only on HTTP 200 with ResponseCode
     * "1"; any other outcome shows a toast and keeps the old values.
     */
    public void showUserDashBoard()
    {
        GenericRequest requestGetLeadList=new GenericRequest(){
            public void updateUResponse(int ResponseCode, JSONObject json) {
                switch(ResponseCode){
                    case 200:
                        String Flag = null;
                        try {
                            Flag = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }

                        if (Flag == null) {
                            Flag = "";
                        }
                        switch (Flag) {
                            case "1"://success
                                showDashboardTiles(json);
                                break;
                            default:
                                Toast.makeText(context,"Failed :"+ResponseCode,Toast.LENGTH_SHORT).show();
                                return;
                        }//switch
                        break;//200

                    default:
                        Toast.makeText(context,"Failed :"+ResponseCode,Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };
        RequestParams req= new RequestParams();
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getUserDashboardData", "Loading...",req,true);
    }

    /**
     * Runs on every return to the screen, so campaigns and tile counts are fetched again each
     * time. With no stored user id it opens Login and finishes the host activity. The catch only
     * logs.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserService userService=new UserService();
        String userId=userService.getUserId(context);
        try {
            if (userId == null || userId.isEmpty()) {
                startActivity(new Intent(context, Login.class));
                activity.finish();
            }
            else
            {
                fetchCampaignList();
                showUserDashBoard();
            }
        }
        catch (Exception exception)
        {
            Timber.e("Exception UserId is null %s", userId);
        }
    }


    /**
     * An empty list shows a toast but still clears CampaignList and installs an empty adapter, so
     * old names disappear. The listener captures this call's list, so positions always refer to
     * the latest fetch.
     */
    public void showCampaigList(ArrayList<Campaign> campaignObjList) {
        if(campaignObjList.isEmpty())
        {
            Toast.makeText(context, "No Campaign found", Toast.LENGTH_SHORT).show();
        }
        CampaignList.clear();
        for(int i=0;i<campaignObjList.size();i++)
        {
            CampaignList.add(campaignObjList.get(i).getName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row, CampaignList);
        ActiveSelectedCampaignSpinner.setAdapter(arrayAdapter);

        ActiveSelectedCampaignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The spinner position maps straight into campaignObjList, because CampaignList
                // was built from it in the same order.
                Campaign campaignObj=campaignObjList.get(position);

                if(campaignObj==null)
                {
                    return;
                }

                selected_campaign_name_title.setText("Group: "+campaignObj.getName());

                Campaign campaign=campaignObjList.get(position);
                UserLocalData.SelectedCampaign=campaign;
                loadViewAndData();
                showCampaignDashBoard();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Restores the earlier choice after a refetch by matching the name.
        // ArrayAdapter.getPosition returns -1 when that name is not in the new list.
        if(UserLocalData.SelectedCampaign!=null && UserLocalData.SelectedCampaign.getName()!=null)
        {
            int position = arrayAdapter.getPosition(UserLocalData.SelectedCampaign.getName());
            ActiveSelectedCampaignSpinner.setSelection(position);
        }
        // Called even when nothing gets selected, so the listeners are attached. With no campaign,
        // the chart and list are also cleared.
        loadViewAndData();

    }

    /**
     * Sends an empty parameter set. On HTTP 200, a failure flag or a missing List still reaches
     * showCampaigList as an empty list. A non-200 status only shows a toast and keeps the spinner
     * as it was.
     */
    public void fetchCampaignList()
    {
        GenericRequest requestGetLeadList=new GenericRequest(){
            public void updateUResponse(int ResponseCode, JSONObject json) {
                switch(ResponseCode){
                    case 200:
                        String Flag = null;
                        try {
                            Flag = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }

                        if (Flag == null) {
                            Flag = "";
                        }
                        ArrayList<Campaign> ItemList = null;
                        switch (Flag) {
                            case "1"://success


                                ItemList = (ArrayList<Campaign>) JSONUtil.parseJsonArrayList("List", Campaign.class, json.toString());
                                Timber.d("ItemList %s", ItemList);

                                break;
                            default:
                                Toast.makeText(context,"Failed :"+ResponseCode,Toast.LENGTH_SHORT).show();
                                break;
                        }//switch
                        if(ItemList==null)
                        {
                            ItemList=new ArrayList<Campaign>();
                        }
                        showCampaigList(ItemList);
                        break;//200

                    default:
                        Toast.makeText(context,"Failed :"+ResponseCode,Toast.LENGTH_SHORT).show();
                        break;
                }//switch
            }
        };
        RequestParams req= new RequestParams();
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaignList", "Loading...",req,true);
    }

    /**
     * Indices 0 to 3 map to the four fixed palette colors; for example, position 2 gives the
     * third. Any other index makes get throw, and the catch returns a random opaque color. That
     * color differs between calls, so such a slice can change color on each refresh.
     */
    public int getdashBoardPieChartColor(int position)
    {
        int color;
        try
        {
            ArrayList colorlist = new ArrayList<Integer>();

            colorlist.add(Color.parseColor("#64b5f6"));
            colorlist.add(Color.parseColor("#66bb6a"));
            colorlist.add(Color.parseColor("#ec407a"));
            colorlist.add(Color.parseColor("#ff5722"));

            color=(int)colorlist.get(position);
        }
        catch(Exception ex)
        {
            // fall back to a random color once the fixed palette runs out
            Random rnd = new Random();
            color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        }

        return color;
    }

    /**
     * Each count starts at 0 and is overwritten only if its key is read. The finally writes
     * whatever was reached into the tiles, so partial JSON still updates the tiles read before the
     * failing key.
     */
    public void showDashboardTiles(JSONObject json)
    {
        int ScheduledCallCount=0;
        int ScheduledPendingCallCount=0;
        int ContactsCalledTodayCount =0;
        int TotalNewLeadCount_value =0;
        int NewLeadTodayCount_value =0;
        int OpenTaskCount_value =0;
        int OpenTaskDueCount_value=0;
        int FlashAssignmentCount_value=0;

        // A null json shows zeros in every tile and stops the blink.
        if(json==null)
        {
            TotalScheduledCall.setText(""+ScheduledCallCount);
            PendingScheduledCall.setText(""+ScheduledPendingCallCount);
            CallContactedToday.setText(""+ContactsCalledTodayCount);
            NewLeadTodayCount.setText(""+TotalNewLeadCount_value);
            OpenDueTask.setText(""+OpenTaskDueCount_value);
            OpenTask.setText(""+OpenTaskCount_value);

            updateFlashAssignmentCount(FlashAssignmentCount_value);

            return;
        }

        try
        {

            ScheduledCallCount=json.getInt("ScheduledCallCount");
            ScheduledPendingCallCount=json.getInt("ScheduledPendingCallCount");
            ContactsCalledTodayCount =json.getInt("ContactsCalledTodayCount");
            // A missing "NewLeadTodayCount" throws here and leaves all later counts at 0.
            NewLeadTodayCount_value =json.getInt("NewLeadTodayCount");
            TotalNewLeadCount_value =json.getInt("TotalNewLeadCount");
            OpenTaskCount_value =json.getInt("OpenTaskCount");
            OpenTaskDueCount_value=json.getInt("OpenTaskDueCount");
            OpenTaskDueCount_value=json.getInt("OpenTaskDueCount");
            FlashAssignmentCount_value=json.getInt("FlashAssignmentCount");


        }
        catch (Exception e)
        {

        }
        finally {

            // The finally runs whether or not a getInt threw, so every tile is written on each
            // call.
            TotalScheduledCall.setText(""+ScheduledCallCount);
            PendingScheduledCall.setText(""+ScheduledPendingCallCount);
            CallContactedToday.setText(""+ContactsCalledTodayCount);
            NewLeadTodayCount.setText(""+NewLeadTodayCount_value);
            OpenDueTask.setText(""+OpenTaskDueCount_value);
            OpenTask.setText(""+OpenTaskCount_value);

            updateFlashAssignmentCount(FlashAssignmentCount_value);
        }



    }


    /**
     * Throws unconditionally; nothing in this class calls it.
     */
    public void forceCrash()
    {
        throw new RuntimeException("Test Crash");
    }


    /**
     * Posts a bubble notification that opens BubbleActivity. Before Android Q (API 29) it does
     * nothing, since setAllowBubbles and BubbleMetadata need that level.
     */
    public void openBubbleNotification()
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // Create a notification manager object.
            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Must create a notification channel to send a bubble.
            CharSequence name = "My Channel";
            String description = "xyz";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel("1", name, importance);
            channel.setDescription(description);
            // Configure the notification channel, notification manager.
            channel.setAllowBubbles(true);
            Intent target = new Intent(activity, BubbleActivity.class);
            PendingIntent bubbleIntent =
                    PendingIntent.getActivity(context, 0, target, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.BubbleMetadata bubbleData;
            bubbleData = new Notification.BubbleMetadata.Builder()
                    .setDesiredHeight(600)
                    .setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                    .setIntent(bubbleIntent)
                    .build();

            builder = new Notification.Builder(context, channel.getId())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setBubbleMetadata(bubbleData);
            // The channel is created just before notify, because the builder refers to it only by
            // id.
            notificationManager.createNotificationChannel(channel);
            // The notification id is fixed, so each call replaces the earlier notification instead
            // of adding a new one.
            notificationManager.notify(1, builder.build());
        }


    }

}
