/*
 * Shows today's IVR call summary: missed, answered, voicemail and not-in-CRM counts, plus a
 * service validity date. onCreate binds the views through initLayout and wires each row to open
 * IvrCallLogActivity with its own filter. onResume calls fetchSimpleIvrTodaySummary every time the
 * screen comes back to the foreground, which hands the server reply to showSummary on HTTP 200.
 * showSummary fills the views when ResponseCode is "1"; otherwise it shows an error dialog that
 * closes the screen. It returns a small JSON status string built in its finally block.
 */
package com.brarevik.dialerfilter.ui.manager.simpleivr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.manager.simpleivr.calllog.IvrCallLogActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import timber.log.Timber;

public class SimpleIvrDashboardActivity extends AppCompatActivity {

    private Context context;
    private Activity activity;

    /**
     * Filled by showSummary; a view keeps its previous text when its key is missing or not an
     * integer.
     */
    TextView MissedCallCount;
    TextView AnsweredCallCount;
    TextView VoicemailCallCount;
    TextView NotInCrmCount;
    TextView ServiceValidity;

    /**
     * Tappable rows; each opens the call log with a different filter.
     */
    LinearLayout MissedCallLinearView;
    LinearLayout VoicemailLinearView;
    LinearLayout AnsweredLinearView;
    LinearLayout NotInCrmLinearView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("IVR Calls Data");

        // Must run before initLayout, because findViewById searches the layout inflated here.
        setContentView(R.layout.activity_manager_simple_ivr_dashboard);

        // These fields are set on every onCreate. The click handlers and the request
        // callback use them.
        context = this;
        activity = this;

        initLayout();

        // The call log's settings go through static fields on IvrCallLogActivity, not Intent
        // extras. Each handler therefore sets all three before starting it; a field left unset
        // would keep the value from the previous tap.
        MissedCallLinearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IvrCallLogActivity.CallLogType = "Missed";
                IvrCallLogActivity.ActivityTitle = "Call Log: Missed";
                IvrCallLogActivity.ShowOnlyNotInCrm = false;
                startActivity(new Intent(context,IvrCallLogActivity.class));
            }
        });

        VoicemailLinearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IvrCallLogActivity.CallLogType = "Voicemail";
                IvrCallLogActivity.ActivityTitle = "Call Log: Voicemail";
                IvrCallLogActivity.ShowOnlyNotInCrm = false;
                startActivity(new Intent(context,IvrCallLogActivity.class));
            }
        });

        AnsweredLinearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IvrCallLogActivity.CallLogType = "Answered";
                IvrCallLogActivity.ActivityTitle = "Call Log: Answered";
                IvrCallLogActivity.ShowOnlyNotInCrm = false;
                startActivity(new Intent(context,IvrCallLogActivity.class));
            }
        });

        // Unlike the other rows, this one uses type "All" and narrows the log with
        // ShowOnlyNotInCrm set to true.
        NotInCrmLinearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IvrCallLogActivity.CallLogType = "All";
                IvrCallLogActivity.ActivityTitle = "Call Log: All";
                IvrCallLogActivity.ShowOnlyNotInCrm = true;
                startActivity(new Intent(context,IvrCallLogActivity.class));
            }
        });



    }

    /**
     * The casts assume each id names a TextView or LinearLayout in the layout. An id absent from
     * the layout leaves its field null, and onCreate would then throw when setting its click
     * listener.
     */
    public void initLayout()
    {
        MissedCallCount=(TextView)findViewById(R.id.MissedCallCount);
        AnsweredCallCount=(TextView)findViewById(R.id.AnsweredCallCount);
        VoicemailCallCount=(TextView)findViewById(R.id.VoicemailCallCount);
        NotInCrmCount=(TextView)findViewById(R.id.NotInCrmCount);
        ServiceValidity=(TextView)findViewById(R.id.ServiceValidity);

        MissedCallLinearView=(LinearLayout)findViewById(R.id.MissedCallLinearView);
        VoicemailLinearView=(LinearLayout)findViewById(R.id.VoicemailLinearView);
        AnsweredLinearView=(LinearLayout)findViewById(R.id.AnsweredLinearView);
        NotInCrmLinearView=(LinearLayout)findViewById(R.id.NotInCrmLinearView);

    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The item id is not checked, so any menu item, including the up arrow, closes the screen.
        finish();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Reloads on every resume, including the return from the call log, so the counts track the
        // server.
        fetchSimpleIvrTodaySummary();
    }

    public void fetchSimpleIvrTodaySummary()
    {
        // The anonymous GenericRequest gets its callback with the HTTP status and the parsed JSON
        // body.
        GenericRequest requestSummary=new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {

                Timber.i("fetchSimpleIvrTodaySummary statusCode:%s json:%s",statusCode,json);

                switch (statusCode)
                {
                    case 200 :
                    {
                        String ResponseCode=null;
                        try
                        {
                            ResponseCode=json.getString("ResponseCode");
                        }catch (Exception ee){}

                        // showSummary checks ResponseCode itself and shows the user any failure.
                        showSummary(statusCode,json);
                    }
                    break;

                    default:
                        // On a non-200 status only a toast appears, and the counts keep their
                        // previous values.
                        Toast.makeText(context, "Failed :"+statusCode, Toast.LENGTH_SHORT).show();

                }
            }
        };

        RequestParams req=new RequestParams();
        // Sends an empty parameter set to the summary path; the message and the final flag are
        // passed on to GenericRequest.
        requestSummary.fetchDataFromServer(context,"android/simpleivr/getTodaySummary","Loading...",req,true);

    }

    /**
     * Returns a JSON status whose ResponseCode is 1 on success, -1 for a non-200 status, -2 for a
     * null body, -3 when the server's ResponseCode is not "1", and 0 when an exception occurred
     * before any code was set.
     */
    public String showSummary(int HttpStatusCode,JSONObject json)
    {
        int ResponseCode=0;
        String ResponseMessage="";

        // Frame 0 of a fresh stack trace is this method, so methodName is "showSummary" and tags
        // the log lines.
        String methodName = new Throwable().getStackTrace()[0].getMethodName();

        String responseJson;

        try
        {

            if(HttpStatusCode== HttpURLConnection.HTTP_OK)
            {


                if(json!=null)
                {
                    String HttpResponseCode = null;
                    try {
                        HttpResponseCode = json.getString("ResponseCode");
                    } catch (Exception ee) {
                    }

                    // Only the exact string "1" counts as success; org.json's getString also turns
                    // a numeric 1 into "1".
                    if (HttpResponseCode != null && HttpResponseCode.equals("1")) {

                        //MissedCallCount,AnsweredCallCount,VoicemailCallCount,NotInCrmCount,ServiceValidity
                        Integer MissedCallCount_int = null;
                        // Each count has its own try, so one missing or malformed key skips only
                        // its own view. getInt also accepts numeric strings, so "5" shows as 5.
                        try {
                            MissedCallCount_int = json.getInt("MissedCallCount");
                            MissedCallCount.setText(""+MissedCallCount_int);
                        } catch (Exception ee) {
                        }

                        Integer AnsweredCallCount_int = null;
                        try {
                            AnsweredCallCount_int = json.getInt("AnsweredCallCount");
                            AnsweredCallCount.setText(""+AnsweredCallCount_int);
                        } catch (Exception ee) {
                        }

                        Integer VoicemailCallCount_int = null;
                        try {
                            VoicemailCallCount_int = json.getInt("VoicemailCallCount");
                            VoicemailCallCount.setText(""+VoicemailCallCount_int);
                        } catch (Exception ee) {
                        }


                        Integer NotInCrmCount_int = null;
                        try {
                            NotInCrmCount_int = json.getInt("NotInCrmCount");
                            NotInCrmCount.setText(""+NotInCrmCount_int);
                        } catch (Exception ee) {
                        }


                        String ServiceValidityFinal="Not Available";
                        String ServiceValidity_Str = null;
                        Date ServiceValidity_dateobj=null;
                        try {

                            ServiceValidity_Str = json.getString("ServiceValidity");
                            // Expects day-month-year followed by a 12-hour clock time with no
                            // AM/PM marker; on any failure the date stays null.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
                            ServiceValidity_dateobj = sdf.parse(ServiceValidity_Str);

                        } catch (Exception ee) {
                        }

                        // With a null date, format throws and the catch leaves the text as "Not
                        // Available" with the colour unchanged.
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            ServiceValidityFinal=sdf.format(ServiceValidity_dateobj);

                            Date curdate=new Date();

                            // The check compares the full timestamp, time of day included: a past
                            // validity turns red, a present or future one teal.
                            if(curdate.after(ServiceValidity_dateobj))
                            {
                                ServiceValidity.setTextColor(Color.parseColor("#DD6B55"));
                            }
                            else
                            {
                                ServiceValidity.setTextColor(Color.parseColor("#00bfa5"));
                            }
                        }catch (Exception ee){}
                        ServiceValidity.setText(""+ServiceValidityFinal);

                        ResponseCode=1;
                        ResponseMessage="Successful";



                    }
                    else
                    {
                        String ResponseMessageTemp = null;
                        try {
                            ResponseMessageTemp = json.getString("ResponseMessage");
                        } catch (Exception ee) {
                        }

                        // The dialog can't be cancelled, and its Ok button both dismisses it and
                        // finishes the activity, so the user never stays on a screen that failed
                        // to load.
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context);
                        sweetAlertDialog.setTitleText("" + ResponseMessageTemp);
                        sweetAlertDialog.setConfirmText("Ok");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                finish();
                            }
                        });
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.show();

                        ResponseCode=-3;
                        ResponseMessage="Invalid HttpResponseCode :"+HttpResponseCode;

                        // The dialog is already shown; the throw only skips to the catch for
                        // logging and leaves the -3 code for the status.
                        throw new Exception(ResponseMessage+"("+ResponseCode+") ");
                    }
                }
                else
                {

                    // Reached when the HTTP status is 200 but the body is null.
                    Toast.makeText(context, "Error : Unable to parse response", Toast.LENGTH_SHORT).show();
                    ResponseCode=-2;
                    ResponseMessage="DiscountType is invalid";

                    throw new Exception(ResponseMessage+"("+ResponseCode+") ");
                }
            }
            else
            {
                // A non-200 status reaches here only when showSummary is called from elsewhere,
                // since the request callback sends just 200.
                Toast.makeText(context, "Error :" + HttpStatusCode, Toast.LENGTH_SHORT).show();
                ResponseCode=-1;
                ResponseMessage="Invalid HttpStatusCode :"+HttpStatusCode;

                throw new Exception(ResponseMessage+"("+ResponseCode+") ");

            }


        }catch (Exception ee)
        {

            // A nonzero code marks a failure this method already handled and is logged at info
            // level. Code 0 means an unexpected exception, such as one thrown by a view before
            // ResponseCode was set to 1, and is logged as an error.
            if(ResponseCode==0)
                //0 means no error code configured.
                Timber.e("Error in %s :%s ",methodName,ee.getMessage());
            else
                Timber.i("Error in %s :%s ",methodName,ee.getMessage());


        }
        finally {

            // Runs after both success and caught failures, so the status always carries the last
            // code and message set; on success that is ResponseCode 1 with message "Successful".
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj=new JsonObject();
            JsonObj.addProperty("ResponseCode",ResponseCode);
            JsonObj.addProperty("ResponseMessage",ResponseMessage);
            responseJson=mgson.toJson(JsonObj);


            Timber.i("%s Status:%s",methodName,responseJson);

        }

        return responseJson;

    }

}
