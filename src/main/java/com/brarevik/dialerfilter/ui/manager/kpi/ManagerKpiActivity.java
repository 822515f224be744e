/*
 * Shows a manager's KPI figures. Each time the screen resumes, fetchKpiData posts an empty request
 * and hands the reply to showKpiData. That method checks the HTTP status and the ResponseCode,
 * parses the KpiData object and writes eight formatted values into the layout's text views. Any
 * failure along that path becomes an error dialog showing a message and a numeric code. The static
 * format helpers turn null numbers into zero text, round decimals to two places and render money
 * in the en-IN currency format.
 */
package com.brarevik.dialerfilter.ui.manager.kpi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.Beans.KpiData;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class ManagerKpiActivity extends AppCompatActivity {



    /**
     * Set in onCreate, which the lifecycle runs before onResume, so the first fetch already has a
     * context for the request and the error dialog.
     */
    private static Context context;
    private static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("KPI");

        setContentView(R.layout.manager_kpi_activity);


        context = this;
        activity = this;

        initLayout();


    }

    public void initLayout() {

    }



    @Override
    public void onBackPressed() {
        finish(); // Finish the current activity
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        finish();

        return true;
    }


    /**
     * Fetching here rather than in onCreate refreshes the figures every time the screen returns to
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchKpiData();
    }

    public void fetchKpiData() {
        Timber.i("Fetching KPI Data....");
        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                showKpiData(statusCode, json);
            }
        };


        RequestParams req = new RequestParams();

        String apiEndpoint = "/android/manager/kpi/getKpiData";
        requestGetLeadList.fetchDataFromServer(ManagerKpiActivity.context, apiEndpoint, "Loading...", req, false);
    }



    /**
     * Returns a small JSON status string built in the finally block, e.g.
     * {"ResponseCode":1,"ResponseMessage":"Successful"} after a good reply. The codes are -1 for a
     * non-200 status, -2 for a null body or missing KpiData, the server's own code when it isn't
     * 1, and 0 with an empty message when ResponseCode is absent.
     */
    public String showKpiData(int statusCode, JSONObject json) {

        int ResponseCode = 0;
        String ResponseMessage = "";
        // Element 0 of a fresh stack trace is the current method, so this yields "showKpiData" for
        // the log lines.
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        String responseJson;


        try {
            if (statusCode == 200) {
                if (json != null) {
                    String Http_ResponseMessage;
                    Integer Http_ResponseCode;
                    String JsonResponse;

                    JsonResponse = json.toString();
                    Http_ResponseCode = JSONUtil.quickParse("ResponseCode", JsonResponse, Integer.class);
                    Http_ResponseMessage = JSONUtil.quickParse("ResponseMessage", JsonResponse, String.class);
                    // An absent ResponseCode leaves the local code at 0 and the message empty,
                    // which is the case logged as an error below.
                    if (Http_ResponseCode != null) {
                        if (Http_ResponseCode == 1) {
                            KpiData kpiDataObj = (KpiData) JSONUtil.parseJsonObject("KpiData", KpiData.class, JsonResponse);
                            Timber.i("kpiDataObj : %s", kpiDataObj);
                            if (kpiDataObj != null) {

                                TextView ConversionRate=findViewById(R.id.ConversionRate);
                                ConversionRate.setText(""+formatToTwoDecimalPlaces(kpiDataObj.getConversionRate()));

                                TextView WinRate=(TextView) findViewById(R.id.WinRate);
                                WinRate.setText(""+formatToTwoDecimalPlaces(kpiDataObj.getWinRate()));

                                TextView PipelineValue=(TextView) findViewById(R.id.PipelineValue);
                                PipelineValue.setText(""+formatToINR(kpiDataObj.getPipelineValue()));

                                TextView TotalLeads=(TextView) findViewById(R.id.TotalLeads);
                                TotalLeads.setText(""+formatToInteger(kpiDataObj.getTotalContacts()));

                                TextView DealsWon=(TextView) findViewById(R.id.DealsWon);
                                DealsWon.setText(""+formatToInteger(kpiDataObj.getDealsWon()));

                                TextView DealsLost=(TextView) findViewById(R.id.DealsLost);
                                DealsLost.setText(""+formatToInteger(kpiDataObj.getDealsLost()));

                                TextView RevenueForecastThisMonth=(TextView) findViewById(R.id.RevenueForecastThisMonth);
                                RevenueForecastThisMonth.setText(""+formatToINR(kpiDataObj.getRevenueForecastCurrentMonth()));

                                TextView RevenueForecastThisYear=(TextView) findViewById(R.id.RevenueForecastThisYear);
                                RevenueForecastThisYear.setText(""+formatToINR(kpiDataObj.getRevenueForecastCurrentFYear()));

                                // The success code is set only after all eight views are filled,
                                // so an exception while filling them leaves the code at 0.
                                ResponseCode = 1;
                                ResponseMessage = "Successful";

                            } else {
                                ResponseCode = -2;
                                ResponseMessage = "Unable to get kpi data";
                                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                            }
                        } else {
                            ResponseCode = Http_ResponseCode;
                            ResponseMessage = Http_ResponseMessage;
                            throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                        }
                    } else {
                        throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                    }


                } else {
                    ResponseCode = -2;
                    ResponseMessage = "Unable to get response from server";
                    throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                }


            } else {
                ResponseCode = -1;
                ResponseMessage = "Unable to get response from server";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
        }
        catch (Exception e) {


            // Code 0 remains only when no branch set a code, such as a missing ResponseCode or an
            // exception while parsing or filling views, and that case is logged as an error;
            // failures with a set code go to the info log.
            if(ResponseCode==0){
                Timber.e("Error in %s :%s ", methodname, e.getMessage());
            }
            else{
                Timber.i("Error in %s :%s ", methodname, e.getMessage());
            }

            // The dialog cannot be cancelled by back or an outside touch; its title combines
            // message and code, e.g. "Unable to get response from server (-1)".
            SweetAlertDialog pDialog = new SweetAlertDialog(ManagerKpiActivity.context, SweetAlertDialog.ERROR_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(ResponseMessage + " (" + ResponseCode + ")");
            pDialog.setCancelable(false);
            pDialog.show();
        } finally {
            // Runs on success and failure alike, so the returned status reflects the final code
            // and message.
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage",ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }



    /**
     * Null becomes "0"; any other value is its plain decimal text.
     */
    public static String formatToInteger(Integer number) {
        if(number==null) {
           return "0";
        }
        return number.toString();
    }


    /**
     * Rounds half up to two places, e.g. 12.345 becomes "12.35" and 7 becomes "7.00";
     * toPlainString keeps large values out of exponent form. Null gives "0", not "0.00".
     */
    public static String formatToTwoDecimalPlaces(BigDecimal number) {
        if(number==null) {
            return "0";
        }

        // Round the BigDecimal to 2 decimal places
        BigDecimal formattedNumber = number.setScale(2, RoundingMode.HALF_UP);

        // Format the BigDecimal as a string
        return formattedNumber.toPlainString();
    }

    public static String formatToINR(BigDecimal number) {
        // Null is shown as zero money rather than failing.
        if(number==null) {
            number=new BigDecimal(0);
        }

        // Round the BigDecimal to 2 decimal places
        BigDecimal formattedNumber = number.setScale(2, RoundingMode.HALF_UP);

        // Format the BigDecimal as Indian currency
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        // Rounding half up beforehand fixes how the two places are reached, e.g. 0.125 becomes
        // 0.13, instead of leaving it to the formatter's default half-even mode, which would give
        // 0.12. Symbol and digit grouping come from the en-IN locale data.
        String formattedCurrency = formatter.format(formattedNumber);

        return formattedCurrency;
    }
}
