/*
 * Shows a call-feedback screen for one contact during an outbound call and sends the chosen
 * disposition to the server. The caller sets the static contacts and
 * UserLocalData.SelectedCampaign before starting it, and onCreate finishes at once if either is
 * missing. onCreate then binds the views, fills the contact fields, builds the status spinner from
 * the campaign's dispositions, wires the listeners, places the call, and loads a contact-info web
 * page into a collapsible panel. A disposition whose follow-up is "Yes" forces the reschedule
 * checkbox on. Submitting validates the reschedule fields, clicks the hidden form button inside
 * the web page, waits three seconds, then posts the feedback and closes on a success response.
 */
package com.brarevik.dialerfilter.ui.disposition;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.serverinterface.URLs;
import com.brarevik.dialerfilter.service.TelephonyService;
import com.brarevik.dialerfilter.ui.ContactUiUtil;
import com.brarevik.dialerfilter.ui.ShowContacts.ShowContactsActivity;
import com.brarevik.dialerfilter.ui.dynamicform.DynamicFormUtil;
import com.brarevik.dialerfilter.uiutil.MDialog;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Most state lives in instance fields that initLayout fills, but contacts, StatusList and
 * IsRescheduledCall are static. They outlive each instance and are shared with whatever code
 * launches this screen.
 */
public class DispositionActivity extends AppCompatActivity {

    AppCompatSpinner status;
    TextInputEditText mobilenumber, Name, City, note;
    TextView CustomInfo;
    /**
     * Input to this screen, set by the launching code. onCreate returns early when it is null, so
     * every later method can read it without its own check.
     */
    public static Contacts contacts;
    View rescheduleview;
    TextInputEditText reschedule_date, reschedule_time;
    /**
     * Pattern used to show a stored reschedule date and to parse it back in verifyBeforeSubmit.
     * The date picker writes the same pattern, so text it produces always passes validation.
     */
    SimpleDateFormat sdf_date = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * 24-hour pattern, so a time of half past two in the afternoon shows as 14:30.
     * verifyBeforeSubmit parses with this same pattern.
     */
    SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
    private Context context;
    private Activity activity;
    Button btn_submit, btn_cancel, btn_stop_autodial, btn_customer_info_expand;
    CheckBox isScheduledCheckedBox;
    /**
     * 0 while the customer-info panel is collapsed and 1 while it is expanded; the expand button
     * flips it on each click.
     */
    private int flag = 0;
    private WebView WebViewContactInfo;
    private FirebaseAnalytics mFirebaseAnalytics;

    DatePickerDialog datePickerDialog = null;
    TimePickerDialog timePickerDialog = null;

    SimpleDateFormat sdf_spinner_date = new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat sdf_spinner_time = new SimpleDateFormat("hh:mm a");
    /**
     * Progress dialog for web page loading, opened in onPageStarted and closed on finish or error.
     * The submit flow uses its own local dialog instead.
     */
    MDialog mDialog = new MDialog();
    /**
     * Backs the spinner's adapter. Because it is static, onCreate clears and refills the same list
     * object each time the screen opens.
     */
    public static ArrayList<String> StatusList = new ArrayList<>();

    /**
     * Read once in onCreate: when true, the stop-autodial button is hidden.
     */
    public static boolean IsRescheduledCall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Feedback");
        setContentView(R.layout.activity_disposition);
        context=this;
        activity=this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Must run before showData and before any listener is wired, because both use the view
        // fields it assigns. It also starts the reschedule block hidden.
        initLayout();

           // finish() does not end onCreate by itself, so the return is what stops the rest of the
           // setup from running with a missing contact.
           if(contacts ==null )
           {
               Toast.makeText(context,"Invalid contact",Toast.LENGTH_SHORT).show();
               finish();
               return;
           }
            if(UserLocalData.SelectedCampaign ==null )
            {
                Toast.makeText(context,"Invalid campaign",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // String concatenation turns a null name or number into the text "null" rather than
            // failing.
            Bundle bundle = new Bundle();
            if(contacts != null) {
                bundle.putString("ContactId", ""+contacts.getId());
                bundle.putString("ContactName", ""+contacts.getName());
                bundle.putString("ContactNumber", ""+contacts.getPhoneNumber());
            }
            mFirebaseAnalytics.logEvent("ObdCallInitiated", bundle);
            showData();
            ArrayList<String> dispositionCodeList = new ArrayList<>();
            ArrayList<Disposition> shownDispositionList = new ArrayList<>();
            // Null entries are skipped. The spinner position is also used to index
            // shownDispositionList, which holds the same non-null entries in the same order.
            List<Disposition> dispositionList =UserLocalData.SelectedCampaign.getDispositionList();
            if(dispositionList !=null)
            {
                for(Disposition disposition:dispositionList)
                {
                    if(disposition!=null)
                    {
                        dispositionCodeList.add(disposition.getName());
                        shownDispositionList.add(disposition);
                    }
                }

            }

            // Without this clear, statuses from an earlier opening of the screen would stay in the
            // static list ahead of the new ones.
            StatusList.clear();

            for (int i = 0; i < dispositionCodeList.size(); i++)
            {
                String status = dispositionCodeList.get(i);
                StatusList.add(status);
            }



            // The adapter reads StatusList directly, so spinner positions match the order in which
            // dispositions were added above.
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_row, StatusList);
            status.setAdapter(arrayAdapter);
            status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index i is checked against StatusList but also used on shownDispositionList in
                    // onDispositionListChangeSetFollowUp.
                    if(StatusList!=null && !StatusList.isEmpty())
                            {
                                if(i < 0)
                                {
                                    return;
                                }
                                String selectedText = StatusList.get(i);
                                // An empty or null disposition name is not passed on, so the
                                // follow-up checkbox keeps its current state for that item.
                                if(selectedText!=null && !selectedText.isEmpty())
                                {
                                    onDispositionListChangeSetFollowUp(i,shownDispositionList);
                               }

               }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Preselects the contact's saved status by string equality with the adapter's entries.
            // The spinner's item listener then sets the follow-up checkbox to match that
            // disposition.
            if(contacts!= null && contacts.getStatus() !=null)
            {
                int spinnerPosition = arrayAdapter.getPosition(contacts.getStatus());
                status.setSelection(spinnerPosition);
            }



            // Each tap opens the date picker starting on today's date.
            reschedule_date.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Calendar now = Calendar.getInstance();
                    showdateDialogBox(now);

                }
            });

            // The picker starts one hour after the current time, because showtimeDialogBox adds an
            // hour to the calendar it receives.
            reschedule_time.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Calendar now = Calendar.getInstance();
                    showtimeDialogBox(now);
                }
            });


            final ExpandableLinearLayout expandableLayout = (ExpandableLinearLayout) findViewById(R.id.expandableLayout);
            btn_customer_info_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The panel toggles together with the flag. Opening it hides the page's own
                    // submit button again, in case the page has re-rendered it.
                    expandableLayout.toggle(); // toggle the expansion
                    if (flag == 0) { //opening
                        flag = 1;
                        hideHtmlSubmittButton(); //hiding submit button of html
                        WebViewContactInfo.setVisibility(View.VISIBLE);
                        btn_customer_info_expand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_white_236dp, 0);// change image
                    } else { //closing
                        flag = 0;
                        WebViewContactInfo.setVisibility(View.GONE);

                        btn_customer_info_expand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_black_36dp, 0);// change image

                    }
                }
            });


        // Closes without sending anything. Unlike the stop-autodial button, it leaves
        // ShowContactsActivity's auto-call flag untouched.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first. Then the web form's submit button is clicked, and the
                // feedback request is sent only when the 3000 ms timer ends. Its 1000 ms ticks do
                // nothing, so the web form submit is always triggered before the server request.
                if(verifyBeforeSubmit())
                {
                    clickHtmlButton();
                    // This local dialog hides the field of the same name, so closing it does not
                    // affect the page-loading dialog.
                    MDialog mDialog=new MDialog();
                    mDialog.showIndeterminateProgressDialog(context, false, "Processing...");
                    new CountDownTimer(3000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }
                        public void onFinish() {
                            // Closing is wrapped so that a failure there cannot stop the analytics
                            // event and the submission that follow.
                            try {
                                mDialog.closeDialog();
                            }
                            catch(Exception e)
                            {

                            }


                            Bundle bundle = new Bundle();
                            if(contacts != null) {
                                bundle.putString("ContactId", ""+contacts.getId());
                                bundle.putString("ContactName", ""+contacts.getName());
                                bundle.putString("ContactNumber", ""+contacts.getPhoneNumber());
                            }
                            mFirebaseAnalytics.logEvent("FeedbackSubmitted", bundle);


                            // Sends the feedback. onSubmitButtonClicked shows its own "select
                            // status" message if the spinner is empty.
                            onSubmitButtonClicked();
                        }
                    }.start();


                }

            }
        });


        btn_stop_autodial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears ShowContactsActivity's auto-call flag before closing, which the cancel
                // button does not do.
                ShowContactsActivity.IsAutoCallButtonClicked=false;
                finish();
            }
        });

            if(IsRescheduledCall)
            {
                btn_stop_autodial.setVisibility(View.GONE);
            }
            else
            {
                btn_stop_autodial.setVisibility(View.VISIBLE);
            }

        // Runs after every listener is wired. It places the call through TelephonyService using
        // the contact's UUID.
        callContact();

        // setChecked calls from onDispositionListChangeSetFollowUp also fire this listener, so the
        // reschedule block always follows the checkbox.
        isScheduledCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    showScheduledView();
                } else {
                    hidecheduledView();
                }
            }
        });

        // Loads the contact page while the panel stays collapsed. Expanding the panel only changes
        // its visibility.
        showContactInfoWebview();
    }


    /**
     * Looks up every view this screen uses. The reschedule block starts hidden until the checkbox
     * or a follow-up disposition shows it.
     */
    public void initLayout()
    {
        status=(AppCompatSpinner) findViewById(R.id.newstatus);

        mobilenumber=(TextInputEditText)findViewById(R.id.mobilenumber);
        Name=(TextInputEditText)findViewById(R.id.Name);
        City=(TextInputEditText)findViewById(R.id.City);
        note=(TextInputEditText)findViewById(R.id.note);
        CustomInfo=(TextView)findViewById(R.id.CustomInfo);

        rescheduleview=(View)findViewById(R.id.rescheduleview);
        reschedule_date=(TextInputEditText)findViewById(R.id.reschedule_date);
        reschedule_time=(TextInputEditText)findViewById(R.id.reschedule_time);
        isScheduledCheckedBox=(CheckBox)findViewById(R.id.isScheduled);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_cancel=(Button)findViewById(R.id.btn_cancel);
        btn_stop_autodial=(Button)findViewById(R.id.btn_stop_autodial);
        btn_customer_info_expand=(Button)findViewById(R.id.btn_customer_info_expand);

        rescheduleview.setVisibility(View.GONE);
    }

    /**
     * Copies the contact into the editable fields. The name, city and note typed here are what
     * onSubmitButtonClicked sends back.
     */
    public void showData()
    {
        if(contacts == null)
        {
            return;
        }
        // The number is formatted for display by ContactUiUtil rather than shown raw.
        mobilenumber.setText(ContactUiUtil.getUiPhoneNumberDisplayed(context,contacts.getPhoneNumber()));
        Name.setText(contacts.getName());
        City.setText(contacts.getCity());
        // A null note is shown as empty text, so the submitted note is "" rather than "null".
        note.setText(contacts.getNoteText()== null?"":contacts.getNoteText());
        // The custom-info line is visible only when DynamicFormUtil yields non-empty text from the
        // contact's info.
        String dynamicField =DynamicFormUtil.getDynamicField(contacts.getContactInfo());
        if (dynamicField != null && !dynamicField.isEmpty()) {
            CustomInfo.setVisibility(View.VISIBLE);
            CustomInfo.setText(dynamicField);
        } else {
            CustomInfo.setVisibility(View.GONE);
        }

        // The reschedule fields are prefilled only when IsReschedule is exactly 1 and a time
        // exists. Checking for null first lets the Integer be unboxed for the comparison.
        if (contacts.getIsReschedule() != null && contacts.getIsReschedule() == 1 && contacts.getRescheduleTime() != null) {
            try {

                reschedule_time.setText("" + sdf_time.format(contacts.getRescheduleTime()));
                reschedule_date.setText("" + sdf_date.format(contacts.getRescheduleTime()));
            }
            catch (Exception e)
            {
                // On a formatting failure, the fields keep whatever text they had.
                Timber.e("Exception in setting Reschedule in edit contact %s",e.getMessage());
            }

        }
    }



    public void showScheduledView()
    {
        rescheduleview.setVisibility(View.VISIBLE);

    }
    public void hidecheduledView()
    {
        rescheduleview.setVisibility(View.GONE);

    }


    /**
     * Opens the date picker. The listener writes the chosen date into reschedule_date and
     * dismisses the dialog.
     */
    public void showdateDialogBox( Calendar now ) {
        datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Starts from now and overwrites year, month and day. The month from the
                        // picker is zero-based like Calendar.MONTH, so it passes straight through.
                        // The time of day is ignored because only the date is formatted.
                        Calendar  calendar=Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Same pattern as sdf_date and the parse in verifyBeforeSubmit, for
                        // example "dd-MM-yyyy" gives a two-digit day, then month, then four-digit
                        // year.
                        SimpleDateFormat sdf_temp= new SimpleDateFormat("dd-MM-yyyy");
                        reschedule_date.setText(""+sdf_temp.format(calendar.getTime()));
                        if(datePickerDialog !=null) {
                            datePickerDialog.dismiss();
                        }
                    }
                },
                now.get(Calendar.YEAR), // Initial year selection
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Initial day selection
        );

        // Cancelling only dismisses the dialog; reschedule_date keeps its previous text.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(datePickerDialog !=null)
                {
                    datePickerDialog.dismiss();
                }
            }
        });
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setTitle("Date Picker");

        // Show the date picker dialog.
        datePickerDialog.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Adds one hour to the calendar passed in, changing that object, and uses only its hour and
     * minute. For example, 23:30 becomes an initial selection of 00:30.
     */
    public void showtimeDialogBox(Calendar now)
    {
        now.add(Calendar.HOUR,1);
        // The last argument is the library's 24-hour-mode flag, off here. The stored text is still
        // 24-hour HH:mm.
        timePickerDialog =TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // Reads the time from the dialog's selection rather than the callback
                        // arguments. It builds zero-padded text, so hour 9 and minute 5 give
                        // "09:05".
                        int hour = view.getSelectedTime().getHour();
                        int minute1=view.getSelectedTime().getMinute();
                        String StrTime=String.format("%02d",hour)+":"+String.format("%02d",minute1);
                        SimpleDateFormat sdftemp=new SimpleDateFormat("HH:mm");
                        Date tempdate=null;
                        try {
                            // Parsing and re-formatting with the same pattern returns the same
                            // "HH:mm" text. A parse failure leaves the field unchanged.
                            tempdate=sdftemp.parse(StrTime);
                            reschedule_time.setText(""+sdftemp.format(tempdate));
                        }
                        catch(Exception e)
                        {
                        }
                        if(timePickerDialog !=null) {
                            timePickerDialog.dismiss();
                        }
                    }
                },
                now.get(Calendar.HOUR_OF_DAY), // Initial hour selection
                now.get(Calendar.MINUTE), // Initial minute selection
                false
        );

        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(timePickerDialog !=null)
                {
                    timePickerDialog.dismiss();
                }
            }
        });


        timePickerDialog.setThemeDark(false);
        timePickerDialog.setTitle("Time Picker");
        timePickerDialog.show(getFragmentManager(), "Time Picker");
    }


    /**
     * Checks the reschedule fields only when the checkbox is ticked, so an unticked box always
     * passes. For example, an empty date field makes parse throw, temp stays null, and the user
     * sees "Please select date".
     */
    public boolean verifyBeforeSubmit()
    {
        boolean result=false;
        try {
            if(isScheduledCheckedBox.isChecked()) {
                String reschedule_date_str = reschedule_date.getText().toString();
                Date temp = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    temp = sdf.parse(reschedule_date_str);
                } catch (Exception e) {
                    temp = null;
                }
                if (temp == null) {
                    Toast.makeText(context, "Please select date", Toast.LENGTH_SHORT).show();
                    // A bad date moves focus to the checkbox, while a bad time moves it to the
                    // time field.
                    isScheduledCheckedBox.requestFocus();
                    return false;
                }
                String reschedule_time_str = reschedule_time.getText().toString();
                Date temp_2 = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    temp_2 = sdf.parse(reschedule_time_str);
                } catch (Exception e) {
                    temp_2 = null;
                }
                if (temp_2 == null) {
                    Toast.makeText(context, "Please select time", Toast.LENGTH_SHORT).show();
                    reschedule_time.requestFocus();
                    return false;
                }
            }
            result=true;
        }
        catch (Exception e)
        {
            result=false;
        }

        return result;
    }

    /**
     * Builds the request and its response handler, then sends it. The screen closes only on HTTP
     * 200 with ResponseCode "1". Every other outcome shows a failure message and leaves the screen
     * open.
     */
    public void onSubmitButtonClicked()
    {
        GenericRequest requestGetLeadList =new GenericRequest()
        {
            public void updateUResponse(int statusCode, JSONObject jsonResp)
            {
                switch (statusCode) {
                    case 200: {
                        // A missing or unreadable ResponseCode becomes "", which falls into the
                        // failure branch.
                        String ResponseCode = null;
                        try {
                            ResponseCode = jsonResp.getString("ResponseCode");
                        } catch (Exception e) {
                            ResponseCode = null;
                        }
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        final String ResponseMsg;
                        switch (ResponseCode) {
                            case "1": {
                                Toast.makeText(DispositionActivity.this, "Successfully Submitted", Toast.LENGTH_SHORT).show();
                                DispositionActivity.this.finish();
                            }
                            break;
                            default: {
                                // The message carries the HTTP status, so an HTTP 200 with a
                                // ResponseCode other than "1" reads "Failed :200".
                                ResponseMsg="Failed :" +statusCode;
                                Toast.makeText(context, ResponseMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                    default:
                        String ResponseMsg="Failed :" +statusCode;
                        Toast.makeText(context, ResponseMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Nothing is submitted if the spinner has no selection, i.e. when the campaign has no dispositions.
        Object selectedStatus=status.getSelectedItem();
        if(selectedStatus==null)
        {
            Toast.makeText(context, "Please select status", Toast.LENGTH_SHORT).show();
            return;
        }
        String newstatus=selectedStatus.toString();
        String noteText=note.getText().toString();
        String nameTxt=Name.getText().toString();
        String cityTxt=City.getText().toString();

        RequestParams req=new RequestParams();
        // When the contact's id is zero or negative, its unique id is sent under the same
        // ContactId key.
        if(contacts.getId() <=0)
        {
            req.add("ContactId", ""+contacts.getUniqueId());
        }
        else
        {
            req.add("ContactId", ""+contacts.getId());
        }
        // Every value is sent as text. IsScheduled becomes "true" or "false", and date and hour
        // are sent even when the box is unticked, holding whatever the fields contain.
        req.add("Status", ""+newstatus);
        req.add("NoteText", ""+noteText);
        req.add("Name", ""+nameTxt);
        req.add("City", ""+cityTxt);
        boolean checked=isScheduledCheckedBox.isChecked();
        req.add("IsScheduled", ""+checked);
        String reschedule_date_str=reschedule_date.getText().toString();
        req.add("date", ""+reschedule_date_str);
        String reschedule_time_str=reschedule_time.getText().toString();
        req.add("hour", ""+reschedule_time_str);
        req.add("Screen", ""+"3333333333");

        // The reply is handled by updateUResponse defined above.
        requestGetLeadList.fetchDataFromServer( context, "android/associate/submitFeedback","Processing...", req,true);


    }


    /**
     * Has no null check of its own; it relies on onCreate having returned early when contacts is
     * null.
     */
    public void callContact()
    {

        TelephonyService telephonyService = new TelephonyService();
        telephonyService.callContactUUID(context, activity, DispositionActivity.contacts.getUUID());
    }





    /**
     * The back button closes the screen the same way cancel does, without submitting.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // any menu item, including the home arrow, closes this activity
        finish();

        return true;
    }

    /**
     * Loads the contact page for this contact's id from the base domain into a web view that
     * starts hidden. JavaScript is enabled because both injected scripts below run inside this
     * page.
     */
    public void showContactInfoWebview() {
        WebViewContactInfo= (WebView) findViewById(R.id.WebViewContactInfo);
        WebViewContactInfo.setVisibility(View.GONE);
        if(contacts ==null)
        {
            return;
        }
        String url = null;
        String baseDomainURL= URLs.getBaseDomainURL();
        url =baseDomainURL+"/contactinfo/contact.jsp?ContactId="+contacts.getId();
        WebViewContactInfo.getSettings().setDomStorageEnabled(true);
        WebViewContactInfo.getSettings().setJavaScriptEnabled(true);
        WebViewContactInfo.loadUrl(url);
        WebViewContactInfo.setWebViewClient(new WebViewClient() {
            // Keeps link navigation inside this web view by loading the URL here and reporting it
            // as handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

                public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                    Timber.i("onPageStarted " + url);
                    // A progress dialog opens on every page start and closes when the page
                    // finishes or reports an error.
                    mDialog.showIndeterminateProgressDialog(context,false,"Loading...");

                }
                public void onPageFinished(WebView view, String url) {
                    Timber.i("onPageFinished " + url);
                    mDialog.closeDialog();
                    // The page's own submit button is hidden after every load, so the feedback
                    // screen's submit button is the only visible one.
                    hideHtmlSubmittButton(); //hiding submit button of html
                }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i("WebError"," "+error);
                super.onReceivedError(view, request, error);
                // Closes the dialog so an error does not leave the loading spinner open.
                mDialog.closeDialog();
            }

        });
    }

    /**
     * Hides the page's button named data[submit] in two ways, with hide() and with the 'hide'
     * class, using the page's $ function. The script's result is ignored.
     */
    public void hideHtmlSubmittButton()
    {
        String js = "javascript:(function(){" ;

        js += "$(\"button[name='data[submit]']\").hide();";
        js += "$(\"button[name='data[submit]']\").addClass('hide');";
        js += "})()" ;



        WebViewContactInfo.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }



    /**
     * Clicks the first element named data[submit] through the DOM, which works even though that
     * button is hidden. The script's return value is ignored.
     */
    public void clickHtmlButton()
    {
        String js = "javascript:(function(){" ;

        js += "l=document.getElementsByName('data[submit]')[0];";
        js += "l.click();";
        js += "})()" ;



        WebViewContactInfo.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }






    /**
     * A disposition whose follow-up is exactly "Yes" ticks the checkbox, locks it against taps and
     * shows the reschedule block. Any other value unticks it, unlocks it and hides the block. Any
     * exception leaves the checkbox as it was.
     */
    public void onDispositionListChangeSetFollowUp(int position,List<Disposition> dispositionList)
    {

       try
       {
           if (dispositionList == null || dispositionList == null ||dispositionList.isEmpty() ||
                   position < 0) {
               return;
           }
           Disposition dispositionTemp = dispositionList.get(position);
           if (dispositionTemp.getFollowUp() != null && dispositionTemp.getFollowUp().equals("Yes")) {
               isScheduledCheckedBox.setChecked(true);
               isScheduledCheckedBox.setClickable(false);
               showScheduledView();
           }
           else {
               // The reschedule text fields keep their contents when hidden. onSubmitButtonClicked
               // still sends them, alongside IsScheduled "false".
               isScheduledCheckedBox.setChecked(false);
               isScheduledCheckedBox.setClickable(true);
               hidecheduledView();
           }

           Timber.i("position %s dispositionTemp: %s",position,dispositionTemp);

       }
       catch (Exception e)
       {

       }
    }


}
