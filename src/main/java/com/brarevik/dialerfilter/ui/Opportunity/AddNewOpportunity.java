/*
 * Collects the fields of a new sales opportunity, checks the required ones and posts them to the
 * server's addOpportunity endpoint, closing the screen when the reply carries ResponseCode "1".
 * The choices for stage, currency, type, lead source and product come from pick-list JSON that
 * fetchPickList downloads and keeps in a static string. Each init method therefore runs twice:
 * once from initLayout with whatever is cached, and again after the download. The chosen contact
 * lives in the static SelectedContact, set either by the caller before launch (with the
 * IsContactOpportunity extra) or by ContactLookupActivity through onActivityResult. Description
 * can also be filled by speech recognition.
 */
package com.brarevik.dialerfilter.ui.Opportunity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarevik.dialerfilter.AndroidUtil.ActivityUtil;
import com.brarevik.dialerfilter.AndroidUtil.DateTimePickerUtil;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.PickListService;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.ListAdapter.AlwaysShowAllAdapter;
import com.brarevik.dialerfilter.ui.contactlookup.ContactLookupActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class AddNewOpportunity extends AppCompatActivity {
    /**
     * Differs from REQ_CODE_LastNote_STT (200), so onActivityResult can tell the two returning
     * activities apart.
     */
    private static final int REQUEST_CODE_CONTACT_LOOKUP_ACTIVITY = 4001;
    /**
     * Public and static: a launcher that passes IsContactOpportunity=true sets this before
     * starting the screen. Otherwise onCreate resets it to null, so a contact from an earlier
     * opportunity does not carry over.
     */
    public static Contacts SelectedContact = null;

    private Context context;
    private Activity activity;
    /**
     * Raw pick-list JSON kept across instances; null until the first fetch returns a body, after
     * which a reopened screen fills its drop-downs at once from the cached copy.
     */
    private static String PickListJsonData = null;


    TextInputEditText OpportunityName;
    TextInputEditText Probability;
    TextInputEditText OpportunityAmount;
    TextInputEditText NextStep;
    TextInputEditText ClosingDate;
    TextInputEditText Contact;
    TextInputEditText Description;
    Button btn_cancel;
    Button btn_submit;

    AutoCompleteTextView Currency_ac_tv;
    AutoCompleteTextView Stage_ac_tv;
    AutoCompleteTextView OpportunityType_ac_tv;
    AutoCompleteTextView LeadSource_ac_tv;
    AutoCompleteTextView Product_ac_tv;


    AlwaysShowAllAdapter<String> CurrencyArrayAdapter;
    ArrayAdapter<String> OpportunityTypeArrayAdapter;
    AlwaysShowAllAdapter<String> LeadSourceArrayAdapter;
    ArrayAdapter<String> ProductTypeArrayAdapter;


    private Boolean IsContactOpportunity = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Opportunity");
        setContentView(R.layout.activity_add_opportunity);
        context = this;
        activity = this;

        initLayout();


        Contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ContactLookupActivity.class);
                // The chosen contact comes back in onActivityResult under
                // REQUEST_CODE_CONTACT_LOOKUP_ACTIVITY.
                startActivityForResult(intent, REQUEST_CODE_CONTACT_LOOKUP_ACTIVITY);
            }
        });


        ClosingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar myCalendar = Calendar.getInstance();
                // The picker starts at the current date and writes the choice into ClosingDate,
                // whose text onSubmitButtonClicked later parses with the dd-MMM-yyyy pattern.
                DateTimePickerUtil.showDateDialogBox(activity, ClosingDate , myCalendar);
            }
        });

        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MMM-yyyy");

        // Tapping the right-hand drawable starts speech input
        Description.setOnTouchListener(
                new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP)
                        {
                            // getCompoundDrawables()[2] is the right-hand drawable; a release
                            // whose raw X falls within that drawable's width from the field's
                            // right edge counts as an icon tap. Returning true consumes the event
                            // so the field does not also handle it.
                            if(event.getRawX() >= ( Description.getRight() - Description.getCompoundDrawables()[2].getBounds().width()))
                            {
                                startSpeechRecognitionForLastNote();
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );



        btn_submit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // verifyBeforeSubmit shows its own message and moves focus when it fails,
                        // so nothing more is needed here on false.
                        boolean  ReadyToSubmit = verifyBeforeSubmit();
                        if (ReadyToSubmit)
                            onSubmitButtonClicked();
                    }
                }
        );

        btn_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );



        // A true extra means the contact was preset: the field is locked and filled from
        // SelectedContact. A false or missing (null) extra unlocks the field and clears any
        // leftover selection.
        Boolean InputBool = ActivityUtil.getBoolean(getIntent(), "IsContactOpportunity");
        IsContactOpportunity = InputBool;
        if(InputBool != null && InputBool == true) {
            Contact.setEnabled(false);
            onContactSelected();
        } else {
            Contact.setEnabled(true);
            SelectedContact = null;
        }


        // Runs after initLayout has built the adapters from cached data; its callback rebuilds
        // them from the fresh reply.
        fetchPickList();
    }



    public void initLayout()
    {
        OpportunityName = (TextInputEditText)findViewById(R.id.OpportunityName);
        Probability = (TextInputEditText)findViewById(R.id.Probability);
        OpportunityAmount = (TextInputEditText)findViewById(R.id.OpportunityAmount);
        NextStep = (TextInputEditText)findViewById(R.id.NextStep);

        Currency_ac_tv = (AutoCompleteTextView)findViewById(R.id.Currency_ac_tv);
        initCurrency();

        LeadSource_ac_tv = (AutoCompleteTextView)findViewById(R.id.LeadSource_ac_tv);
        initLeadSource();

        Stage_ac_tv = (AutoCompleteTextView)findViewById(R.id.Stage_ac_tv);
        initStage();

        OpportunityType_ac_tv = (AutoCompleteTextView)findViewById(R.id.OpportunityType_ac_tv);
        initOpportunityType();

        Product_ac_tv = (AutoCompleteTextView)findViewById(R.id.Product_ac_tv);
        initProductType();

        ClosingDate = (TextInputEditText) findViewById(R.id.ClosingDate);
        Contact = (TextInputEditText) findViewById(R.id.Contact);
        Description = (TextInputEditText) findViewById(R.id.Description);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any action bar item closes the screen
        int id = item.getItemId();
        finish();
        return true;
    }


    private final int REQ_CODE_LastNote_STT = 200;
    public void startSpeechRecognitionForLastNote() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");
        // Extra for time out mechanism
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 5000);
        // Both values are in milliseconds: the recogniser is asked to listen for at least five
        // seconds and to treat five seconds of silence as the end of input.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);

        try {
            // On devices with no speech recogniser this throws ActivityNotFoundException, which
            // becomes a short toast.
            startActivityForResult(intent, REQ_CODE_LastNote_STT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(context, "Sorry your device not supported",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first hypothesis is used. It goes on a new line when Description already has
        // text; for example, "call back" plus spoken "send quote" becomes "call back\nsend quote".
        if (requestCode == REQ_CODE_LastNote_STT && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String previous_text = Description.getText().toString();
            if(previous_text != null && !previous_text.isEmpty()) {
                Description.setText(previous_text + '\n' + result.get(0));
            } else {
                Description.setText("" + result.get(0));
            }
            // place cursor at end of text
            Description.setSelection(Description.getText().length());
        }


        if (requestCode == REQUEST_CODE_CONTACT_LOOKUP_ACTIVITY &&
                resultCode == Activity.RESULT_OK && data != null) {
            // The lookup screen returns the contact as JSON under "Contact". If parsing fails, the
            // previous SelectedContact stays, and onContactSelected redraws whichever contact is
            // current, or does nothing if there is none.
            String ContactJson = data.getStringExtra("Contact");
            if (ContactJson != null) {
                try {
                    SelectedContact = (Contacts) JSONUtil.parseJsonObject(Contacts.class, ContactJson);
                } catch (Exception e) {
                }
            }
            onContactSelected();
        }
    }


    public void initCurrency()
    {
        // The field name must match one of the names requested in fetchPickList, or the cached
        // JSON holds nothing for it.
        ArrayList<String> ItemList = PickListService.getPickList(PickListJsonData, "Opportunity_Currency");
        CurrencyArrayAdapter = new AlwaysShowAllAdapter<>(context, R.layout.spinner_row, ItemList);
        Currency_ac_tv.setAdapter(CurrencyArrayAdapter);
        // A threshold of 1000 characters keeps typed text from opening the filtered suggestion
        // list, and TYPE_NULL keeps the soft keyboard away, so the field behaves as a pick-only
        // drop-down.
        Currency_ac_tv.setThreshold(1000);
        Currency_ac_tv.setInputType(InputType.TYPE_NULL);
    }


    public void initLeadSource()
    {
        ArrayList<String> SubjectList = PickListService.getPickList(PickListJsonData, "Opportunity_LeadSource");
        LeadSourceArrayAdapter = new AlwaysShowAllAdapter<>(context, R.layout.spinner_row, SubjectList);
        LeadSource_ac_tv.setAdapter(LeadSourceArrayAdapter);
        LeadSource_ac_tv.setThreshold(1000);
        LeadSource_ac_tv.setInputType(InputType.TYPE_NULL);
    }




    public void initStage()
    {
        ArrayList<String> ItemList = PickListService.getPickList(PickListJsonData, "Opportunity_Stage");
        // Unlike the other adapters, this one is a local variable, so no field keeps a reference
        // to it after the method returns.
        ArrayAdapter<String> StageArrayAdapter = new AlwaysShowAllAdapter<>(context, R.layout.spinner_row, ItemList);
        Stage_ac_tv.setAdapter(StageArrayAdapter);
        Stage_ac_tv.setThreshold(1000);
        Stage_ac_tv.setInputType(InputType.TYPE_NULL);
    }


    public void initOpportunityType()
    {
        ArrayList<String> ItemList = PickListService.getPickList(PickListJsonData, "Opportunity_Type");
        OpportunityTypeArrayAdapter = new AlwaysShowAllAdapter<>(context, R.layout.spinner_row, ItemList);
        OpportunityType_ac_tv.setAdapter(OpportunityTypeArrayAdapter);
        OpportunityType_ac_tv.setThreshold(1000);
        OpportunityType_ac_tv.setInputType(InputType.TYPE_NULL);
    }



    public void initProductType()
    {
        ArrayList<String> ItemList = PickListService.getPickList(PickListJsonData, "Opportunity_Product");
        ProductTypeArrayAdapter = new AlwaysShowAllAdapter<>(context, R.layout.spinner_row, ItemList);
        Product_ac_tv.setAdapter(ProductTypeArrayAdapter);
        // Product keeps its normal input type, so it can be typed as well as picked, which matches
        // its "Please enter product" check.
        Product_ac_tv.setThreshold(1000);
    }


    public  void onContactSelected() {
        if (SelectedContact == null)
            return;

        if(SelectedContact.getName() != null && !SelectedContact.getName().isEmpty() ) {
            // Shown as "Name [phone]" when a name exists, otherwise as the phone number alone.
            Contact.setText(SelectedContact.getName() + " [" + SelectedContact.getPhoneNumber() + "]");
        } else {
            Contact.setText("" + SelectedContact.getPhoneNumber());
        }
    }


    public  boolean verifyBeforeSubmit() {
        String ErrorMessage = "Please enter Client Name";
        boolean InputValid = false;
        try {

            // Checks run in this order and stop at the first empty one: name, closing date, stage,
            // product. Probability, amount, currency, type, next step, lead source and description
            // are optional. Any exception is logged and reported as invalid.
            String OpportunityNameStr = OpportunityName.getText().toString();
            if (OpportunityNameStr == null || OpportunityNameStr.isEmpty()) {
                ErrorMessage = "Please enter Opportunity Name";
                Toast.makeText(context, "" + ErrorMessage, Toast.LENGTH_SHORT).show();
                OpportunityName.requestFocus();
                return InputValid;
            }



            String ClosingDateStr = ClosingDate.getText().toString();
            if (ClosingDateStr == null || ClosingDateStr.isEmpty()) {
                ErrorMessage = "Please select Closing Date";
                Toast.makeText(context, "" + ErrorMessage, Toast.LENGTH_SHORT).show();
                ClosingDate.requestFocus();
                return InputValid;
            }



            String Stage = Stage_ac_tv.getText().toString();
            if (Stage == null || Stage.isEmpty()) {
                ErrorMessage = "Please select stage";
                Toast.makeText(context, "" + ErrorMessage, Toast.LENGTH_SHORT).show();
                Stage_ac_tv.requestFocus();
                return InputValid;
            }

            String Product = Product_ac_tv.getText().toString();
            if (Product == null || Product.isEmpty()) {
                ErrorMessage = "Please enter product";
                Toast.makeText(context, "" + ErrorMessage, Toast.LENGTH_SHORT).show();
                Product_ac_tv.requestFocus();
                return InputValid;
            }


            InputValid = true;
        } catch (Exception e) {
            Timber.e("Exception in verifyBeforeSubmit %s", e);
        }
        return InputValid;
    }



    public void onSubmitButtonClicked()
    {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {

                switch(statusCode)
                {
                    case 200:
                        String ResponseCode= null;
                        String ResponseMessage= null;
                        // Success needs ResponseCode "1". A missing key, or a null json, makes
                        // getString throw; that exception is swallowed and the code becomes empty,
                        // so both cases fall to the failure toast with ResponseMessage.
                        try{ ResponseCode = json.getString("ResponseCode"); } catch (Exception e) {  }
                        try{ ResponseMessage = json.getString("ResponseMessage"); } catch (Exception e) {  }

                        if(ResponseCode == null)
                            ResponseCode = "";
                        switch (ResponseCode)
                        {
                            case "1":
                                Toast.makeText(context, "Opportunity successfully added", Toast.LENGTH_LONG).show();
                                finish();
                                break;
                            default:
                                Toast.makeText(context, "Failed: " + ResponseMessage, Toast.LENGTH_LONG).show();
                                break;
                        }
                        break;
                    default:
                        // Any status other than 200 is reported with its number, e.g. "Failed:
                        // Network error (500)".
                        Toast.makeText(context, "Failed: Network error ("+ statusCode+")", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        UserService userService = new UserService();
        String userId = userService.getUserId(context);

        // The field text is parsed with a day, abbreviated month and year pattern and sent to the
        // server as year-month-day. Both formats use the device's default locale, so the month
        // abbreviation must match that locale.
        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat sdf_temp_2 = new SimpleDateFormat("yyyy-MM-dd");
        Date ClosingDateObj = null;
        try {
            ClosingDateObj = sdf_temp.parse(ClosingDate.getText().toString());
        } catch (Exception e){ }

        // verifyBeforeSubmit only checks that the date is non-empty, so text that will not parse
        // is caught here and no request is sent.
        if (ClosingDateObj == null) {
            Toast.makeText(context, "Invalid closing date", Toast.LENGTH_SHORT).show();
            return;
        }



        req.add("OwnerUserId", ""+userId);
        req.add("OpportunityName", OpportunityName.getText().toString());

        req.add("ClosingDate", sdf_temp_2.format(ClosingDateObj));
        if (SelectedContact != null) {
            // The contact is sent by UUID; with no selection, ContactId is still sent, as an empty
            // string.
            req.add("ContactId", "" + SelectedContact.getUUID());
        } else {
            req.add("ContactId", "");
        }
        req.add("Probability",  Probability.getText().toString());
        req.add("Currency",  Currency_ac_tv.getText().toString());
        req.add("OpportunityAmount",  OpportunityAmount.getText().toString());
        req.add("Stage",  Stage_ac_tv.getText().toString());
        req.add("OpportunityType",  OpportunityType_ac_tv.getText().toString());
        req.add("NextStep",  NextStep.getText().toString());
        req.add("Description",  Description.getText().toString());
        req.add("LeadSource",  LeadSource_ac_tv.getText().toString());
        req.add("Product",  Product_ac_tv.getText().toString());


        // The callback above decides between finishing and staying on the screen with the entered
        // values intact.
        requestGetLeadList.fetchDataFromServer(context, "/android/associate/opportunity/addOpportunity", "Processing...", req, true);
    }



    public void fetchPickList()
    {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // Runs for any status: a non-null body replaces the cache, a null one keeps the
                // previous copy, and all five drop-downs are then rebuilt from whatever is cached.
                Timber.i("jsonResponse :%s", json);
                if (json != null) {
                    PickListJsonData = json.toString();
                }

                initStage();

                initCurrency();

                initOpportunityType();

                initLeadSource();

                initProductType();

            }
        };

        RequestParams req = new RequestParams();
        // One comma-separated request covers all five field names that the init methods look up.
        req.put("PickListByFieldName", "Opportunity_Type,Opportunity_Stage,Opportunity_Currency,Opportunity_LeadSource,Opportunity_Product");
        requestGetLeadList.fetchDataFromServer(context, "android/associate/picklist/getPickList", "Loading...", req, true);
    }

}
