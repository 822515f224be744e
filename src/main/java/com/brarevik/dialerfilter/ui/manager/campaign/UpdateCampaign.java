/*
 * Edits the campaign held in the static campaignObj, which the list adapter sets before starting
 * this screen. onCreate finds the form views, fills them from the campaign and wires the buttons.
 * Both date fields open a date-and-time picker that writes its choice as text. Submit first checks
 * that no field is empty, then posts the form. Before posting, the two date texts are reparsed
 * from their display pattern into a slash pattern with convertDate. The reply is shown as a
 * success dialog or a toast, and the screen stays open either way.
 */
package com.brarevik.dialerfilter.ui.manager.campaign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.uiutil.SweetAlertUtil;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import timber.log.Timber;

public class UpdateCampaign extends AppCompatActivity  {

    private Activity activity;
    private Context context;
    /**
     * This is the handoff slot from CampaignListAdapter. This class never clears it, so it keeps
     * the last campaign opened.
     */
    public static Campaign campaignObj =null;
    TextInputEditText Name;
    TextInputEditText BeginOn;
    TextInputEditText ExpireOn;
    TextInputEditText CallInterval;
    Button btn_submit;
    Button btn_cancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens, even though the first field is a
        // text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_add_campaign);

        // Opening this screen without first setting campaignObj closes it at once.
        if(campaignObj ==null){
            Toast.makeText(this,"Invalid group selected",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        getSupportActionBar().setTitle(""+ campaignObj.getName());

        // These must be set before any listener fires, because verifyBeforeSubmit and the request
        // callbacks use context for toasts and dialogs.
        context = this;
        activity =  this;

        // initLayout must run first, because showData writes into the views it looks up.
        initLayout();
        showData();


        BeginOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdateDialogBox(BeginOn);
            }
        });

        ExpireOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdateDialogBox(ExpireOn);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when every field has text.
                if(verifyBeforeSubmit()){
                    onSubmitButtonClicked();
                }

            }
        });
        // The layout's submit label is replaced with "Update" here.
        btn_submit.setText("Update");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    public void initLayout(){

        Name = findViewById(R.id.Name);

        BeginOn = findViewById(R.id.BeginOn);

        ExpireOn = findViewById(R.id.ExpireOn);

        CallInterval = findViewById(R.id.CallInterval);

        btn_submit = findViewById(R.id.btn_submit);
        btn_cancel = findViewById(R.id.btn_cancel);
    }

    public void showData(){
        if(campaignObj ==null){
            return;
        }
        // The display pattern must stay equal to the picker's pattern and to convertDate's source
        // pattern in onSubmitButtonClicked. MMM uses the device's default locale for both
        // formatting and parsing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        Name.setText(campaignObj.getName());
        BeginOn.setText(simpleDateFormat.format(campaignObj.getStartTime()));
        ExpireOn.setText(simpleDateFormat.format(campaignObj.getExpireTime()));
        // The seconds value is shown as plain digits so it can be edited and sent back as text.
        CallInterval.setText(campaignObj.getAutomatedSecondsBetweenCall()+"");

        btn_submit = findViewById(R.id.btn_submit);
        btn_cancel = findViewById(R.id.btn_cancel);

    }



    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, closes the screen, because the item id is not
        // checked.
        item.getItemId();
        finish();
        return true;
    }



    /**
     * Checks the fields in the order Name, BeginOn, ExpireOn, CallInterval. The first empty one
     * shows a toast, takes focus and returns false. Only presence is checked, not number or date
     * format. Any exception is logged and gives false.
     */
    public boolean verifyBeforeSubmit(){
        boolean result = false;
        try{

                String NameStr = Name.getText().toString();
                if(NameStr==null || NameStr.isEmpty()){
                    Toast.makeText(context,"Please enter name",Toast.LENGTH_SHORT).show();
                    Name.requestFocus();
                    return result;
                }

                String BeginOnStr = BeginOn.getText().toString();
                if(BeginOnStr==null || BeginOnStr.isEmpty()){
                    Toast.makeText(context,"Please enter Begin On time",Toast.LENGTH_SHORT).show();
                    BeginOn.requestFocus();
                    return result;
                }

            String ExpireOnStr = ExpireOn.getText().toString();
            if(ExpireOnStr==null || ExpireOnStr.isEmpty()){
                Toast.makeText(context,"Please enter Expire On time",Toast.LENGTH_SHORT).show();
                ExpireOn.requestFocus();
                return result;
            }

            String CallIntervalStr = CallInterval.getText().toString();
            if(CallIntervalStr==null || CallIntervalStr.isEmpty()){
                Toast.makeText(context,"Please enter Call Interval time in seconds",Toast.LENGTH_SHORT).show();
                CallInterval.requestFocus();
                return result;
            }

            // This is reached only when all four fields have text.
            result = true;

        }
        catch (Exception e){
            Timber.e("Exception in verifyBeforeSubmit %s",e);
        }
        return result;
    }



    public void onSubmitButtonClicked() {

        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int Responsecode, JSONObject jsonObject) {
                switch (Responsecode) {
                    case 200:
                        String ResponseCode = null;
                        String ResponseMessage = null;
                        try {
                            // Either key may be missing. Each getString is wrapped on its own, so
                            // a missing key just leaves that value null.
                            ResponseCode = jsonObject.getString("ResponseCode");
                        } catch (Exception e) {
                        }

                        try {
                            ResponseMessage = jsonObject.getString("ResponseMessage");
                        } catch (Exception e) {
                        }

                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        switch (ResponseCode) {
                            case "1": //Success

                                // On success a dialog is shown and the form stays open with the
                                // edited values.
                                SweetAlertUtil.showSuccessMessage(context, null, "Group successfully updated");


                                break;


                            default:
                                // When the body has no ResponseMessage, the toast reads "Failed:
                                // null".
                                Toast.makeText(context, "Failed: " + ResponseMessage, Toast.LENGTH_LONG).show();
                                break;
                        }

                        break;
                    default:
                        Toast.makeText(context, "Failed: " + "Network error (" + Responsecode + ")", Toast.LENGTH_LONG).show();
                        break;
                }
            }

        };

        RequestParams req = new RequestParams();
        // The update is keyed by getCampId, while the list screen's delete uses getId.
        req.add("CampId", "" + campaignObj.getCampId());
        req.add("Name", "" + Name.getText().toString());
        // The month-abbreviation text from the picker is reparsed and sent with numeric month and
        // slashes. Text that does not parse makes convertDate return null, which is sent as
        // "null".
        req.add("StartTime", "" + convertDate("dd-MMM-yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", BeginOn.getText().toString()));
        req.add("ExpireTime", "" + convertDate("dd-MMM-yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", ExpireOn.getText().toString()));
        // The interval goes as typed, with no numeric check.
        req.add("CallInterval", "" + CallInterval.getText().toString());

        requestGetLeadList.fetchDataFromServer(context, "android/manager/campaign/updateCampaign", "Processing...", req, true);

    }

    /**
     * Opens a bottom-sheet picker that hides the day-of-week column and shows day of month, month,
     * year, hours and minutes. The chosen moment replaces the given field's text.
     */
    public void showdateDialogBox(final TextInputEditText textInputEditText){
        new SingleDateAndTimePickerDialog.Builder(context)
                .bottomSheet()
                .curved()
                .displayMinutes(true)
                .displayHours(true)
                .displayDays(false)
                .displayMonth(true)
                .displayYears(true)
                .displayDaysOfMonth(true)
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // This must match the pattern used by showData and the source pattern
                        // given to convertDate.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                        textInputEditText.setText(simpleDateFormat.format(date));
                    }
                }).display();
    }

    /**
     * Reformats a date string from one SimpleDateFormat pattern to another. It returns null when
     * any argument is null or empty, or when parsing throws. Errors are logged, never rethrown.
     */
    public String convertDate(String SourceDatePattern, String DestinationDatePattern, String value) {
        String result = null;
        try {
            if (SourceDatePattern == null || SourceDatePattern.isEmpty()) {
                return result;
            }

            if (DestinationDatePattern == null || DestinationDatePattern.isEmpty()) {
                return result;
            }

            if (value == null || value.isEmpty()) {
                return result;
            }

            SimpleDateFormat simpleDateFormat_SourceDatePattern = new SimpleDateFormat(SourceDatePattern);

            // Text that does not match the source pattern throws ParseException here, which the
            // catch below logs, leaving result null.
            Date date = simpleDateFormat_SourceDatePattern.parse(value);
            if (date == null) {
                return result;
            }

            SimpleDateFormat simpleDateFormat_DestinationDatePattern = new SimpleDateFormat(DestinationDatePattern);
            result = simpleDateFormat_DestinationDatePattern.format(date);

        } catch (Exception e) {
            Timber.e("Exception in convertDate :" + "%s", e.getMessage());
        }
        return result;
    }



}
