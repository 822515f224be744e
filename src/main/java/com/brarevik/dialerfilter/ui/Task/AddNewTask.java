/*
 * Runs the screen for creating a task. It collects subject, status, priority, due date, an
 * optional contact and a description, then posts them to the server. onCreate wires the views and
 * listeners and fills in defaults, then starts a pick-list fetch. That fetch's callback caches the
 * JSON in a static field and rebuilds the three dropdowns from it. Contact lookup and speech input
 * come back through onActivityResult. Submit checks the subject, converts the due date to
 * year-month-day, sends the request and closes the screen only when the server reports code "1".
 */
package com.brarevik.dialerfilter.ui.Task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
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
import com.brarevik.dialerfilter.uiutil.EdgeToEdgeUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class AddNewTask extends AppCompatActivity {

    /**
     * Static, so it outlives this screen and is shared by every instance. When the IsContactTask
     * extra is true, onCreate shows whatever contact this already holds. Otherwise it is reset to
     * null. A contact lookup result overwrites it.
     */
    public static Contacts SelectedContact = null;

    public AddNewTask() {
    }

    /**
     * Must differ from REQUEST_CODE_CONTACT_LOOKUP_ACTIVITY (4001) so onActivityResult can tell a
     * speech result from a contact result.
     */
    private final int REQ_CODE_LastNote_STT = 200;
    Button btn_submit;
    Button btn_cancel;

    AlwaysShowAllAdapter<String> SubjectArrayAdapter;
    AutoCompleteTextView          SubjectAutoCompleteView;

    TextInputEditText DueDate;
    TextInputEditText Contact;
    TextInputEditText Description;

    ArrayAdapter<String> PriorityArrayAdapter;
    AutoCompleteTextView Priority;

    ArrayAdapter<String> StatusArrayAdapter;
    AutoCompleteTextView Status;

    private Boolean IsContactTask = false;
    private static final int REQUEST_CODE_CONTACT_LOOKUP_ACTIVITY = 4001;
    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdgeUtils.applySystemBarPadding(this);

        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the first field may
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Task");
        setContentView(R.layout.activity_add_task);
        // Both fields must be set before initLayout, because the init* methods build their
        // adapters with context.
        context = this;
        activity = this;
        initLayout();

        // The lookup screen returns its choice as JSON, handled in onActivityResult under
        // REQUEST_CODE_CONTACT_LOOKUP_ACTIVITY.
        Contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ContactLookupActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CONTACT_LOOKUP_ACTIVITY);
            }
        });

        DueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                DateTimePickerUtil.showDateDialogBox(activity, DueDate, calendar);
            }
        });
        // The default due date is today. This pattern must match the parse pattern in
        // onSubmitButtonClicked, or submit will reject the date as invalid. Neither formatter sets
        // a locale, so the month abbreviation follows the device default in both places.
        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MMM-yyyy");
        DueDate.setText(sdf_temp.format(new Date()));

        Description.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A release whose
                    // x falls within that drawable's width of the field's right edge starts speech
                    // input. Returning true consumes the touch, so the field does not also handle
                    // it as a normal tap.
                    if (event.getRawX() >= (Description.getRight() - Description.getCompoundDrawables()[2].getBounds().width())) {
                        startSpeechRecognitionForLastNote();
                        return true;
                    }
                }
                return false;
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless the subject check passes.
                if(verifyBeforeSubmit()) onSubmitButtonClicked();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The extra may come back null, which is treated the same as false below.
        Boolean b = ActivityUtil.getBoolean(getIntent(),"IsContactTask");
        IsContactTask = b;

        // For a contact task the field is locked so the preset contact cannot be changed. For an
        // ordinary task any contact left in the static field by an earlier screen is cleared.
        if(b!= null && b) {
            Contact.setEnabled(false);
            onContactSelected();
        } else {
            Contact.setEnabled(true);
            SelectedContact = null;
        }
        // initLayout already built the dropdowns from the cached static JSON. They show those
        // older lists until this fetch answers and rebuilds them.
        fetchPickList();
    }

    /**
     * Each dropdown's init method runs right after its view is found, because it sets the adapter
     * and text on that view.
     */
    public void initLayout()
    {
        SubjectAutoCompleteView = (AutoCompleteTextView) findViewById(R.id.SubjectAutoCompleteView);
        initSubject();

        Status = (AutoCompleteTextView) findViewById(R.id.Status);
        initStatus();

        Priority = (AutoCompleteTextView) findViewById(R.id.Priority);
        initPriority();

        DueDate = (TextInputEditText) findViewById(R.id.DueDate);
        Contact = (TextInputEditText) findViewById(R.id.Contact);
        Description = (TextInputEditText) findViewById(R.id.Description);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every menu item, including the toolbar Up arrow, just closes the screen without saving.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        finish();
        return true;
    }

    public void startSpeechRecognitionForLastNote() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Need to speak");
        // Both the minimum speech length and the trailing silence before the recognizer stops are
        // 5000 ms.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS,5000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS,5000);

        try {
            startActivityForResult(intent, REQ_CODE_LastNote_STT);

        } catch (ActivityNotFoundException a) {
            Toast.makeText(context,
                    "Sorry your device not supported",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The first transcription in the results list is used. It is appended on a new line after
        // any existing text; for example, "call back" plus "tomorrow" becomes "call
        // back\ntomorrow". An empty field takes the result alone. The cursor is then moved to the
        // end.
        if(requestCode == REQ_CODE_LastNote_STT && resultCode == AppCompatActivity.RESULT_OK
                && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            String previous_text = Description.getText().toString();
            if (previous_text != null && !previous_text.isEmpty()) {
                Description.setText(previous_text + "\n" + result.get(0));
            } else {
                Description.setText( result.get(0)+"");
            }
            Description.setSelection(Description.getText().length());
        }

        // If the JSON cannot be parsed, the exception is ignored and SelectedContact keeps its
        // previous value. The display is then refreshed from that value.
        if (requestCode == REQUEST_CODE_CONTACT_LOOKUP_ACTIVITY && resultCode == AppCompatActivity.RESULT_OK && null != data) {

            String ContactJson = data.getStringExtra("Contact");
            if(ContactJson != null) {
                try {
                    SelectedContact = (Contacts)JSONUtil.parseJsonObject(Contacts.class, ContactJson);
                } catch (Exception e) {
                }
            }
            onContactSelected();
        }

    }

    /**
     * Last pick-list response as a JSON string. Being static, it lets a newly opened screen fill
     * its dropdowns before its own fetch completes.
     */
    private static String PickListJsonData = null;

    /**
     * Subject keeps its normal input type, so free text is allowed as well as list choices. A
     * threshold of 1000 typed characters keeps typing from triggering the dropdown.
     */
    public void initSubject() {
        final ArrayList<String> ItemList = PickListService.getPickList(PickListJsonData, "Task_Subject");
        SubjectArrayAdapter = new AlwaysShowAllAdapter<String>(context, R.layout.spinner_row,
                ItemList);
        SubjectAutoCompleteView.setAdapter(SubjectArrayAdapter);
        SubjectAutoCompleteView.setThreshold(1000);
    }

    public void initStatus() {
        final ArrayList<String> ItemList = PickListService.getPickList(PickListJsonData, "Task_Status");
        StatusArrayAdapter = new AlwaysShowAllAdapter<String>(context, R.layout.spinner_row,
                ItemList);
        Status.setAdapter(StatusArrayAdapter);
        Status.setThreshold(1000);
        // An input type of 0 makes the field non-editable from the keyboard, so status comes only
        // from the list. The default text is written on every call, so the rebuild after the
        // pick-list fetch resets it to this value.
        Status.setInputType(0);
        Status.setText("Not Started Yet");
    }

    public void initPriority() {
        final ArrayList<String> ItemList = PickListService.getPickList(PickListJsonData, "Task_Priority");
        PriorityArrayAdapter = new AlwaysShowAllAdapter<String>(context, R.layout.spinner_row,
                ItemList);
        Priority.setAdapter(PriorityArrayAdapter);
        Priority.setThreshold(1000);
        // As with status, priority is list-only, and every rebuild resets it to the default.
        Priority.setInputType(0);
        Priority.setText("High");
    }

    /**
     * Shows "Name [Number]" when the contact has a name, or just the number otherwise. A null
     * phone number is concatenated as the text "null".
     */
    public void onContactSelected() {
        Contacts c = SelectedContact;
        if (c == null) return;

        if (c.getName() != null && !c.getName().isEmpty()) {
            Contact.setText(c.getName() + " [" + c.getPhoneNumber() + "]");
        } else {
            Contact.setText(c.getPhoneNumber() + "");
        }
    }

    /**
     * Subject is the only required field, and whitespace alone counts as filled in. Any exception
     * is logged and treated as a failed check.
     */
    public boolean verifyBeforeSubmit() {
        boolean result = false;
        try {
            String str = SubjectAutoCompleteView.getText().toString();
            if(str == null || str.isEmpty()) {
                Toast.makeText(context, "Please select subject", Toast.LENGTH_SHORT).show();
                SubjectAutoCompleteView.requestFocus();
                return false;
            }
            result = true;
        } catch (Exception e) {
            Timber.e("Exception in verifyBeforeSubmit %s", e);
        }
        return result;
    }

    public void onSubmitButtonClicked() {
        // HTTP 200 is not enough on its own. The body's ResponseCode must also be "1". A missing
        // code becomes "" and falls to the failure toast, which prints ResponseMessage even if it
        // is null.
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int responseCode, JSONObject jsonResponse) {
                switch (responseCode) {
                    case 200: {
                        String ResponseCode = null;
                        String ResponseMessage = null;
                        try{ResponseCode = jsonResponse.getString("ResponseCode");} catch (Exception e) {}
                        try{ResponseMessage = jsonResponse.getString("ResponseMessage");} catch (Exception e) {}

                        if(ResponseCode == null) ResponseCode = "";

                        switch (ResponseCode) {
                            case "1": {
                                Toast.makeText(context, "Task successfully added", Toast.LENGTH_LONG).show();
                                finish();
                                break;
                            }
                            default: {
                                Toast.makeText(context, "Failed: " + ResponseMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    }
                    default: {
                        // Every non-200 status, including 0 or negative codes the request helper
                        // may pass, lands here with the raw code shown.
                        Toast.makeText(context, "Failed: Network error (" + responseCode + ")", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        RequestParams req = new RequestParams();
        UserService userService = new UserService();
        String userId = userService.getUserId(context);

        SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat sdf_temp_2 = new SimpleDateFormat("yyyy-MM-dd");
        Date DueDateObj = null;
        try {
            // Re-parses the displayed text, since the field holds only a string. For example,
            // day-month abbreviation-year text is sent as year-month-day by sdf_temp_2.
            DueDateObj = sdf_temp.parse(DueDate.getText().toString());
        } catch (Exception e ) {}

        // Unparsable or empty text stops the submit before any request is built.
        if(DueDateObj == null) {
            Toast.makeText(context,"Invalid due date",Toast.LENGTH_SHORT).show();
            return;
        }

        req.add("OwnerUserId", userId+"");
        req.add("Subject", SubjectAutoCompleteView.getText().toString());
        req.add("DueDate", sdf_temp_2.format(DueDateObj));
        // Without a contact, the task is sent with an empty ContactId.
        if(SelectedContact != null) {
            req.add("ContactId", SelectedContact.getUUID()+"");
        } else {
            req.add("ContactId", "");
        }
        req.add("Status", Status.getText().toString());
        req.add("Priority", Priority.getText().toString());
        req.add("Description", Description.getText().toString());
        // Reminder is always sent empty from this screen.
        req.add("Reminder", "");


        requestGetLeadList.fetchDataFromServer(context,
                "/android/associate/task/addTask",
                "Processing...", req,true);
    }

    public void fetchPickList() {
        // This callback runs for any response code. A null body leaves the cached JSON untouched,
        // and all three dropdowns are rebuilt either way.
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int responseCode, JSONObject jsonResponse) {
                Timber.i("jsonResponse :%s", jsonResponse);

                if(jsonResponse != null) {
                    PickListJsonData = jsonResponse.toString();
                }
                initSubject();
                initStatus();
                initPriority();
            }
        };

        RequestParams req = new RequestParams();
        // All three field names go in one comma-separated parameter. The init methods read them
        // back by the same names from the cached response.
        req.put("PickListByFieldName", "Task_Priority," +
                "Task_Status," +
                "Task_Subject");

        requestGetLeadList.fetchDataFromServer(context,
                "android/associate/picklist/getPickList",
                "Loading...", req,true);
    }

    /**
     * Assigned in onCreate before initLayout and before any listener or request can use it.
     */
    private Context context;
}
