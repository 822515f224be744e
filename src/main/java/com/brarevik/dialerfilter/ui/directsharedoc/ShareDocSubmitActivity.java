/*
 * Shows a form for sharing one document to a single phone number, then submits it to the server
 * and hands the message to WhatsApp or SMS. onCreate wires the buttons, pre-fills the number from
 * PhoneNumberToBeAdd if set, and starts the campaign fetch; its callback fills the spinner, whose
 * selection sets SelectedCampaign. Submit runs verifyBeforeSubmit, then onSubmitButtonClicked
 * posts the lead and message; only a ResponseCode of "1" leads to shareDoc, which sends the
 * message over the channel in ShareMethod and closes the screen. The static fields are read, not
 * set, here, and fileShareObj must be non-null before the activity starts because onCreate reads
 * it for the title.
 */
package com.brarevik.dialerfilter.ui.directsharedoc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.brarevik.dialerfilter.AndroidUtil.ContactUtil;
import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.FileShare;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.FileShareService;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.uiutil.MobileNumberUtil;
import com.brarevik.dialerfilter.util.StrSubstitutor;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

public class ShareDocSubmitActivity extends AppCompatActivity {
    /**
     * Request code passed to the contact picker; onActivityResult ignores results carrying any
     * other code.
     */
    private final int CONTACT_PICKER_REQUEST = 3890; // Define for ActivityResult
    /**
     * Expected to be "WhatsApp" or "SMS"; it picks both the Channel sent to the server and the app
     * used in shareDoc, and any other value shares nothing.
     */
    public static String ShareMethod = null;
    /**
     * When non-empty, onCreate puts its normalised form in the phone field and disables that
     * field.
     */
    public static String PhoneNumberToBeAdd = null;
    /**
     * Supplies the title plus the subject and body text of the message; shared by every instance,
     * since it is static.
     */
    public static FileShare fileShareObj = null;

    TextInputEditText Name, PhoneNumber;
    ImageView PhoneBook;

    AppCompatSpinner CampaignSpinner;
    ArrayList<String> CampaignSpinnerList = new ArrayList<>();
    ArrayAdapter<String> CampaignSpinnerArrayAdapter;

    /**
     * Replaced as a whole by each campaign fetch that returns status 200; spinner positions index
     * into it.
     */
    ArrayList<Campaign> CampaignList = new ArrayList<>();
    /**
     * Null until the spinner reports a selection; onSubmitButtonClicked refuses to send while it
     * is null.
     */
    Campaign SelectedCampaign = null;

    Button btn_submit, btn_cancel;

    /**
     * Set in onCreate and used by the server callbacks and the placeholder lookup. They refer
     * to this instance.
     */
    private Context context;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Share : " + fileShareObj.getName());

        setContentView(R.layout.activity_shre_doc_direct);
        context = this;
        activity = this;

        initLayout();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // A null or empty value leaves the phone field empty and editable.
        if (ShareDocSubmitActivity.PhoneNumberToBeAdd != null && !ShareDocSubmitActivity.PhoneNumberToBeAdd.isEmpty()) {
            String phoneNo = MobileNumberUtil.getNormalisedNumber(ShareDocSubmitActivity.PhoneNumberToBeAdd);
            PhoneNumber.setText("" + phoneNo);
            PhoneNumber.setEnabled(false);
        }

        PhoneBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContactPicker();
            }
        });

        fetchCampaignList();
    }

    public void initLayout() {
        Name = findViewById(R.id.Name);
        PhoneNumber = findViewById(R.id.PhoneNumber);
        PhoneBook = findViewById(R.id.PhoneBook);
        btn_submit = findViewById(R.id.btn_submit);
        btn_cancel = findViewById(R.id.btn_cancel);
        CampaignSpinner = findViewById(R.id.CampaignSpinner);
    }

    /**
     * A ResponseCode missing from the JSON becomes "", so it falls to the default branch, like any
     * code other than "1"; both cases toast and still load an empty spinner. A non-200 status only
     * toasts and leaves the spinner as it was.
     */
    public void fetchCampaignList() {
        GenericRequest requestGetLeadList= new GenericRequest() {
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

                        ArrayList<Campaign> ItemList = null;

                        switch (ResponseCode) {
                            case "1":
                                // On success the "List" array of the response is parsed into
                                // Campaign objects.
                                ItemList = (ArrayList) JSONUtil.parseJsonArrayList("List", Campaign.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                Toast.makeText(ShareDocSubmitActivity.this, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        // A null parse result becomes an empty list so loadCampaignSpinner never
                        // sees null.
                        if (ItemList == null) {
                            ItemList = new ArrayList<>();
                        }

                        CampaignList = ItemList;
                        loadCampaignSpinner();
                        break;
                    default:
                        Toast.makeText(ShareDocSubmitActivity.this, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaignList", "Loading...",  req, true);
    }

    /**
     * Rebuilds the spinner names from CampaignList in order, so a spinner position maps back to
     * the campaign at the same index.
     */
    public void loadCampaignSpinner() {
        CampaignSpinnerList.clear();

        if (CampaignList != null) {
            for(Campaign obj: CampaignList){
                if(CampaignSpinnerList != null && obj != null){
                    CampaignSpinnerList.add(obj.getName());
                }
            }
        }


        CampaignSpinnerArrayAdapter = new ArrayAdapter<String>
                (context, R.layout.spinner_row, CampaignSpinnerList);
        CampaignSpinner.setAdapter(CampaignSpinnerArrayAdapter);

        CampaignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also stored in UserLocalData so the next spinner load can restore this choice by
                // name.
                SelectedCampaign = CampaignList.get(position);
                UserLocalData.SelectedCampaign = SelectedCampaign;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores the last campaign by matching its name; getPosition returns -1 when no name
        // matches, and then the selection is left alone.
        if (UserLocalData.SelectedCampaign != null && UserLocalData.SelectedCampaign.getName() != null && !UserLocalData.SelectedCampaign.getName().isEmpty()) {
            int spinnerPosition = CampaignSpinnerArrayAdapter.getPosition(UserLocalData.SelectedCampaign.getName());
            if (spinnerPosition >= 0) {
                CampaignSpinner.setSelection(spinnerPosition);
            }
        }
    }

    /**
     * Called only after the server accepts the submission; a null or empty ShareMethod returns
     * without sharing.
     */
    public void shareDoc() {

        if (ShareMethod == null || ShareMethod.isEmpty()) {
            return;
        }

        switch (ShareMethod) {
            case "WhatsApp":
                this.shareViaWhatsApp();
                break;

            case "SMS":
                this.shareViaSMS();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        return;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        finish();
        return true;
    }

    /**
     * The phone number is checked before the name, so only the first failing field gets a toast
     * and focus; any exception also counts as a failed check.
     */
    public boolean verifyBeforeSubmit() {
        try {
            String PhoneNumberStr = PhoneNumber.getText().toString();
            boolean isValidPhoneNumber = MobileNumberUtil.isValidPhoneNumber(PhoneNumberStr);
            if (!isValidPhoneNumber) {
                Toast.makeText(context, "Please enter phone number", Toast.LENGTH_SHORT).show();
                PhoneNumber.requestFocus();
                return false;
            }

            String NameStr = Name.getText().toString();
            if (NameStr == null || NameStr.isEmpty()) {
                Toast.makeText(context, "Please enter name", Toast.LENGTH_SHORT).show();
                Name.requestFocus();
                return false;
            }

        } catch (Exception ex) {
            Timber.e("Exception in verifyBeforeSubmit %s", ex);
            return false;
        }
        return true;
    }

    /**
     * The request params are built before the campaign check, but returning there means nothing is
     * sent.
     */
    public void onSubmitButtonClicked() {
        GenericRequest requestGetLeadList= new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // Only status 200 with ResponseCode "1" goes on to sharing; otherwise the server's
                // ResponseMessage, or the network status, is shown and the form stays open for
                // another try.
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        String ResponseMessage = null;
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
                            case "1":
                                shareDoc();
                                break;
                            default:
                                Toast.makeText(ShareDocSubmitActivity.this, "Failed: " + ResponseMessage, Toast.LENGTH_LONG).show();
                                break;
                        }
                        break;
                    default:
                        Toast.makeText(ShareDocSubmitActivity.this, "Failed: Network error (" + statusCode + ")", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        req.add("Name", ""+Name.getText().toString());
        if (SelectedCampaign == null) {
            Toast.makeText(context, "Please select a campaign", Toast.LENGTH_SHORT).show();
            return;
        }
        req.add("CampId", ""+SelectedCampaign.getCampId());
        req.add("PhoneNumber", ""+PhoneNumber.getText().toString());
        req.add("IsAddedAfterCall", "NO");

        // Subject and body are joined, for example subject "Brochure" and body "Please see" give
        // "Brochure:\n\nPlease see", and an empty subject leaves just the body.
        String msg = "";
        String BodyPart = ShareDocSubmitActivity.fileShareObj.getBodyPart();
        String Subject = ShareDocSubmitActivity.fileShareObj.getSubject();

        if (Subject != null && !Subject.isEmpty()) {
            msg = msg + Subject + ":\n\n";
        }

        if (BodyPart != null && !BodyPart.isEmpty()) {
            msg = msg + BodyPart;
        }

        // Placeholders are filled from the current form values, so the server gets the same text
        // that is later shared.
        HashMap<String, String> placeholderMap = this.getPlaceholderValueMap();
        msg = StrSubstitutor.replace(msg, placeholderMap);

        req.add("Message", msg);

        // A switch on a null String throws NullPointerException, so null becomes ""; this also
        // writes "" into the shared static field.
        if (ShareDocSubmitActivity.ShareMethod == null || ShareDocSubmitActivity.ShareMethod.isEmpty()) {
            ShareDocSubmitActivity.ShareMethod = "";
        }

        // The server's spelling differs: "WhatsApp" is sent as "Whatsapp", and any other method
        // adds no Channel at all.
        switch (ShareDocSubmitActivity.ShareMethod) {
            case "WhatsApp":
                req.add("Channel", "Whatsapp");
                break;

            case "SMS":
                req.add("Channel", "SMS");
                break;
        }

        requestGetLeadList.fetchDataFromServer(context, "android/associate/shareDocToUnknown", "Processing...",  req, true);
    }

    public void openContactPicker() {
        ContactUtil.openContactPicker(activity, CONTACT_PICKER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request it is that we're responding to
        if (requestCode == CONTACT_PICKER_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Normal code for handling the selected contact
                onContactSelect(data);
            } else if (resultCode == RESULT_CANCELED) {
                Timber.i("User closed the picker without selecting items.");
            }
        }
    }

    /**
     * Reads the name and number from the picked row; a null Intent, null URI, missing column or
     * empty cursor is caught or skipped, leaving both strings as they were.
     */
    public void onContactSelect(Intent data) {
        String contactName = "";
        String contactNumber = "";
        Cursor cursor = null;

        try {
            Uri contactUri = data.getData();
            if (contactUri != null) {
                String[] projection = {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                };

                // We will use a cursor to retrieve data. We don't need a WHERE filter as we are pointing directly to the contact.
                cursor = getContentResolver().query(contactUri, projection, null, null, null);

                if (cursor != null && cursor.moveToFirst()) { // Check if cursor is not null and move to the first result

                    // getColumnIndex returns -1 for a missing column, and getString then throws,
                    // which the catch below absorbs.
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                    // Retrieve data
                    contactName = cursor.getString(nameIndex);
                    contactNumber = cursor.getString(phoneIndex);

                    if (contactNumber != null) {
                        contactNumber = MobileNumberUtil.cleanPhoneBookNumber(contactNumber);
                    }
                }
            }
        } catch (Exception e) {
            Timber.i("Exception %S", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close(); // Ensure cursor is closed
            }
            // Both fields are written only when a number was read, so a contact without a number,
            // or no pick at all, leaves the form unchanged.
            if (contactNumber != null && !contactNumber.isEmpty()) {
                Name.setText(contactName);
            }

            if (contactNumber != null && !contactNumber.isEmpty()) {
                PhoneNumber.setText(contactNumber);
            }
        }
    }

    /**
     * Builds the message the same way as onSubmitButtonClicked, from the form as it is now, then
     * closes the screen once WhatsApp has been handed the number and text.
     */
    public void shareViaWhatsApp() {
        String msg = "";
        String BodyPart = ShareDocSubmitActivity.fileShareObj.getBodyPart();
        String Subject = ShareDocSubmitActivity.fileShareObj.getSubject();
        if (Subject != null && !Subject.isEmpty()) {
            msg = msg + Subject + ":\n\n";
        }
        if (BodyPart != null && !BodyPart.isEmpty()) {
            msg = msg + BodyPart;
        }

        HashMap<String, String> placeholderMap = this.getPlaceholderValueMap();
        msg = StrSubstitutor.replace(msg, placeholderMap);
        String MobileNumber = PhoneNumber.getText().toString();
        FileShareService.whatsappShare(context, activity, MobileNumber, msg);
        finish();
    }

    /**
     * Same message building as shareViaWhatsApp, sent through FileShareService.sendSms, and then
     * the activity finishes.
     */
    public void shareViaSMS() {
        String msg = "";
        String BodyPart = ShareDocSubmitActivity.fileShareObj.getBodyPart();
        String Subject = ShareDocSubmitActivity.fileShareObj.getSubject();
        if (Subject != null && !Subject.isEmpty()) {
            msg = msg + Subject + ":\n\n";
        }
        if (BodyPart != null && !BodyPart.isEmpty()) {
            msg = msg + BodyPart;
        }

        HashMap<String, String> placeholderMap = this.getPlaceholderValueMap();
        msg = StrSubstitutor.replace(msg, placeholderMap);
        String MobileNumber = PhoneNumber.getText().toString();
        FileShareService.sendSms(context, activity, MobileNumber, msg);
        finish();
    }

    // Get Placeholder map. To be used for find and replace purpose.
    public HashMap<String, String> getPlaceholderValueMap() {
        // LEAD_NAME and LEAD_PHONE_NO always come from the form. The two ASSOCIATE keys are left
        // out when there is no stored user or the value is null, and an exception returns whatever
        // had been added before it.
        HashMap<String, String> res = new HashMap<>();
        try {
            res.put("LEAD_NAME", Name.getText().toString());
            res.put("LEAD_PHONE_NO", PhoneNumber.getText().toString());

            UserService userService = new UserService();
            User user = userService.getUser(context);
            if (user != null) {
                if (user.getName() != null) {
                    res.put("ASSOCIATE_NAME", user.getName());
                }

                if (user.getMobileNumber() != null) {
                    res.put("ASSOCIATE_PHONE_NO", user.getMobileNumber());
                }
            }
        } catch (Exception ex) {
            Timber.e("Exception in getPlaceholderValueMap : %s", ex.getMessage());
        }

        return res;
    }
}
