/*
 * Runs a lead-dialing screen for a server-side contact pool: the agent switches a toggle to active
 * and picks a campaign, then the screen asks the server for the next lead, counts down and opens
 * the disposition screen for it. Control runs from the toggle, onResume or a campaign choice into
 * checkStatus, whose response goes to processCheckStatus. That method shows the assigned contact
 * and starts the countdown, re-polls after a delay when no lead exists, prompts for a pending
 * disposition, or opens the campaign picker. markPoolStatusOnServer reports Active or Inactive
 * from the toggle. Leaving while active goes through a confirmation and finishActivityGracefully,
 * which reports Inactive before finishing.
 */
package com.brarevik.dialerfilter.ui.contactpool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.ContactUiUtil;
import com.brarevik.dialerfilter.ui.disposition.DispositionActivity;
import com.brarevik.dialerfilter.ui.disposition.DispositionTabbedActivity;
import com.brarevik.dialerfilter.ui.dynamicform.DynamicFormUtil;
import com.brarevik.dialerfilter.ui.editcontact.EditContactUtil;
import com.brarevik.dialerfilter.uiutil.MDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import me.rishabhkhanna.customtogglebutton.CustomToggleButton;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Shared state spans the toggle, the static selected campaign, one Handler for delayed polls and
 * one CountDownTimer. checkStatus ignores every trigger while the toggle is unchecked.
 */
public class ContactPoolActivity extends AppCompatActivity {

    //Variables;
    private static Context context = null;
    /**
     * Set in onCreate and read by the anonymous request callbacks, dialogs and the timer, which
     * need a Context or Activity outside this instance's methods.
     */
    private static Activity activity = null;

    //Widget;
    LinearLayout CampaignView;
    /**
     * Shows the chosen campaign name; tapping it reloads the campaign list and opens the picker
     * again.
     */
    private Button btn_SelectedCampaignName;
    /**
     * Contact detail fields filled by showContact, plus the countdown label written on each timer
     * tick.
     */
    private TextView CampaignName, MobileNumber, Name, City, Note, LastUpdatedDate, CreatedAt, CustomInfo, TimeLeftForNewCall;
    /**
     * Its max is set to the countdown length in seconds and it fills as seconds elapse.
     */
    private ProgressBar progressbar_nextCall;
    /**
     * These two panels toggle opposite each other: the timer panel appears when a lead is
     * assigned, the no-lead panel when the pool is empty.
     */
    private View NextCallTimerView, NoNewLeadMessageView;

    /**
     * The agent's active/inactive switch; its checked state gates checkStatus and decides the
     * PoolStatus sent to the server.
     */
    private CustomToggleButton UserToggleStatus;

    private TextView MessageText;
    /**
     * Public and static, so the choice outlives this instance. The countdown's onFinish hands it
     * to UserLocalData, and markPoolStatusOnServer sends its name.
     */
    public static Campaign SelectedCampaignForCalling = null;

    //Data
    ArrayList<String> CampaignList = new ArrayList<>();
    /**
     * Kept index-aligned with CampaignList, so the picker's selected index maps straight back to a
     * Campaign object.
     */
    ArrayList<Campaign> campaignObjList = new ArrayList<>();
    /**
     * Runs on the main thread. onPause clears all its callbacks, so a pending re-poll never fires
     * while the screen is paused.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Milliseconds to wait before re-polling when no campaign or lead is available, i.e. 5
     * seconds.
     */
    int delay = 5000;

    /*Dialog*/
    MaterialDialog dialog = null;
    /*End*/

    /*Check Status*/
    Integer automatedSecondsBetweenCall = null;
    /*End*/


    /*Timer*/
    CountDownTimer calltimer = null;
    /*End*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Flash Leads");
        setContentView(R.layout.activity_contactpool);

        context = this;
        activity = this;
        initLayout();

        // Each tap fetches a fresh list from the server rather than reusing the last one.
        btn_SelectedCampaignName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCampaignList();
            }
        });
        // Both branches send markPoolStatusOnServer(false). That method reads the toggle's new
        // state itself, so checking reports Active and unchecking reports Inactive. Checking also
        // starts lead polling; unchecking cancels the countdown.
        UserToggleStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MessageText.setVisibility(View.GONE);
                    checkStatus();
                    markPoolStatusOnServer(false);
                } else {
                    MessageText.setVisibility(View.VISIBLE);
                    stopTimer();
                    markPoolStatusOnServer(false);
                }
            }
        });
        // Starts every visit inactive with empty placeholders, so no lead is requested until the
        // agent switches on.
        UserToggleStatus.setChecked(false);
        showContact(null);
        setVisibilityNextCallTimer(View.GONE);
        setVisibilityNoNewLeadMessage(View.GONE);

    }

    public void initLayout() {
        CampaignView = findViewById(R.id.CampaignView);
        btn_SelectedCampaignName = findViewById(R.id.btn_SelectedCampaignName);
        CampaignName = findViewById(R.id.CampaignName);
        MobileNumber = findViewById(R.id.MobileNumber);
        Name = findViewById(R.id.Name);
        City = findViewById(R.id.City);
        LastUpdatedDate = findViewById(R.id.LastUpdatedDate);
        CreatedAt = findViewById(R.id.CreatedAt);
        CustomInfo = findViewById(R.id.CustomInfo);
        Note = findViewById(R.id.Note);

        progressbar_nextCall = findViewById(R.id.progressbar_nextCall);
        TimeLeftForNewCall = findViewById(R.id.TimeLeftForNewCall);
        NextCallTimerView = findViewById(R.id.NextCallTimerView);
        NoNewLeadMessageView = findViewById(R.id.NoNewLeadMessageView);

        UserToggleStatus = findViewById(R.id.UserToggleStatus);
        MessageText = findViewById(R.id.MessageText);
        // Hidden here and never shown by this class.
        CampaignView.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        // Back is routed through the inactive-marking exit path instead of finishing directly.
        showExitActivityWarning();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home/up arrow, triggers the exit warning; returning true
        // marks the event consumed.
        showExitActivityWarning();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and after returning from the disposition screen, so an active agent
        // gets the next lead automatically.
        checkStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling the countdown here stops onFinish from opening the disposition screen while
        // this screen is not visible.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    public void showExitActivityWarning() {
        Timber.i("CheckStatusResponse: %s", UserToggleStatus.isChecked());
        // An inactive agent has nothing to report, so the screen closes without a prompt.
        if (!UserToggleStatus.isChecked()) {
            Timber.i("UserStatus is inactive");
            finishActivityGracefully();
            return;
        }

        String content = "On exiting from this screen you will be mark 'Inactive' in Flash Leads";
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title("Warning, Are you sure!")
                .content(content)
                .positiveText("Ok")
                .negativeText("Cancel")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancel does nothing, leaving the agent active on this screen.
                        finishActivityGracefully();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                });
        dialog = builder.build();
        dialog.setIcon(R.drawable.ic_baseline_warning_red_24);
        dialog.show();

    }

    /**
     * Returns a JSON status string. A normal run yields
     * {"ResponseCode":1,"ResponseMessage":"Successful"}, and the same string is logged. The
     * activity does not finish here; it finishes later, when the final status request's callback
     * runs.
     */
    public String finishActivityGracefully() {
        String responseJson = null;
        int ResponseCode = 0;
        String ResponseMessage = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        try {
            stopTimer();
            // Unchecking fires the toggle listener when the state actually changes, which sends
            // one Inactive report that still carries the campaign name.
            UserToggleStatus.setChecked(false);
            // Cleared before the final report, so that request carries no PoolCampaignName and the
            // next visit starts with no campaign.
            SelectedCampaignForCalling = null;
            // Passing true makes the response callback call finish(), so the screen closes only
            // after the server has answered.
            markPoolStatusOnServer(true);
            ResponseCode = 1;
            ResponseMessage = "Successful";

        } catch (Exception e) {
            // A ResponseCode still at 0 means the failure came before success was recorded, so it
            // is logged at error level; otherwise it is informational.
            if (ResponseCode == 0) {
                Timber.e("Error in %s :%s ", methodname, e.getMessage());
            } else {
                Timber.i("Error in %s :%s ", methodname, e.getMessage());
            }
        } finally {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }


    /*Start fetching campaign from server*/
    public void fetchCampaignList() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:

                        String ResponseCode = null;
                        try {
                            // getString returns the code as text even when the server sends a
                            // number, so 1 becomes "1" and matches the case below.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        ArrayList<Campaign> ItemList = null;
                        switch (ResponseCode) {
                            case "1":
                                // Reads the array under the key "List" into Campaign objects.
                                ItemList = (ArrayList<Campaign>) JSONUtil.parseJsonArrayList("List", Campaign.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // A failed or empty reply becomes an empty list, so showCampaignList
                        // always runs and shows the no-lead state instead of a picker.
                        if (ItemList == null) {
                            ItemList = new ArrayList<>();
                        }
                        showCampaignList(ItemList);

                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        // The campaign list call only includes campaigns that currently have an active pool.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/pool/getCampaignListWithActivePool", "Loading...", req, true);
    }

    /*Start filling campaign list for contact group dialog*/
    /*UI Purpose*/
    public void showCampaignList(ArrayList<Campaign> campaignObjListTemp) {

        campaignObjList.clear();
        campaignObjList.addAll(campaignObjListTemp);

        //Take a string list
        CampaignList.clear();
        for (int i = 0; i < campaignObjList.size(); i++) {
            Campaign campaignTemp = campaignObjList.get(i);
            // Builds a label such as "Sales (12)", where 12 is that campaign's pool count.
            CampaignList.add("" + campaignTemp.getName() + " (" + campaignTemp.getPoolCount() + ")");
        }

        // With no campaigns, a picker would be empty, so the no-lead panel is shown and a status
        // re-check is scheduled after delay ms.
        if (campaignObjList == null || campaignObjList.isEmpty()) {
            setVisibilityNoNewLeadMessage(View.VISIBLE);
            setVisibilityNextCallTimer(View.GONE);
            showContact(null);

            /*Take a delay and hit api again*/
            handler.postDelayed(runnable = new Runnable() {
                @Override
                public void run() {
                    // The repost is removed at once by the next line, so each run makes one
                    // checkStatus call. Any further polling is scheduled again by that call's
                    // response.
                    handler.postDelayed(runnable, delay);
                    handler.removeCallbacks(runnable);
                    // If the toggle was switched off meanwhile, checkStatus returns without a
                    // request, which ends the polling cycle.
                    checkStatus();
                }
            }, delay);

            return;
        }

        // Uses the field campaignObjList, which the onSelection callback indexes by position.
        singleChoiceListDialog(context, "Select Group:", CampaignList);
    }

    public void singleChoiceListDialog(Context context, String title, ArrayList<String> optionsList) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .items(optionsList)
                .cancelable(true)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which is the tapped row's index; it matches campaignObjList because both
                        // lists were filled in the same order.
                        Campaign campaignObj = campaignObjList.get(which);
                        if (campaignObj != null) {
                            // Loads the full campaign record from the server instead of using the
                            // list entry, which carries the timing settings the countdown reads.
                            fetchCampaignDetailsAndSetForPoolDialing(context, campaignObj.getCampId());
                        }
                        return false;
                    }
                });
        dialog = builder.build();
        dialog.show();
    }

    /*End filling campaign list for contact group dialog*/

    /*Start selecting campaign for contact group dialog*/
    /*Data Purpose*/
    public void onCampaignSelect(Campaign campaign) {
        int ResponseCode = 0;
        String responseJson = null;
        String ResponseMessage = "";
        String methodName = new Throwable().getStackTrace()[0].getMethodName();
        try {
            // A null campaign is reported with a toast and logged at info level through the catch
            // block; the current selection is left unchanged.
            if (campaign == null) {
                Toast.makeText(context, "No Campaign Selected", Toast.LENGTH_SHORT).show();
                ResponseCode = -1;
                ResponseMessage = "Campaign not selected";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            SelectedCampaignForCalling = campaign;
            // The button label shows the new campaign name right away.
            btn_SelectedCampaignName.setText("" + SelectedCampaignForCalling.getName());
            // Asks for a lead only if the toggle is already on. The status report then tells the
            // server the current Active/Inactive state together with the new campaign name.
            checkStatus();
            markPoolStatusOnServer(false);

        } catch (Exception e) {
            if (ResponseCode == 0) {
                Timber.e("Error in %s :%s ", methodName, e.getMessage());
            } else {
                Timber.i("Error in %s :%s ", methodName, e.getMessage());
            }
        } finally {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodName, responseJson);
        }
    }


    /*Assign Contact*/


    public void showContact(Contacts contact) {
        try {

            // No contact means placeholder "NA" text everywhere except the custom info, which is
            // blanked. Its visibility is left as it was.
            if (contact == null) {
                CampaignName.setText("NA");
                MobileNumber.setText("NA");
                Name.setText("NA");
                City.setText("NA");
                LastUpdatedDate.setText("NA");
                CreatedAt.setText("NA");
                CustomInfo.setText("");
                Note.setText("NA");
                return;
            }

            // Each missing field of a real contact shows as blank, not "NA", so blank means the
            // contact lacks it while "NA" means no contact.
            if (contact.getCampName() != null) {
                CampaignName.setText("" + contact.getCampName());
            } else {
                CampaignName.setText("");
            }
            if (contact.getPhoneNumber() != null) {
                MobileNumber.setText("" + ContactUiUtil.getUiPhoneNumberDisplayed(context, contact.getPhoneNumber()));
            } else {
                MobileNumber.setText("");
            }
            if (contact.getName() != null) {
                Name.setText("" + contact.getName());
            } else {
                Name.setText("");
            }
            if (contact.getCity() != null) {
                City.setText("" + contact.getCity());
            } else {
                City.setText("");
            }
            if (contact.getLastUpdateTime() != null) {
                LastUpdatedDate.setText("" + ContactUiUtil.getConciseDate(contact.getLastUpdateTime()));
            } else {
                LastUpdatedDate.setText("");
            }
            if (contact.getCreatedAt() != null) {
                CreatedAt.setText("" + ContactUiUtil.getConciseDate(contact.getCreatedAt()));
            } else {
                CreatedAt.setText("");
            }
            if (contact.getNoteText() != null) {
                Note.setText("" + contact.getNoteText());
            } else {
                Note.setText("");
            }
            // The custom-info view is hidden when the contact's dynamic fields produce no text,
            // and shown with that text otherwise.
            String dynamicField = DynamicFormUtil.getDynamicField(contact.getContactInfo());
            Timber.i("dynamicField: %s contact:%s", dynamicField, contact);
            if (dynamicField == null || dynamicField.isEmpty()) {
                CustomInfo.setVisibility(View.GONE);
            } else {
                CustomInfo.setVisibility(View.VISIBLE);
                CustomInfo.setText(dynamicField);
            }

        } catch (Exception e) {
        }
    }

    /*Start Timer*/
    public void timerReset(Contacts AssignedContact) {

        /*Take timer interval*/
        automatedSecondsBetweenCall = null;
        // The campaign's configured gap decides the countdown length.
        if (SelectedCampaignForCalling != null) {
            automatedSecondsBetweenCall = SelectedCampaignForCalling.getAutomatedSecondsBetweenCall();
        }
        // Unset or 0 falls back to 5 seconds, and anything below 3 is raised to 3. For example,
        // null gives 5, 0 gives 5, 1 gives 3 and 10 stays 10.
        if (automatedSecondsBetweenCall == null || automatedSecondsBetweenCall == 0) {
            automatedSecondsBetweenCall = 5;
        }
        if (automatedSecondsBetweenCall < 3) {
            automatedSecondsBetweenCall = 3;
        }

        float timeinterval = 1 * automatedSecondsBetweenCall;

        // Using seconds as the max lets each tick set progress directly as elapsed seconds.
        progressbar_nextCall.setMax(automatedSecondsBetweenCall);
        progressbar_nextCall.setProgress(0);
        Timber.i("automatedSecondsBetweenCall %s", automatedSecondsBetweenCall);

        // Cancels any earlier countdown first, so two timers can never both reach onFinish.
        stopTimer();
        calltimer = new CountDownTimer((long) timeinterval * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Elapsed seconds become progress. With a 10 s gap and 7400 ms left, the label
                // shows 7 Sec and the bar shows 3 of 10.
                int timeleft = (int) millisUntilFinished / 1000;
                TimeLeftForNewCall.setText(timeleft + " Sec");

                int progressValue = automatedSecondsBetweenCall - timeleft;
                Timber.i("Timer millisUntilFinished: %s progressValue: %s", millisUntilFinished, progressValue);
                progressbar_nextCall.setProgress(progressValue);

            }

            public void onFinish() {

                // The contact and the rescheduled flag are passed through static fields on both
                // disposition screens, so they must be set before the activity starts.
                DispositionActivity.contacts = AssignedContact;
                DispositionActivity.IsRescheduledCall = true;
                // Publishes the campaign for the disposition flow.
                UserLocalData.SelectedCampaign = SelectedCampaignForCalling;
                DispositionTabbedActivity.contacts = AssignedContact;
                DispositionTabbedActivity.IsRescheduledCall = true;
                // Launches the tabbed variant only. When it returns, onResume calls checkStatus
                // again for the next lead.
                activity.startActivity(new Intent(context, DispositionTabbedActivity.class));

            }

        }.start();

    }

    public void stopTimer() {
        try {
            Timber.i("Stopping call Timer");
            // Nothing to cancel before the first countdown is created.
            if (calltimer == null) {
                return;
            }
            calltimer.cancel();
        } catch (Exception e) {
            Timber.e("Exception in stopTimer %s", e.getMessage());
        }


    }

    public void setVisibilityNextCallTimer(int visibility) {
        NextCallTimerView.setVisibility(visibility);
    }

    public void setVisibilityNoNewLeadMessage(int visibility) {
        NoNewLeadMessageView.setVisibility(visibility);
    }

    public void checkStatus() {
        Timber.i("CheckStatusResponse: %s", UserToggleStatus.isChecked());
        // An inactive agent gets no lead requests, so this early return also stops the no-lead
        // re-poll cycle.
        if (!UserToggleStatus.isChecked()) {
            Timber.i("UserStatus is inactive");
            return;
        }

        // Placeholder sent when no campaign is chosen, so the request still carries a CampId
        // parameter.
        String CampId = "------------";
        if (SelectedCampaignForCalling != null) {
            CampId = SelectedCampaignForCalling.getCampId();
            // Refreshes the button label to the stored campaign each time a check runs.
            btn_SelectedCampaignName.setText("" + SelectedCampaignForCalling.getName());
        }
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                Timber.i("CheckStatusResponse: %s", json);
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        // Any HTTP 200 reply is passed on as is; processCheckStatus interprets its
                        // ResponseCode.
                        processCheckStatus(json);

                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        req.add("CampId", CampId);
        requestGetLeadList.fetchDataFromServer(context, "android/associate/pool/checkStatus", "Loading...", req, false);
    }

    public void markPoolStatusOnServer(boolean isWantToFinishActivity) {
        Timber.i("CheckStatusResponse: %s", UserToggleStatus.isChecked());
        // Reflects the toggle at call time, so a call made from the toggle listener sends the
        // state just switched to.
        String PoolStatus = "";

        if (!UserToggleStatus.isChecked()) {
            Timber.i("UserStatus is Inactive");
            PoolStatus = "Inactive";
        } else {
            Timber.i("UserStatus is Active");
            PoolStatus = "Active";
        }
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                Timber.i("CheckStatusResponse: %s", json);
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }

                // Finishing inside the response callback makes the Inactive report complete before
                // the screen goes away. The ResponseCode itself is not checked, so any response
                // that reaches this callback closes the screen.
                if (isWantToFinishActivity) {
                    finish();
                }

            }
        };
        RequestParams req = new RequestParams();
        req.add("PoolStatus", PoolStatus);
        // Omitted when no campaign is selected, such as in the final report from
        // finishActivityGracefully.
        if (SelectedCampaignForCalling != null)
            req.add("PoolCampaignName", SelectedCampaignForCalling.getName());

        requestGetLeadList.fetchDataFromServer(context, "android/associate/pool/markAssociatePoolStatus", "Loading...", req, false);
    }

    /**
     * Each recognised server code sets a local ResponseCode and message and throws, so the outcome
     * is logged once by the catch and finally blocks. A code that matches no branch logs
     * ResponseCode 0 with an empty message and changes nothing on screen.
     */
    public void processCheckStatus(JSONObject json) {
        int ResponseCode = 0;
        String responseJson = null;
        String ResponseMessage = "";
        String methodName = new Throwable().getStackTrace()[0].getMethodName();
        try {
            Timber.i("Process Check Status running.... %s", json);
            if (json == null) {
                showContact(null);
                ResponseCode = -1;
                ResponseMessage = "Invalid json";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            Integer ResponseCodeStatusResponse = null;
            try {
                // getInt converts a numeric string such as "3" as well, and a missing or
                // non-numeric value leaves this null.
                ResponseCodeStatusResponse = json.getInt("ResponseCode");
            } catch (Exception e) {
            }

            String ResponseMessageStatusResponse = null;
            try {
                ResponseMessageStatusResponse = json.getString("ResponseMessage");
            } catch (Exception e) {
            }

            // A reply with no usable code clears the contact display and is logged as code -2.
            if (ResponseCodeStatusResponse == null) {
                showContact(null);
                ResponseCode = -2;
                ResponseMessage = "Invalid ResponseCodeStatusResponse";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            } else if (ResponseCodeStatusResponse == -5) {//Disposition pending

                showContact(null);
                // The server is holding back new leads until the last call's feedback is sent, so
                // the pending contact is read under "PendingDispositionContact" and a blocking
                // dialog leads to its disposition.
                Contacts PendingDispositionContact = (Contacts) JSONUtil.parseJsonObject("PendingDispositionContact", Contacts.class, json.toString());
                openPendingDispositionOption(PendingDispositionContact);
                ResponseCode = -5;
                ResponseMessage = "Disposition is pending";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            } else if (ResponseCodeStatusResponse == -7) {//Do not have any campaign selected
                showContact(null);
                // The picker opens only if nothing is chosen locally. A local choice the server
                // has not recorded yet is left alone and no picker is shown.
                if (SelectedCampaignForCalling == null) {
                    fetchCampaignList();
                    Toast.makeText(context, "Please select campaign first", Toast.LENGTH_SHORT).show();
                }
                ResponseCode = -5;
                ResponseMessage = "Campaign is not selected";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            } else if (ResponseCodeStatusResponse == 3) {//No NewLead Found


                // No lead right now: the no-lead panel replaces the timer, and a check is
                // scheduled delay ms later, 5 s, to look again.
                setVisibilityNoNewLeadMessage(View.VISIBLE);
                setVisibilityNextCallTimer(View.GONE);
                showContact(null);

                /*Take a delay and hit api again*/
                handler.postDelayed(runnable = new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(runnable, delay);
                        handler.removeCallbacks(runnable);
                        checkStatus();
                    }
                }, delay);
                ResponseCode = 3;
                ResponseMessage = ResponseMessageStatusResponse;
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            } else if (ResponseCodeStatusResponse == 1 || ResponseCodeStatusResponse == 2) {
                Contacts AssignedContact = (Contacts) JSONUtil.parseJsonObject("AssignedContact", Contacts.class, json.toString());
                setVisibilityNoNewLeadMessage(View.GONE);
                setVisibilityNextCallTimer(View.VISIBLE);
                openAssignedCampaignTimer(AssignedContact);
                ResponseCode = ResponseCodeStatusResponse;
                ResponseMessage = "New Lead is assigned";
                // This throw ends the success path so the catch logs it at info level; it is not
                // an error.
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");//Lead Found
            }
        } catch (Exception e) {

            if (ResponseCode == 0) {
                Timber.e("Error in %s :%s ", methodName, e.getMessage());
            } else {
                Timber.i("Error in %s :%s ", methodName, e.getMessage());
            }
        } finally {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Process Status:%s", methodName, responseJson);
        }
    }

    /**
     * The dialog cannot be dismissed without Ok, so the agent must go on to submit the pending
     * feedback.
     */
    public void openPendingDispositionOption(Contacts PendingDispositionContact) {
        new MDialog();
        String message = "One feedback of last call is pending for number " + ContactUiUtil.getUiPhoneNumberDisplayed(context, PendingDispositionContact.getPhoneNumber()) + ", Please submit feedback first";
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title("Info")
                .content(message)
                .positiveText("Ok")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Runs the edit-disposition flow for the pending contact; returning here
                        // later triggers checkStatus again through onResume.
                        EditContactUtil.fetchCampaignAndEditDisposition(context, PendingDispositionContact);

                    }
                });
        dialog = builder.build();
        dialog.show();
    }

    public void openAssignedCampaignTimer(Contacts AssignedContact) {
        Timber.i("openAssignedCampaignTimer : %s", AssignedContact);
        // Fills the detail fields, shows the timer panel and restarts the countdown. timerReset
        // reads the selected campaign's gap, so that campaign should be set before this runs.
        showContact(AssignedContact);
        setVisibilityNextCallTimer(View.VISIBLE);
        timerReset(AssignedContact);
    }

    public void fetchCampaignDetailsAndSetForPoolDialing(Context context, String CampaignId) {
        // The null check comes first, so the empty check below only has to handle a present but
        // empty id.
        if (CampaignId == null) {
            Toast.makeText(context, "No contact is found", Toast.LENGTH_SHORT).show();
            return;
        }
        String campId = CampaignId;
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
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    // Reads the object under the key "Campaign"; a parse failure
                                    // leaves Item null and the selection unchanged.
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                } catch (Exception e) {
                                }
                                Timber.d("Item %s", Item);

                                break;
                            default:
                                break;
                        }
                        if (Item != null) {
                            // The fetched campaign is stored globally and then selected here,
                            // which sets SelectedCampaignForCalling, labels the button and starts
                            // a status check.
                            UserLocalData.SelectedCampaign = Item;
                            onCampaignSelect(UserLocalData.SelectedCampaign);
                        }


                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        RequestParams req = new RequestParams();
        req.add("CampId", campId);
        // Asks the server for the full campaign record matching CampId.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaign", "Processing...", req, true);

    }

}
