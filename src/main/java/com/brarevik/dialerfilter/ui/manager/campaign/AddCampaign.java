/*
 * Collects a group's name, start time, expiry time and call interval, and submits them to the
 * add-campaign endpoint. Tapping either date field opens a date-and-time picker. The picker writes
 * the chosen moment into that field in the dd-MMM-yyyy HH:mm:ss pattern. On submit,
 * verifyBeforeSubmit must pass first. onSubmitButtonClicked then reformats both dates with
 * convertDate into dd/MM/yyyy HH:mm:ss before posting. The screen stays open after a success so
 * that more groups can be added.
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

public class AddCampaign extends AppCompatActivity {

    /**
     * The four input fields, read both by the validation and by the request builder.
     */
    TextInputEditText Name, BeginOn, ExpireOn, CallInterval;
    Button btn_submit, btn_cancel;

    private Activity activity;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Group");
        setContentView(R.layout.activity_add_campaign);

        context = this;
        activity = this;

        initLayout();

        // The date fields are filled through the picker, and each one passes itself so that the
        // picker writes back into the field that was tapped.
        BeginOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdateDialogBox(BeginOn);
            }
        });

        ExpireOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdateDialogBox(ExpireOn);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission happens only when every field is non-empty. A failed check has
                // already shown its own Toast and moved focus.
                if (verifyBeforeSubmit()) {
                    onSubmitButtonClicked();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initLayout() {
        Name = findViewById(R.id.Name);
        BeginOn = findViewById(R.id.BeginOn);
        ExpireOn = findViewById(R.id.ExpireOn);
        CallInterval = findViewById(R.id.CallInterval);
        btn_submit = findViewById(R.id.btn_submit);
        btn_cancel = findViewById(R.id.btn_cancel);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        finish();
        return true;
    }

    /**
     * The fields are checked in screen order, and the first empty one shows a Toast, takes focus
     * and ends the check with false. Only emptiness is tested, so the dates and the interval reach
     * the request as they stand. Any exception is logged, and the method returns false.
     */
    public boolean verifyBeforeSubmit() {
        boolean result = false;
        try {
            String NameStr = Name.getText().toString();
            if (NameStr == null || NameStr.isEmpty()) {
                Toast.makeText(context, "Please enter name", Toast.LENGTH_SHORT).show();
                Name.requestFocus();
                return result;
            }
            String BeginOnStr = BeginOn.getText().toString();
            if (BeginOnStr == null || BeginOnStr.isEmpty()) {
                Toast.makeText(context, "Please enter Begin On time", Toast.LENGTH_SHORT).show();
                BeginOn.requestFocus();
                return result;
            }
            String ExpireOnStr = ExpireOn.getText().toString();
            if (ExpireOnStr == null || ExpireOnStr.isEmpty()) {
                Toast.makeText(context, "Please enter Expire On time", Toast.LENGTH_SHORT).show();
                ExpireOn.requestFocus();
                return result;
            }
            // The prompt asks for seconds, and the value is sent as typed without being parsed.
            String CallIntervalStr = CallInterval.getText().toString();
            if (CallIntervalStr == null || CallIntervalStr.isEmpty()) {
                Toast.makeText(context, "Please enter Call Interval time in seconds", Toast.LENGTH_SHORT).show();
                CallInterval.requestFocus();
                return result;
            }
            result = true;
        } catch (Exception ex) {
            Timber.e("Exception in verifyBeforeSubmit %s", ex);
        }
        return result;
    }

    public void onSubmitButtonClicked() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        String ResponseMessage = null;
                        // Each field is read in its own try so that a missing ResponseCode does
                        // not stop ResponseMessage from being read, and the other way round.
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        try {
                            ResponseMessage = json.getString("ResponseMessage");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        switch (ResponseCode) {
                            // The code "1" marks success. Only the name is cleared, so the next
                            // group can reuse the same dates and interval.
                            case "1":
                                SweetAlertUtil.showSuccessMessage(context, null, "Campaign successfully added");
                                Name.setText("");
                                break;

                            default:
                                // ResponseMessage is null when the response lacks it, and string
                                // concatenation then shows the word null after "Failed: ".
                                Toast.makeText(context, "Failed: " + ResponseMessage, Toast.LENGTH_LONG).show();
                                break;
                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed: " + "Network error (" + statusCode + ")", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        // The dates go out in dd/MM/yyyy HH:mm:ss, so a picked month shown as a short name such as
        // Mar is sent as 03. If convertDate returns null, the "" + prefix turns that into the
        // four-letter text null.
        RequestParams req = new RequestParams();
        req.add("Name", "" + Name.getText().toString());
        req.add("StartTime", "" + convertDate("dd-MMM-yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", BeginOn.getText().toString()));
        req.add("ExpireTime", "" + convertDate("dd-MMM-yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", ExpireOn.getText().toString()));
        req.add("CallInterval", "" + CallInterval.getText().toString());
        requestGetLeadList.fetchDataFromServer(context, "android/manager/campaign/addCampaign", "Processing...", req, true);
    }


    /**
     * The picker shows month, year, day of month, hours and minutes, with the day-of-week column
     * turned off. Its listener overwrites the given field with the chosen moment.
     */
    public void showdateDialogBox(TextInputEditText textInputEditText) {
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
                        // This pattern has to match the source pattern given to convertDate in
                        // onSubmitButtonClicked, or parsing fails and the date is sent as null.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                        textInputEditText.setText(simpleDateFormat.format(date));
                    }
                }).display();
    }

    /**
     * Parses value with the source pattern and reformats it with the destination pattern, both in
     * the default locale. It returns null if any argument is null or empty, or if parsing throws;
     * the exception is logged.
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
            // SimpleDateFormat.parse throws ParseException on text that does not fit the pattern,
            // which the catch below turns into a null result.
            Date date = simpleDateFormat_SourceDatePattern.parse(value);
            if (date == null) {
                return result;
            }
            SimpleDateFormat simpleDateFormat_DestinationDatePattern = new SimpleDateFormat(DestinationDatePattern);
            result = simpleDateFormat_DestinationDatePattern.format(date);
        } catch (Exception ex) {
            Timber.e("Exception in convertDate :%s", ex.getMessage());
        }
        return result;
    }
}
