/*
 * Shows a form where a manager creates an associate account and submits it to the server. onCreate
 * first calls initLayout to bind the views, then attaches the button handlers, fills a preset
 * phone number, sets up the country suggestions and adds extra text fields. Submit runs
 * verifyBeforeSubmit and, only if it passes, onSubmitButtonClicked, which posts the form values
 * and handles the reply in a GenericRequest callback. The phone book icon opens a contact picker.
 * onActivityResult sends matching results to onContactSelect, which copies the picked contact's
 * name and number into the form.
 */
package com.brarevik.dialerfilter.ui.manager.Team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.brarevik.dialerfilter.AndroidUtil.ContactUtil;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.uiutil.MobileNumberUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.RequestParams;

import java.util.Date;

import org.json.JSONObject;

import timber.log.Timber;

public class AddAssociate extends AppCompatActivity {


    private Context context;
    private Activity activity;
    /**
     * Tags the contact picker launch so onActivityResult can tell its result apart; the same value
     * must be used when launching and when checking.
     */
    private final int CONTACT_PICKER_REQUEST = 3890;

    TextInputEditText Name, Password, PhoneNumber, Email;
    AppCompatSpinner StatusSpinner, MaskStatusSpinner, ShowCallsSpinner, LicenseSpinner;
    Button btn_cancel, btn_submit;
    LinearLayout CustomFieldsLinearLayout;
    ImageView PhoneBook;

    AutoCompleteTextView autocomplete_country;


    /**
     * Optional phone number filled in by other code before this screen opens. It is read only in
     * onCreate and is not reset anywhere in this class, so a value set once is still there on
     * later openings until other code changes it.
     */
    public static String PhoneNumberToBeAdd = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the form first appears, even though it opens on text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The up arrow shown here is handled by onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Associate");
        setContentView(R.layout.activity_add_associate);
        context = this;
        activity = this;


        // Must run before any listener or field access below, because every view field is null
        // until initLayout assigns it.
        initLayout();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless all required fields pass; verifyBeforeSubmit already
                // shows the toast and moves focus on failure.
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


        // A preset number is normalised and locked, so the associate is always created for that
        // exact number; the contact picker can still overwrite the text.
        if (PhoneNumberToBeAdd != null && !PhoneNumberToBeAdd.isEmpty()) {
            String normalisedNumber = MobileNumberUtil.getNormalisedNumber(PhoneNumberToBeAdd);
            PhoneNumber.setText("" + normalisedNumber);
            PhoneNumber.setEnabled(false);
        }

        PhoneBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContactPicker();
            }
        });

        // Index 1 is the default masking choice. The success branch in onSubmitButtonClicked
        // resets to the same index, so the two values must stay in sync.
        MaskStatusSpinner.setSelection(1);

        // Country Auto Complete
        autocomplete_country = (AutoCompleteTextView) findViewById(R.id.autocomplete_country);
        // Threshold 1 makes suggestions appear after the first typed character, matched against
        // the string array resource.
        String[] CountryList = getResources().getStringArray(R.array.countries_array);
        ArrayAdapter<String> country_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CountryList);
        autocomplete_country.setAdapter(country_adapter);
        autocomplete_country.setThreshold(1);
        autocomplete_country.setTextColor(Color.BLACK);

        // Adding Custom Fields
        CustomFieldUtil.createEditTexts(context, "House No", "", CustomFieldsLinearLayout);
        CustomFieldUtil.createEditTexts(context, "City", "", CustomFieldsLinearLayout);
        CustomFieldUtil.createEditTexts(context, "State", "", CustomFieldsLinearLayout);
        CustomFieldUtil.createEditTexts(context, "Source", "", CustomFieldsLinearLayout);
        CustomFieldUtil.createEditTexts(context, "Is Interested", "", CustomFieldsLinearLayout);


    }

    /**
     * Binds every form view by its layout id; setContentView must already have run or findViewById
     * returns null.
     */
    public void initLayout() {
        Name = (TextInputEditText) findViewById(R.id.Name);
        PhoneNumber = (TextInputEditText) findViewById(R.id.PhoneNumber);
        PhoneBook = (ImageView) findViewById(R.id.PhoneBook);
        Password = (TextInputEditText) findViewById(R.id.Password);
        Email = (TextInputEditText) findViewById(R.id.Email);
        StatusSpinner = (AppCompatSpinner) findViewById(R.id.StatusSpinner);
        MaskStatusSpinner = (AppCompatSpinner) findViewById(R.id.MaskStatusSpinner);
        ShowCallsSpinner = (AppCompatSpinner) findViewById(R.id.ShowCallsSpinner);
        LicenseSpinner = (AppCompatSpinner) findViewById(R.id.LicenseSpinner);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        CustomFieldsLinearLayout = (LinearLayout) findViewById(R.id.CustomFieldsLinearLayout);
    }


    public void addContact() {
        String phonenumber = PhoneNumber.getText().toString();
        if (phonenumber != null && !phonenumber.isEmpty()) {
            Date date = new Date();
            Contacts contacts = new Contacts();
            contacts.setId(date.getTime());
            contacts.setPhoneNumber(phonenumber);
            contacts.setName(Name.getText().toString());
            contacts.setCity(Password.getText().toString());
            contacts.setStatus("None");
            Toast.makeText(context, "Successfully added", Toast.LENGTH_SHORT).show();
            finish();

        } else {
            Toast.makeText(context, "Please enter mobile number", Toast.LENGTH_SHORT).show();
            PhoneNumber.requestFocus();
        }
    }

    /**
     * Back always closes the form without asking, whatever has been typed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read but never compared, so any menu item, including the up arrow, closes
        // the screen.
        item.getItemId();
        finish();

        return true;
    }

    /**
     * Checks the phone number, then the name, then the password, in that order, and stops at the
     * first failure with a toast and focus on that field. Email and the spinners are not checked.
     * Any exception is logged and leads to false, so a failed check never submits.
     */
    public boolean verifyBeforeSubmit() {
        boolean status = false;
        try {
            String PhoneNumberStr = PhoneNumber.getText().toString();
            // MobileNumberUtil decides what counts as valid; an empty field fails here before the
            // name is looked at.
            boolean MobileNumberFlag = MobileNumberUtil.isValidPhoneNumber(PhoneNumberStr);
            if (!MobileNumberFlag) {
                Toast.makeText(context, "Please enter phone number", Toast.LENGTH_SHORT).show();
                PhoneNumber.requestFocus();
                return status;
            }
            String NameStr = Name.getText().toString();
            if (NameStr == null || NameStr.isEmpty()) {
                Toast.makeText(context, "Please enter name", Toast.LENGTH_SHORT).show();
                Name.requestFocus();
                return status;
            }
            String PasswordStr = Password.getText().toString();
            if (PasswordStr == null || PasswordStr.isEmpty()) {
                Toast.makeText(context, "Please enter password", Toast.LENGTH_SHORT).show();
                Password.requestFocus();
                return status;
            }
            status = true;
        } catch (Exception e) {
            Timber.e("Exception in verifyBeforeSubmit %s",e);
        }
        return status;
    }

    /**
     * Builds a callback for the reply, then collects the form values into RequestParams and starts
     * the request. The UI changes in the callback depend on the view fields still being bound.
     */
    public void onSubmitButtonClicked() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject responseObj) {
                // Only HTTP 200 reads the body; any other status is reported as a network error
                // with its code.
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null, ResponseMessage = null;

                        // A missing key makes getString throw; the empty catch leaves the value
                        // null instead of aborting the callback.
                        try {
                            ResponseCode = responseObj.getString("ResponseCode");
                        } catch (Exception e1) {
                        } //this might not exist in the response

                        try {
                            ResponseMessage = responseObj.getString("ResponseMessage");
                        } catch (Exception e1) {
                        } //this might not exist in the response

                        // A switch on a null String throws NullPointerException, so a missing code
                        // is turned into "", which falls to the failure branch.
                        if (ResponseCode == null)
                            ResponseCode = "";

                        switch (ResponseCode) {
                            // Code "1" means success. The form is cleared and the spinners are
                            // reset to their onCreate defaults, so the screen stays open for the
                            // next associate.
                            case "1":
                                Toast.makeText(AddAssociate.this, "Associate successfully added", Toast.LENGTH_LONG).show();
                                Name.setText("");
                                PhoneNumber.setText("");
                                Password.setText("");
                                Email.setText("");
                                StatusSpinner.setSelection(0);
                                MaskStatusSpinner.setSelection(1);
                                ShowCallsSpinner.setSelection(0);
                                LicenseSpinner.setSelection(0);
                                break;
                            default:
                                Toast.makeText(context, "Failed: " + ResponseMessage, Toast.LENGTH_LONG).show();
                                break;
                        }
                        break;
                    default:
                        // For example, status 500 shows "Failed: Network error (500)".
                        Toast.makeText(context, "Failed: Network error" + " (" + statusCode + ")", Toast.LENGTH_LONG).show();
                }
            }
        };

        RequestParams req = new RequestParams();
        // Each value is sent as text; spinner fields send the label of the selected entry, not its
        // index.
        req.add("Name", "" + Name.getText().toString());
        req.add("MobileNumber", "" + PhoneNumber.getText().toString());
        req.add("EmailId", "" + Email.getText().toString());
        req.add("Password", "" + Password.getText().toString());
        req.add("UserStatus", "" + StatusSpinner.getSelectedItem().toString());
        req.add("MaskingStatus", "" + MaskStatusSpinner.getSelectedItem().toString());
        req.add("ShowCallLogsNotInCampaign", "" + ShowCallsSpinner.getSelectedItem().toString());
        req.add("LicenseNumber", "" + LicenseSpinner.getSelectedItem().toString());

        // Posts to a path relative to the server base, with "Processing..." as the progress text.
        requestGetLeadList.fetchDataFromServer(context, "android/manager/addAssociate", "Processing...", req, true);
    }



    /**
     * Hands the launch to ContactUtil with this activity, so the result returns to
     * onActivityResult here.
     */
    public void openContactPicker(){
        ContactUtil.openContactPicker(activity, CONTACT_PICKER_REQUEST);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // A cancelled picker or another request code is ignored and the form is left as it is.
        if (reqCode == CONTACT_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            onContactSelect(data);
        }
    }

    /**
     * Queries the returned contact URI for display name and number. Only the first row is used,
     * and the number is cleaned before use. The fields are filled only when a non-empty number was
     * found, so a contact without a number changes nothing.
     */
    public void onContactSelect(Intent data) {
        String phoneNumber = "";
        String name = "";

        try {
            Uri uri = data.getData();
            if (uri != null) {

                // Asking only for these two columns keeps the cursor small; getColumnIndex below
                // looks them up by name.
                String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

                Cursor cursor = getContentResolver().query(uri, projection,
                        null, null, null);
                try {
                //Retrieve the name and phone number from the first row
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndexName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int columnIndexNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                    name = cursor.getString(columnIndexName);
                    phoneNumber = cursor.getString(columnIndexNumber);

                    if (phoneNumber != null) {
                        // Phone book numbers can carry spacing or symbols; they are cleaned so the
                        // form holds the cleaned form of the number.
                        phoneNumber = MobileNumberUtil.cleanPhoneBookNumber(phoneNumber);
                    }
                }
                } finally {
                    // Closes the cursor even when reading a row throws, so it is released before
                    // the outer catch runs.
                    if (cursor != null)
                        cursor.close();
                }

            }
        } catch (Exception e) {
            // A failed query is logged only; the form keeps its current values.
            Timber.i("Exception %S", e.getMessage());
        } finally {

            //Display the name in the Name EditText view
            if (phoneNumber != null && !phoneNumber.isEmpty())
                Name.setText(name);
            //Display the phone number in the PhoneNumber EditText view
            if (phoneNumber != null && !phoneNumber.isEmpty())
                PhoneNumber.setText(phoneNumber);
        }

    }
}
