/*
 * Reuses the parent's form: onCreate lets AddNewOpportunity build it, then fills it from the
 * static OpportunityItemObj, which must be set before this activity starts. Submit checks the
 * closing date first, then sends every field with the opportunity's id and unchanged owner. The
 * screen closes only when the server answers ResponseCode "1".
 */
package com.brarevik.dialerfilter.ui.Opportunity;

import android.os.Bundle;
import android.widget.Toast;

import com.brarevik.dialerfilter.Beans.OpportunityFull;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * AddNewOpportunity's form filled from OpportunityItemObj; submit sends the same fields plus
 * OpportunityId to updateOpportunity. A contact picked here replaces the opportunity's, otherwise
 * it keeps its ContactId.
 */
public class EditOpportunity extends AddNewOpportunity {

    /**
     * Read in onCreate and again on submit, so it must point to the same opportunity for as long
     * as this screen is open.
     */
    public static OpportunityFull OpportunityItemObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Edit Opportunity");
        OpportunityFull o = OpportunityItemObj;
        OpportunityName.setText(o.getOpportunityName());
        if (o.getClosingDate() != null) {
            // This display pattern must match the one onSubmitButtonClicked parses, or an
            // untouched date would be rejected; MMM uses the month abbreviations of the device
            // locale.
            ClosingDate.setText(new SimpleDateFormat("dd-MMM-yyyy").format(o.getClosingDate()));
        }
        Contact.setText(o.getContactName());
        // Null numbers show as empty text rather than "null".
        Probability.setText(o.getProbability() == null ? "" : "" + o.getProbability());
        Currency_ac_tv.setText(o.getCurrency());
        // toPlainString shows a BigDecimal such as 1E+3 as 1000 rather than in exponent form.
        OpportunityAmount.setText(o.getOpportunityAmount() == null ? "" : o.getOpportunityAmount().toPlainString());
        Stage_ac_tv.setText(o.getStage());
        OpportunityType_ac_tv.setText(o.getOpportunityType());
        NextStep.setText(o.getNextStep());
        Description.setText(o.getDescription());
        LeadSource_ac_tv.setText(o.getLeadSource());
        Product_ac_tv.setText(o.getProduct());
    }

    @Override
    public void onSubmitButtonClicked() {
        Date ClosingDateObj = null;
        try {
            // Empty or unparsable text leaves ClosingDateObj null and stops the submit before any
            // request is built; SimpleDateFormat is lenient by default, so an out-of-range day
            // rolls over instead of failing.
            ClosingDateObj = new SimpleDateFormat("dd-MMM-yyyy").parse(ClosingDate.getText().toString());
        } catch (Exception e) {
        }
        if (ClosingDateObj == null) {
            Toast.makeText(this, "Invalid closing date", Toast.LENGTH_SHORT).show();
            return;
        }
        GenericRequest request = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // A non-200 status shows the HTTP code; a 200 without ResponseCode "1" shows
                // ResponseMessage, or "null" when no JSON came back.
                if (statusCode != 200) {
                    Toast.makeText(EditOpportunity.this, "Failed: Network error (" + statusCode + ")", Toast.LENGTH_LONG).show();
                } else if (json != null && "1".equals(json.optString("ResponseCode"))) {
                    Toast.makeText(EditOpportunity.this, "Opportunity successfully updated", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(EditOpportunity.this, "Failed: " + (json == null ? null : json.optString("ResponseMessage")), Toast.LENGTH_LONG).show();
                }
            }
        };
        String contactId = OpportunityItemObj.getContactId();
        RequestParams req = new RequestParams();
        req.add("OpportunityId", "" + OpportunityItemObj.getOpportunityId());
        // The owner stays as it was, also when a manager edits from the manager list.
        req.add("OwnerUserId", "" + OpportunityItemObj.getOwnerUserId());
        req.add("OpportunityName", OpportunityName.getText().toString());
        // The server gets yyyy-MM-dd, while the form shows dd-MMM-yyyy.
        req.add("ClosingDate", new SimpleDateFormat("yyyy-MM-dd").format(ClosingDateObj));
        // A null stored ContactId goes as empty text, not "null".
        req.add("ContactId", SelectedContact != null ? "" + SelectedContact.getUUID() : (contactId == null ? "" : contactId));
        req.add("Probability", Probability.getText().toString());
        req.add("Currency", Currency_ac_tv.getText().toString());
        req.add("OpportunityAmount", OpportunityAmount.getText().toString());
        req.add("Stage", Stage_ac_tv.getText().toString());
        req.add("OpportunityType", OpportunityType_ac_tv.getText().toString());
        req.add("NextStep", NextStep.getText().toString());
        req.add("Description", Description.getText().toString());
        req.add("LeadSource", LeadSource_ac_tv.getText().toString());
        req.add("Product", Product_ac_tv.getText().toString());
        // GenericRequest strips the leading slash before joining the base URL, so this path
        // resolves the same as paths written without one.
        request.fetchDataFromServer(this, "/android/associate/opportunity/updateOpportunity", "Processing...", req, true);
    }
}
