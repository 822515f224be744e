/*
 * Lets the user add a contact to a chosen campaign and send it to the server. On creation it binds
 * the views, wires their listeners, may prefill a fixed phone number, and starts two requests: one
 * for the campaign list and one for the custom-field definitions. The campaign list fills a
 * spinner, and selecting a campaign fetches that campaign's dispositions for the status dropdown.
 * Picking a disposition whose FollowUp is "Yes" reveals the follow-up date and time section.
 * Submitting validates the form, posts it with the custom-field JSON, and on ResponseCode "1"
 * opens ShowNewlyLeadCreatedActivity and finishes. Results from the contact picker and from speech
 * recognition arrive in onActivityResult and fill in the name and number or add to the note.
 */
package com.brarevik.dialerfilter.ui.addcontact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.AndroidUtil.ContactUtil;
import com.brarevik.dialerfilter.AndroidUtil.DateTimePickerUtil;
import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.BeansPojo.CustomFields.Components;
import com.brarevik.dialerfilter.FakeDb.LocalDb;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.Security.SessionChecker;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.DynamicView.DynamicViewUtil;
import com.brarevik.dialerfilter.ui.NewlyLeadCreated.ShowNewlyLeadCreatedActivity;
import com.brarevik.dialerfilter.uiutil.MobileNumberUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class AddContactInCampaign extends AppCompatActivity {
    /**
     * Static, and reassigned in each onCreate, so it refers to the most recently created instance;
     * toasts, request callbacks and the date/time dialogs use it.
     */
    private static Context context;
    private static Activity activity;
    TextInputEditText Name, PhoneNumber, City, note, reschedule_date, reschedule_time;
    ArrayAdapter<String> DispositionArrayAdapter;
    /**
     * Set by the caller before this screen starts. When non-empty, onCreate shows it normalised
     * and locks the field. Nothing in this class resets it.
     */
    public static String PhoneNumberToBeAdd=null;
    AppCompatSpinner CampaignSpinner;
    Button btn_submit, btn_cancel;
    /**
     * Holds the disposition names in list order, skipping null entries; it is the data behind the
     * status dropdown adapter.
     */
    ArrayList<String> DispositionCodeList = new ArrayList<>();
    /**
     * Holds campaign names added in CampaignList order; the spinner's selected position is used as
     * an index back into CampaignList.
     */
    ArrayList<String> CampaignSpinnerList = new ArrayList<>();
    ArrayList<Campaign> CampaignList = new ArrayList<>();
    /**
     * Stays null until the spinner selects a campaign. fetchDispositionList then stores the
     * fetched dispositions on this object, and submit requires it to be non-null.
     */
    protected Campaign SelectedCampaign = null;
    ImageView PhoneBook;
    ArrayAdapter<String> CampaignSpinnerArrayAdapter;
    AutoCompleteTextView statusDropDown;
    /**
     * Request codes that let onActivityResult tell a contact-picker result apart from a
     * speech-recognition result.
     */
    private final int CONTACT_PICKER_REQUEST = 3890;
    private final int REQ_CODE_LastNote_STT = 200;

    /**
     * Visible only while the chosen disposition has FollowUp "Yes"; verifyBeforeSubmit reads its
     * visibility to decide whether date and time are required.
     */
    View rescheduleview;
    /**
     * Filled by DynamicViewUtil from the fetched custom fields, then validated and serialised to
     * JSON on submit.
     */
    LinearLayout customFieldDynamicLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The up arrow reaches onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Contact");

        setContentView(R.layout.activity_add_contact_in_campaign);
        // The statics are set before any listener or request uses them.
        context = this;
        activity = this;
        initLayout();
        // Treats a touch release inside the note's right-hand compound drawable (index 2) as a tap
        // on its icon. Such a release starts speech input and consumes the event; every other
        // touch returns false, so normal text editing still works.
        note.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= note.getRight() - note.getCompoundDrawables()[2].getBounds().width()) {
                        startSpeechRecognitionForLastNote();
                        return true;
                    }
                }
                return false;
            }
        });
        reschedule_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar, holding the current time, is the dialog's starting value; the
                // picker util writes the chosen date into the field.
                Calendar calendar = Calendar.getInstance();
                DateTimePickerUtil.showDateDialogBox(activity, reschedule_date, calendar);
            }
        });

        reschedule_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the date picker: the dialog starts at the current time and writes its
                // result into reschedule_time.
                Calendar calendar = Calendar.getInstance();
                DateTimePickerUtil.showtimeDialogBox(activity, reschedule_time, calendar);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when every check in verifyBeforeSubmit passes.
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


        // The normalised number is shown and the field is disabled; the contact picker can still
        // overwrite it through setText.
        if (PhoneNumberToBeAdd!=null&&!PhoneNumberToBeAdd.isEmpty()) {
            String phone=MobileNumberUtil.getNormalisedNumber(PhoneNumberToBeAdd);
            this.PhoneNumber.setText("" + phone);
            PhoneNumber.setEnabled(false);
        }

        PhoneBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactPicker();
            }
        });

        // Both requests run independently. The campaign response chains into the spinner and then
        // the dispositions. The custom-field request passes false, so it shows no loading dialog.
        fetchCampaignList();
        fetchContactObj(false);

    }


    /**
     * Must run after setContentView; before that, findViewById finds none of these views.
     */
    public void initLayout() {
        this.Name = (TextInputEditText) findViewById(R.id.Name);
        this.PhoneNumber = (TextInputEditText) findViewById(R.id.PhoneNumber);
        this.City = (TextInputEditText) findViewById(R.id.City);
        this.PhoneBook=(ImageView)findViewById(R.id.PhoneBook);
        this.note = (TextInputEditText) findViewById(R.id.note);
        this.reschedule_date = (TextInputEditText) findViewById(R.id.reschedule_date);
        this.reschedule_time = (TextInputEditText) findViewById(R.id.reschedule_time);
        this.btn_submit = (Button) findViewById(R.id.btn_submit);
        this.btn_cancel = (Button) findViewById(R.id.btn_cancel);
        CampaignSpinner = (AppCompatSpinner) findViewById(R.id.CampaignSpinner);
        this.statusDropDown = (AutoCompleteTextView) findViewById(R.id.statusDropDown);
        this.rescheduleview = findViewById(R.id.rescheduleview);
        this.customFieldDynamicLayout=(LinearLayout)findViewById(R.id.dynamicLayout);
    }


    //Local
    public void addContact() {
        // Returns without any message when no campaign is selected; an empty phone number shows a
        // toast instead.
        if(SelectedCampaign==null){
            return ;
        }
        String phonenumber = PhoneNumber.getText().toString();
        if (phonenumber == null || phonenumber.isEmpty()) {
            Toast.makeText(context, "Please enter mobile number", Toast.LENGTH_SHORT).show();
            PhoneNumber.requestFocus();
            return;
        }

        Date date = new Date();
        Contacts contacts = new Contacts();
        // The id is the current time in milliseconds, so two adds within the same millisecond
        // would get the same id.
        contacts.setId(date.getTime());
        contacts.setPhoneNumber(phonenumber);
        contacts.setName(Name.getText().toString());
        contacts.setCity(City.getText().toString());
        contacts.setStatus("None");
        contacts.setCampId(SelectedCampaign.getCampId());


        // Stores the contact under its campaign id in LocalDb, confirms with a toast, and closes
        // the screen.
        LocalDb.addContact(SelectedCampaign.getCampId(), contacts);
        Toast.makeText(context, "Successfully added", Toast.LENGTH_SHORT).show();
        finish();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every menu item, the home/up arrow included, closes the screen; returning true marks the
     * event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AddContactInCampaign.this.finish();

        return true;
    }

    /**
     * Runs the checks in order: phone number, status, the follow-up date and time when that
     * section is shown, then the custom fields. The first failure shows a toast, focuses that
     * field and returns false. Any exception is logged and also returns false.
     */
    public boolean verifyBeforeSubmit() {
        try {
            String PhoneNumberStr = PhoneNumber.getText().toString();
            boolean PhoneNumberValid = MobileNumberUtil.isValidPhoneNumber(PhoneNumberStr);
            if (!PhoneNumberValid) {
                Toast.makeText(context, "Please enter phone number", Toast.LENGTH_SHORT).show();
                PhoneNumber.requestFocus();
                return false;
            }
            String StatusStr =statusDropDown.getText().toString();
            // Only emptiness is checked, so typed text that matches no disposition still passes
            // and is sent as the Status.
            if (StatusStr==null||StatusStr.isEmpty()) {
                Toast.makeText(context, "Please select status", Toast.LENGTH_SHORT).show();
                statusDropDown.requestFocus();
                return false;
            }


            // Date and time are required only while the follow-up section is visible; when it is
            // GONE they are skipped.
            int visibility = rescheduleview.getVisibility();
            if (visibility == View.VISIBLE) {
                String selectedDate = reschedule_date.getText().toString();
                if (selectedDate == null || selectedDate.isEmpty()) {
                    Toast.makeText(context, "Please select followup date", Toast.LENGTH_SHORT).show();
                    reschedule_date.requestFocus();
                    return false;
                }
                String selectedTime = reschedule_time.getText().toString();
                if (selectedTime == null || selectedTime.isEmpty()) {
                    Toast.makeText(context, "Please select followup time", Toast.LENGTH_SHORT).show();
                    reschedule_time.requestFocus();
                    return false;
                }
            }
          // Once the fixed fields pass, the custom-field validation result is the final answer.
          return   DynamicViewUtil.validate(context,customFieldDynamicLayout);
        } catch (Exception e) {
            Timber.e("Exception in verifyBeforeSubmit %s", e);
        }
        return false;
    }


    /**
     * Called after fetchDispositionList has stored the list on SelectedCampaign. It rebuilds the
     * dropdown from the disposition names, skipping null entries.
     */
    public void loadDispositionSpinner() {
        final List<Disposition> dispositionList = SelectedCampaign.getDispositionList();
        DispositionCodeList.clear();

        if (dispositionList != null) {
            for (Disposition disposition : dispositionList) {
                if (DispositionCodeList != null && disposition != null) {
                    DispositionCodeList.add(disposition.getName());
                }
            }
        }

        DispositionArrayAdapter = new ArrayAdapter(context, R.layout.spinner_row, DispositionCodeList);
        statusDropDown.setAdapter(DispositionArrayAdapter);
        statusDropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                 @Override
                                                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                     // The item is matched back to dispositionList by
                                                     // name, because an adapter position need not equal a
                                                     // list index. For example, with [null, "Call back"],
                                                     // adapter position 0 is "Call back" at index 1. With
                                                     // duplicate names the first match wins.
                                                     String selectedText = (String) parent.getItemAtPosition(position);
                                                     if (selectedText == null || selectedText.isEmpty()) {
                                                         return;
                                                     }
                                                     int fullPosition = -1;
                                                     for (int i = 0; dispositionList != null && i < dispositionList.size(); i++) {
                                                         Disposition d = dispositionList.get(i);
                                                         if (d != null && selectedText.equals(d.getName())) {
                                                             fullPosition = i;
                                                             break;
                                                         }
                                                     }
                                                     // When no name matches, -1 is passed, and the
                                                     // follow-up visibility is left unchanged.
                                                     onDispositionListChangeSetFollowUp(fullPosition, dispositionList);
                                                     return;
                                                 }
                                             });
        // Each reload, for instance after switching campaigns, hides the follow-up section. Any
        // date or time already typed stays in its field.
        hidecheduledView();
    }


    public void onSubmitButtonClicked() {
        // Even after validation passes, nothing is sent until a campaign has been selected.
        if (SelectedCampaign == null) {
            Toast.makeText(context, "Please select campaign first from above", Toast.LENGTH_SHORT).show();
            return;
        }
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int Status, JSONObject json) {
                switch (Status) {
                    case 200: //Success
                        String ResponseCode = null;
                        String ResponseMessage = null;
                        try {
                            // A missing key leaves the value null; the null code is then turned
                            // into "", because a switch on a null String throws
                            // NullPointerException.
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
                                Toast.makeText(AddContactInCampaign.this, "Contact successfully added", Toast.LENGTH_LONG).show();
                                // Parses the "Contact" object from the response and hands it to
                                // onContactAdded before the fields are cleared and the screen
                                // moves on.
                                onContactAdded(JSONUtil.parseJsonObject("Contact", Contacts.class, json.toString()));
                                Name.setText("");
                                PhoneNumber.setText("");
                                City.setText("");
                                Intent nextActivity = new Intent(context, ShowNewlyLeadCreatedActivity.class);
                                startActivity(nextActivity);
                                finish();
                                break;

                            default:
                                // When the server sent no ResponseMessage, the toast reads
                                // "Failed: null".
                                Toast.makeText(context, "Failed: " + ResponseMessage, Toast.LENGTH_LONG).show();
                                break;
                        }
                        break;

                    default:
                        // Any HTTP status other than 200 ends here, and the form keeps its
                        // contents so it can be resubmitted.
                        Toast.makeText(context, "Failed: Network error (" + Status + ")", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };


        RequestParams req = new RequestParams();
        // Every field is sent as text; the "" prefix turns each value into a String.
        req.add("Name", "" + Name.getText().toString());
        req.add("PhoneNumber", "" + PhoneNumber.getText().toString());
        req.add("City", "" + City.getText().toString());
        req.add("NoteText", "" + note.getText().toString());
        req.add("CampId", "" + SelectedCampaign.getCampId());


        String Status = statusDropDown.getText().toString();
        // Date and time are sent even when the follow-up section is hidden, as empty strings or
        // whatever was typed earlier.
        req.add("FollowupDate", ""+reschedule_date.getText().toString());
        req.add("FollowupTime", ""+reschedule_time.getText().toString());
        // Serialises the values entered in the dynamic custom fields to a JSON string for the
        // ContactInfo parameter.
        String ContactInfo = DynamicViewUtil.getDynamicFieldValueJson(customFieldDynamicLayout);

        Timber.i("ContactInfo: %s", ContactInfo);
        req.add("ContactInfo", "" + ContactInfo);


        req.add("Status", "" + Status);
        // Contacts added from this screen are always sent with "NO" here.
        req.add("IsAddedAfterCall", "NO");

        // The final true matches the showLoading argument of fetchContactObj, so a "Processing..."
        // dialog is shown while the request runs.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/addContact", "Processing...", req, true);

    }




    /** The contact as the server stored it, after a successful add. */
    protected void onContactAdded(Contacts contact) {
    }

    /**
     * Rebuilds the campaign names and attaches a new adapter. A selection then triggers
     * onItemSelected, which stores the campaign and fetches its dispositions. With an empty list
     * nothing gets selected, so SelectedCampaign stays null.
     */
    public void loadCampaignSpinner() {
        CampaignSpinnerList.clear();
        if (CampaignList != null) {
            for (Campaign user : CampaignList) {
                if (CampaignSpinnerList != null && user != null) {
                    CampaignSpinnerList.add(user.getName());
                }
            }
        }

        CampaignSpinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row, CampaignSpinnerList);
        CampaignSpinner.setAdapter(CampaignSpinnerArrayAdapter);
        CampaignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes straight into CampaignList, relying on names having
                // been added in the same order.
                SelectedCampaign = CampaignList.get(position);
                fetchDispositionList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Preselects the campaign stored in UserLocalData by matching its name; getPosition
        // returns the first equal entry, or -1 when none matches, and then the spinner keeps its
        // current selection.
        if (UserLocalData.SelectedCampaign != null && UserLocalData.SelectedCampaign.getName() != null && !UserLocalData.SelectedCampaign.getName().isEmpty()) {
            int spinnerPosition = CampaignSpinnerArrayAdapter.getPosition(UserLocalData.SelectedCampaign.getName());
            if (spinnerPosition >= 0) {
                CampaignSpinner.setSelection(spinnerPosition);
            }
        }
    }

    public void fetchCampaignList() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int Status, JSONObject json) {
                // On HTTP 200 the spinner is always rebuilt, and any code other than "1" rebuilds
                // it empty. For any other HTTP status the spinner is left untouched.
                switch (Status) {
                    case 200: //Success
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

                                ItemList = (ArrayList<Campaign>) JSONUtil.parseJsonArrayList("List", Campaign.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;

                            default:
                                // Status is the HTTP status here, so this toast reads "Failed
                                // :200".
                                Toast.makeText(context, "Failed :" + Status, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        if (ItemList == null) {
                            ItemList = new ArrayList<>();
                        }
                        // Replaces the list reference that the spinner listener indexes into.
                        CampaignList = ItemList;
                        loadCampaignSpinner();
                        break;

                    default:
                        Toast.makeText(context, "Failed :" + Status, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };


        RequestParams req = new RequestParams();

        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaignList", "Loading...", req, true);


    }



    /**
     * Requests the selected campaign's details and stores its dispositions on SelectedCampaign,
     * then reloads the status dropdown.
     */
    public void fetchDispositionList() {
        if (SelectedCampaign == null) {
            Toast.makeText(context, "Please select campaign first from above", Toast.LENGTH_SHORT).show();
            return;
        }
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int Status, JSONObject json) {
                switch (Status) {
                    case 200: //Success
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

                                Item = JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                Timber.d("ItemList %s", Item);
                                break;

                            default:
                                Toast.makeText(context, "Failed :" + Status, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        // When the code is not "1" or parsing yields null, a single "None"
                        // disposition is used, so the dropdown still offers one status.
                        if (Item == null) {
                            List<Disposition> DispositionListTemp = new ArrayList<>();

                            Disposition disposition_none_temp = new Disposition();
                            disposition_none_temp.setCampId(SelectedCampaign.getCampId());
                            disposition_none_temp.setName("None");
                            DispositionListTemp.add(disposition_none_temp);
                            SelectedCampaign.setDispositionList(DispositionListTemp);
                        } else {
                            // Item's list may be null; loadDispositionSpinner then shows an empty
                            // dropdown.
                            SelectedCampaign.setDispositionList(Item.getDispositionList());
                        }

                        loadDispositionSpinner();
                        break;

                    default:
                        Toast.makeText(context, "Failed :" + Status, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };


        RequestParams req = new RequestParams();
        if (SelectedCampaign != null) {
            req.add("CampId", "" + SelectedCampaign.getCampId());
        } else {
            req.add("CampId", "---------------");
        }

        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaign", "Loading...", req, true);
    }



    public void openContactPicker(){
        // The picker result comes back to onActivityResult under CONTACT_PICKER_REQUEST.
        ContactUtil.openContactPicker(activity,CONTACT_PICKER_REQUEST);
    }

    /**
     * Reads the display name and number from the first row at the picked data URI, then puts the
     * number through MobileNumberUtil.cleanPhoneBookNumber.
     */
    public void onContactSelect(Intent data) {
        String contactNumber = "";
        String contactName = "";
        try {
            Uri contactUri = data.getData();
            if (contactUri != null) {
                String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                Cursor cursor = this.getContentResolver().query(contactUri, projection, null, null, null);
                try {
                if (cursor != null && cursor.moveToFirst()) {
                    int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // getColumnIndex returns -1 for a column missing from the projection; both
                    // columns are requested above.
                    int nameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    contactName = cursor.getString(nameColumnIndex);
                    contactNumber = cursor.getString(numberColumnIndex);
                    cursor.close();
                    if (contactNumber != null) {
                        contactNumber = MobileNumberUtil.cleanPhoneBookNumber(contactNumber);
                    }
                }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }

        } catch (Exception e) {
            // Only the message is logged; the finally block below still runs with whatever values
            // were read before the failure.
            Timber.i("Exception %S", e.getMessage());

        } finally {
            // Both fields change only when a number was read, and this runs even after an
            // exception. With no data URI, no matching row or a null number, both stay untouched.
            if (contactNumber != null && !contactNumber.isEmpty()) {
                Name.setText(contactName);
            }
            if (contactNumber != null && !contactNumber.isEmpty()) {
                PhoneNumber.setText(contactNumber);
            }

        }
    }



    /**
     * Asks for free-form recognition in the device's default locale as a BCP 47 tag, such as
     * "en-US". The 5000 ms minimum length and silence length are hints to the recognizer.
     */
    public void startSpeechRecognitionForLastNote() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        try {
            startActivityForResult(intent, REQ_CODE_LastNote_STT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(context, "Sorry your device not supported", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two result types are checked separately, and only a successful pick fills the
        // fields.
        if (requestCode == CONTACT_PICKER_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                onContactSelect(data);
            } else if (resultCode == RESULT_CANCELED) {
                Timber.i("User closed the picker without selecting items.");
            }
        }

        if (requestCode == REQ_CODE_LastNote_STT && resultCode == RESULT_OK
                && null != data) {

            // Uses only the first entry of the recognizer's results.
            ArrayList<String> result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String previous_text = this.note.getText().toString();
            if (previous_text != null && !previous_text.isEmpty()) {
                // Appends on a new line. For example, "Call later" plus a spoken "busy now"
                // becomes "Call later\nbusy now".
                this.note.setText(previous_text + "\n" + result.get(0));
            } else {
                this.note.setText("" + result.get(0));
            }
            // Moves the cursor to the end of the text so that further typing continues after the
            // added speech.
            this.note.setSelection(this.note.getText().length());
        }


    }

    /**
     * Shows the follow-up section only when the disposition's FollowUp equals "Yes" exactly; "yes"
     * or null hides it. An empty list or a negative position returns without changing anything,
     * and exceptions are swallowed.
     */
    public void onDispositionListChangeSetFollowUp(int position, List<Disposition> dispositionList) {
        try {
            if (dispositionList == null || dispositionList.isEmpty()) {
                return;
            }
            if (position < 0) {
                return;
            }
            Disposition dispositionTemp = dispositionList.get(position);
            if (dispositionTemp.getFollowUp() != null && dispositionTemp.getFollowUp().equals("Yes")) {
                showScheduledView();
            } else {
                hidecheduledView();
            }
            Timber.i("position %s dispositionTemp: %s", position, dispositionTemp);
        } catch (Exception e) {

        }

    }


    public void showScheduledView() {
        rescheduleview.setVisibility(View.VISIBLE);
    }

    public void hidecheduledView() {
        // GONE also removes the section's space from the layout, unlike INVISIBLE.
        rescheduleview.setVisibility(View.GONE);
    }


    /**
     * Fetches the custom-field definitions and passes the raw status and JSON to showContactObj.
     */
    public void fetchContactObj(boolean showLoading) {

        Timber.i("Fetching Lead....");
        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int Status, JSONObject json) {
                showContactObj(Status, json);

            }
        };

        RequestParams req = new RequestParams();
        String apiEndpoint = "android/associate/getCustomFields";

        requestGetLeadList.fetchDataFromServer(context, apiEndpoint, "Loading...", req, showLoading);


    }

    /**
     * Builds the custom-field views when the reply is good; otherwise it shows a non-cancelable
     * error dialog. Either way it returns a JSON summary, using -1 for a non-200 status, -2 for a
     * null body, and otherwise the server's code.
     */
    public String showContactObj(int Status, JSONObject json) {
        int ResponseCode = 0;
        String ResponseMessage = "";
        // Element 0 of a fresh Throwable's stack trace is this method, so methodname is
        // "showContactObj".
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        String responseJson;
        try {

            // The session check runs with the HTTP status before any other handling of the
            // response.
            SessionChecker.checkSession(context, activity, Status);
            if (Status != 200) {
                ResponseCode = -1;
                ResponseMessage = "Unable to get response from server";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            if (json == null) {
                ResponseCode = -2;
                ResponseMessage = "Unable to get response from server";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            String JsonResponse = json.toString();
            Integer Http_ResponseCode = JSONUtil.quickParse("ResponseCode", JsonResponse, Integer.class);
            String Http_ResponseMessage = JSONUtil.quickParse("ResponseMessage", JsonResponse, String.class);
            // A server code of 3 with message "x" sets ResponseCode to 3 and throws "x(3) ". A
            // missing code keeps 0 and the server message.
            if (Http_ResponseCode == null || Http_ResponseCode != 1) {
                ResponseMessage = Http_ResponseMessage;
                if (Http_ResponseCode != null) {
                    ResponseCode = Http_ResponseCode;
                }
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }


            ArrayList<Components> CustomFieldList = null;
            try {
                // A parse failure is logged, and a null list is still passed to
                // showContactDynamicFields.
                CustomFieldList = (ArrayList<Components>) JSONUtil.parseJsonArrayList("CustomFieldList", Components.class, JsonResponse);
            } catch (Exception e) {
                Timber.e("Exception in parsing customFieldListJson %s", e);
            }

            DynamicViewUtil dynamicViewUtil=new DynamicViewUtil();
            dynamicViewUtil.showContactDynamicFields(context,CustomFieldList,this.customFieldDynamicLayout,null);
            ResponseCode = 1;
            ResponseMessage = "Successful";
        } catch (Exception e) {
            // A code of 0 covers unexpected exceptions and a missing or zero server code, which
            // are logged as errors. Codes that were already classified are logged at info level.
            if (ResponseCode == 0) {
                Timber.e("Error in %s :%s ", methodname, e.getMessage());
            } else {
                Timber.i("Error in %s :%s ", methodname, e.getMessage());
            }
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(ResponseMessage + " (" + ResponseCode + ")");
            // Not cancelable, so only the dialog's own button closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        } finally {
            // Runs on every path. For example, a 500 status yields
            // {"ResponseCode":-1,"ResponseMessage":"Unable to get response from server"}.
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }



}
