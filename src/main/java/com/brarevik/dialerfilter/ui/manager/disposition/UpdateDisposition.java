/*
 * Edits an existing disposition of a campaign. The caller assigns the static campaignObj and
 * dispositionObj before starting the screen. onCreate checks the campaign, fills the form from
 * both objects and wires the buttons. Submitting first runs verifyBeforeSubmit, then
 * onSubmitButtonClicked posts the campaign id, disposition id, code, description and follow-up
 * choice to the server and reports the reply by toast or success alert.
 */
package com.brarevik.dialerfilter.ui.manager.disposition;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.uiutil.SweetAlertUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import timber.log.Timber;

public class UpdateDisposition extends AppCompatActivity {

    TextInputEditText CampaignName,DispositionCode,Description;
    AppCompatSpinner FollowupSpinner;
    Button btn_submit;
    Button btn_cancel;

    /**
     * Set by the caller before launch and read in initLayout and onSubmitButtonClicked; being
     * static, they keep their values until replaced.
     */
    public static Disposition dispositionObj;
    public static Campaign campaignObj;


    /**
     * Assigned in onCreate and used by the toasts and the request, so they refer to the most
     * recently created instance.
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
        getSupportActionBar().setTitle("Update Disposition");

        setContentView(R.layout.activity_add_disposition);

        // Without a campaign the screen closes at once; the return keeps initLayout and the
        // listeners from running on a finishing activity.
        if(campaignObj == null) {
            Toast.makeText(this,"Invalid campaign selected",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        context = this;
        activity = this;

        initLayout();

        CampaignName.setText(campaignObj.getName());
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when both text fields are non-empty.
                if(verifyBeforeSubmit())
                    onSubmitButtonClicked();
            }
        });
        btn_submit.setText("Update");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initLayout() {

        CampaignName = findViewById(R.id.CampaignName);
        DispositionCode = findViewById(R.id.DispositionCode);
        Description = findViewById(R.id.Description);
        FollowupSpinner = findViewById(R.id.FollowupSpinner);

        // dispositionObj is read here without a null check, so it has to be set along with
        // campaignObj.
        DispositionCode.setText(dispositionObj.getName());
        Description.setText(dispositionObj.getDescription());


        // Index 0 stands for a "Yes" follow-up and index 1 for any other value, so the spinner's
        // entries must keep that order; the selected entry's text is what gets sent back as
        // FollowUp.
        if(dispositionObj.getFollowUp().equals("Yes")){
            FollowupSpinner.setSelection(0);
        }
        else {
            FollowupSpinner.setSelection(1);
        }

        btn_submit = findViewById(R.id.btn_submit);
        btn_cancel = findViewById(R.id.btn_cancel);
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
     * Returns true only when the code and the description are both non-empty. On the first empty
     * field it shows a toast, moves focus there and returns false. Text is not trimmed, so a field
     * holding only spaces passes. An exception is logged and also yields false.
     */
    public boolean verifyBeforeSubmit() {
        boolean result = false;
        try {

            String DispositionCodeStr = DispositionCode.getText().toString();

            if (DispositionCodeStr == null || DispositionCodeStr.isEmpty()) {
                Toast.makeText(UpdateDisposition.context, "Please enter disposition code", Toast.LENGTH_SHORT).show();
                DispositionCode.requestFocus();
                return result;
            }

            String DescriptionStr = Description.getText().toString();

            if (DescriptionStr == null || DescriptionStr.isEmpty()) {
                Toast.makeText(UpdateDisposition.context, "Please enter description", Toast.LENGTH_SHORT).show();
                Description.requestFocus();
                return result;
            }
            result = true;

        } catch (Exception e) {
            Timber.e("Exception in verifyBeforeSubmit %s", e);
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
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception ignored) {
                        }
                        try {
                            ResponseMessage = json.getString("ResponseMessage");
                        } catch (Exception ignored) {
                        }

                        // A missing ResponseCode is mapped to an empty string because a switch on
                        // a null String throws NullPointerException; the empty code then falls to
                        // the failure toast.
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }

                        switch (ResponseCode) {
                            case "1":
                                // On success both text fields are cleared, and the screen stays
                                // open.
                                SweetAlertUtil.showSuccessMessage(UpdateDisposition.context, null, "Disposition successfully updated");
                                UpdateDisposition.this.DispositionCode.setText("");
                                UpdateDisposition.this.Description.setText("");
                                break;
                            default:
                                Toast.makeText(UpdateDisposition.context, "Failed: " + ResponseMessage, Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Any HTTP status other than 200, e.g. 500, shows "Failed: Network error
                    // (500)".
                    default:
                        Toast.makeText(UpdateDisposition.context, "Failed: Network error (" + statusCode + ")", Toast.LENGTH_LONG).show();
                }
            }
        };


        RequestParams req = new RequestParams();
        req.add("CampId", ""+UpdateDisposition.campaignObj.getCampId());
        req.add("Id", ""+UpdateDisposition.dispositionObj.getId());
        req.add("Name", ""+DispositionCode.getText().toString());
        req.add("Description", ""+Description.getText().toString());
        // Sends the text of the selected spinner entry, not its index.
        req.add("FollowUp", ""+FollowupSpinner.getSelectedItem());

        Timber.i("Add Disposition Request %s", req);

        requestGetLeadList.fetchDataFromServer(context, "android/manager/disposition/updateDisposition", "Processing...", req, true);

    }
}
