/*
 * Runs the screen where a user records the outcome of a call with one contact. The caller must
 * first set the static contacts field and UserLocalData.SelectedCampaign, or the activity closes
 * at once. The spinner lists the campaign's disposition names, and picking one whose FollowUp is
 * "Yes" forces the reschedule date and time fields on. A WebView loads a server page for the same
 * contact; its own submit button is hidden by injected script. On Submit, the screen clicks that
 * hidden button by script, waits three seconds, then posts the native fields to the server. Speech
 * recognition adds text to the note.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognizerIntent;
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
import android.widget.ImageButton;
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
import com.brarevik.dialerfilter.ui.ContactUiUtil;
import com.brarevik.dialerfilter.ui.ShowContacts.ShowContactsActivity;
import com.brarevik.dialerfilter.ui.dynamicform.DynamicFormUtil;
import com.brarevik.dialerfilter.uiutil.MDialog;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.google.android.material.tabs.TabLayout;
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
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class EditDispositionActivity extends AppCompatActivity {

    /**
     * Static input set before this activity starts. onCreate checks it for null before anything
     * else reads it, and it is shared by every instance of the activity.
     */
    public static Contacts contacts;

    private Activity activity;
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static and cleared on each onCreate, then refilled with the non-null disposition names. It
     * backs the spinner adapter, so spinner position i is also index i in shownDispositionList.
     */
    public static ArrayList<String> StatusList = new ArrayList<>();
    /**
     * Static switch read once in onCreate: true hides the stop-autodial button, false shows it.
     */
    public static boolean IsRescheduledCall = false;

    // Views
    AppCompatSpinner status;
    TextInputEditText mobilenumber, Name, City, note;
    TextInputEditText reschedule_date, reschedule_time;
    TextView CustomInfo;
    TabLayout TabView;
    View LinearLayout_Tab_Info, LinearLayout_Tab_Other;
    ImageButton MicSTT;
    View rescheduleview;
    CheckBox isScheduledCheckedBox;
    Button btn_submit, btn_cancel, btn_stop_autodial, btn_customer_info_expand;
    /**
     * These patterns format the saved reschedule time into the two fields, and verifyBeforeSubmit
     * parses the same "dd-MM-yyyy" and "HH:mm" patterns back, so all of them must stay in step.
     */
    SimpleDateFormat sdf_date = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
    private WebView WebViewContactInfo;
    /**
     * Records the customer-info section's state: 0 means collapsed and 1 means expanded. The
     * expand button's click handler flips it in step with expandableLayout.toggle().
     */
    private int flag = 0;
    DatePickerDialog datePickerDialog = null;
    TimePickerDialog timePickerDialog = null;
    SimpleDateFormat sdf_spinner_date = new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat sdf_spinner_time = new SimpleDateFormat("hh:mm a");
    /**
     * Progress dialog shown on each WebView page load. The submit flow uses its own local MDialog,
     * so the two close independently.
     */
    MDialog mDialog = new MDialog();

    /**
     * Request code that ties startSpeechRecognition to the matching branch in onActivityResult.
     */
    private final int REQ_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Up arrow enabled here reaches onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Contact");

        setContentView(R.layout.activity_disposition);
        context = this;
        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Binds the views before the null checks, so showData and the listeners below can use the
        // fields. It also starts with the reschedule section hidden.
        initLayout();


        // Basic Validation
        if (null == contacts) {
            Toast.makeText(context, "Invalid contact", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (null == UserLocalData.SelectedCampaign) {
            Toast.makeText(context, "Invalid group", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Bundle bundle = new Bundle();
        // Prefixing with "" turns a null name or number into the text "null" rather than failing.
        bundle.putString("ContactId", "" + contacts.getId());
        bundle.putString("ContactName", "" + contacts.getName());
        bundle.putString("ContactNumber", "" + contacts.getPhoneNumber());
        mFirebaseAnalytics.logEvent("ObdCallInitiated", bundle);

        // Show data from contact bean in UI views
        showData();

        List<Disposition> dispositionList = UserLocalData.SelectedCampaign.getDispositionList();

        // Disposition names of the selected campaign
        ArrayList<String> dispositionCodeList = new ArrayList<String>();
        // Both lists are filled in one loop that skips null entries, so their indices match. For
        // example, [A, null, B] gives names [A, B], and spinner position 1 maps to B.
        final List<Disposition> shownDispositionList = new ArrayList<>();
        if (null != dispositionList) {
            for (Disposition disposition : dispositionList) {
                if (null != disposition) {
                    dispositionCodeList.add(disposition.getName());
                    shownDispositionList.add(disposition);
                }
            }
        }

        // StatusList is static, so without this clear the names from an earlier opening would pile
        // up and break the index match with shownDispositionList.
        StatusList.clear();
        for (int i = 0; i < dispositionCodeList.size(); i++) {
            StatusList.add(dispositionCodeList.get(i));
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_row,
                StatusList);
        status.setAdapter(arrayAdapter);

        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores callbacks with no list or a negative position, and then ignores a blank
                // name, before applying the follow-up rule.
                if (null == StatusList || StatusList.isEmpty() || position < 0) {
                    return;
                }
                String selectedText = StatusList.get(position);

                if (null == selectedText || selectedText.isEmpty()) {
                    return;
                }

                // shownDispositionList is the disposition list user can select
                onDispositionListChangeSetFollowUp(position, shownDispositionList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (null != contacts.getStatus()) {
            // getPosition matches by name with equals and gives -1 when the saved status is not
            // among the campaign's names. Choosing a position lets the selection listener set the
            // reschedule state for the saved status.
            int position = arrayAdapter.getPosition(contacts.getStatus());
            status.setSelection(position);
        }

        reschedule_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The date picker opens on today's date.
                showdateDialogBox(calendar);
            }
        });

        reschedule_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar is passed because showtimeDialogBox adds one hour to it in
                // place.
                Calendar calendar = Calendar.getInstance();
                showtimeDialogBox(calendar);
            }
        });

        ExpandableLinearLayout expandableLayout = (ExpandableLinearLayout) findViewById(R.id.expandableLayout);
        btn_customer_info_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout.toggle(); // toggle expand and collapse

                if (flag == 0) {
                    flag = 1;
                    //do something when expanded
                    hideHtmlSubmittButton();
                    WebViewContactInfo.setVisibility(View.VISIBLE);
                    btn_customer_info_expand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_white_236dp, 0);

                } else {
                    flag = 0;
                    //do something when collapsed
                    WebViewContactInfo.setVisibility(View.GONE);
                    btn_customer_info_expand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_black_36dp, 0);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: validate, trigger the page's form submit by script, then wait
                // before the native request. The 3000 ms timer ticks every 1000 ms, but only
                // onFinish acts. Nothing waits for the page to confirm its submission; only the
                // fixed delay separates the two.
                if (verifyBeforeSubmit()) {
                    // to submit webview html Form
                  clickHtmlButton();

                    // A local dialog, separate from the field mDialog that the WebView's page
                    // callbacks open and close.
                    final MDialog mDialog = new MDialog();
                    mDialog.showIndeterminateProgressDialog(context, false, "Processing...");
                    new CountDownTimer(3000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // not used
                        }

                        public void onFinish() {
                            try {
                                // A failure while closing the dialog is swallowed, so the
                                // analytics event and the feedback request still run.
                                mDialog.closeDialog();
                            } catch (Exception e) {

                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("ContactId", "" + contacts.getId());
                            bundle.putString("ContactName", "" + contacts.getName());
                            bundle.putString("ContactNumber", "" + contacts.getPhoneNumber());
                            mFirebaseAnalytics.logEvent("FeedbackSubmitted", bundle);
                            onSubmitButtonClicked();
                        }
                    }.start();

                }
            }
        });

        btn_stop_autodial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static flag in ShowContactsActivity before closing, unlike Cancel,
                // which only finishes.
                ShowContactsActivity.IsAutoCallButtonClicked = false;
                finish();
            }
        });


        if (IsRescheduledCall) {
            btn_stop_autodial.setVisibility(View.GONE);
        } else {
            btn_stop_autodial.setVisibility(View.VISIBLE);
        }


        // The user can toggle the reschedule section here only when the checkbox is clickable. A
        // follow-up disposition locks it checked.
        isScheduledCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showScheduledView();
                } else {
                    hidecheduledView();
                }
            }
        });

        TabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Dispatches on the tab's visible text, so the labels must be exactly "Info" or
                // "Other". Any other label changes nothing.
                String TabName = tab.getText().toString();
                switch (TabName) {

                    case "Info":
                        LinearLayout_Tab_Info.setVisibility(View.VISIBLE);
                        LinearLayout_Tab_Other.setVisibility(View.GONE);
                        break;
                    case "Other":
                        LinearLayout_Tab_Info.setVisibility(View.GONE);
                        LinearLayout_Tab_Other.setVisibility(View.VISIBLE);

                        // The Other tab also reveals the WebView, which otherwise shows only while
                        // the customer-info section is expanded.
                        WebViewContactInfo.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        MicSTT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recognized text arrives in onActivityResult and is added to the note.
                startSpeechRecognition();
            }
        });

        //Load Html Data
        showContactInfoWebview();

    }//end of onCreate()

    /**
     * Binds every view field except WebViewContactInfo, which showContactInfoWebview binds.
     */
    public void initLayout() {
        status = findViewById(R.id.newstatus);
        mobilenumber = findViewById(R.id.mobilenumber);
        Name = findViewById(R.id.Name);
        City = findViewById(R.id.City);
        note = findViewById(R.id.note);
        CustomInfo = findViewById(R.id.CustomInfo);
        TabView = findViewById(R.id.TabView);
        LinearLayout_Tab_Info = findViewById(R.id.LinearLayout_Tab_Info);
        LinearLayout_Tab_Other = findViewById(R.id.LinearLayout_Tab_Other);

        MicSTT = findViewById(R.id.MicSTT);
        rescheduleview = findViewById(R.id.rescheduleview);
        reschedule_date = findViewById(R.id.reschedule_date);
        reschedule_time = findViewById(R.id.reschedule_time);
        isScheduledCheckedBox = findViewById(R.id.isScheduled);
        btn_submit = findViewById(R.id.btn_submit);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_stop_autodial = findViewById(R.id.btn_stop_autodial);
        btn_customer_info_expand = findViewById(R.id.btn_customer_info_expand);
        // Kept hidden until the checkbox is checked or a follow-up disposition is chosen.
        rescheduleview.setVisibility(View.GONE);
    }

    public void showData() {

        // Guards against a null contact and leaves every field empty in that case.
        if (null == contacts) {
            return;
        }

        // The displayed number goes through ContactUiUtil, but the request identifies the contact
        // by id, not by this text.
        mobilenumber.setText(ContactUiUtil.getUiPhoneNumberDisplayed(context, contacts.getPhoneNumber()));
        Name.setText(contacts.getName());
        City.setText(contacts.getCity());
        // City is filled but hidden. onSubmitButtonClicked still reads it and sends it, so the
        // stored value passes through unchanged.
        City.setVisibility(View.GONE);

        // A null note becomes empty text, so appending speech results later starts from "".
        note.setText(contacts.getNoteText() == null ? "" : contacts.getNoteText());

        // Shows the text DynamicFormUtil builds from the contact's info only when it is non-empty;
        // otherwise the view is hidden.
        String dynamicField = DynamicFormUtil.getDynamicField(contacts.getContactInfo());
        if (null != dynamicField && !dynamicField.isEmpty()) {
            CustomInfo.setVisibility(View.VISIBLE);
            CustomInfo.setText(dynamicField);
        } else {
            CustomInfo.setVisibility(View.GONE);
        }

        // Show Reschedule date and time
        if (null != contacts.getIsReschedule() &&
                contacts.getIsReschedule().intValue() == 1 &&
                null != contacts.getRescheduleTime()) {

            // Pre-fills only when IsReschedule is exactly 1 and a time exists. Both fields come
            // from the same Date, so an appointment at 14:05 shows "14:05" in the time field. A
            // formatting failure is logged and leaves the fields as they were.
            try {
                reschedule_time.setText("" + sdf_time.format(contacts.getRescheduleTime()));
                reschedule_date.setText("" + sdf_date.format(contacts.getRescheduleTime()));
            } catch (Exception e) {
                Timber.e("Exception in setting Reschedule in edit contact %s", e.getMessage());
            }
        }
    }

    public void showScheduledView() {
        rescheduleview.setVisibility(View.VISIBLE);
    }

    public void hidecheduledView() {
        rescheduleview.setVisibility(View.GONE);
    }

    public void showdateDialogBox(Calendar calendar) {
        // The listener copies the chosen year, month and day onto today's Calendar and formats
        // only "dd-MM-yyyy". The current time of day never reaches the field. monthOfYear is
        // passed through unchanged because it uses the same zero-based month numbering as
        // Calendar.MONTH.
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                reschedule_date.setText("" + sdf_temp.format(calendar.getTime()));

                // Dismisses by the stored reference, which holds the dialog created by the most
                // recent call.
                if (null != datePickerDialog) {
                    datePickerDialog.dismiss();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (null != datePickerDialog) {
                            datePickerDialog.dismiss();
                        }
                    }
                });
        // Light theme, with the day view shown first rather than the year list.
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setTitle("Date Picker");
        datePickerDialog.show(getFragmentManager(), "Date Picker");
    }

    public void showtimeDialogBox(Calendar calendar) {
        // Changes the caller's Calendar in place, so the picker starts one hour from now: at 09:40
        // it opens on 10:40. The false flag asks for 12-hour display, but the stored text is
        // always 24-hour "HH:mm".
        calendar.add(Calendar.HOUR, +1);
        timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                // Reads the time back from the picker's selected value rather than the callback
                // arguments. It zero-pads each part (hour 9, minute 5 gives "09:05"), then parses
                // and reformats with "HH:mm", which gives the same text. A parse failure is
                // swallowed and leaves the field unchanged.
                int hour = view.getSelectedTime().getHour();
                int minute1 = view.getSelectedTime().getMinute();

                String StrTime = "" + String.format("%02d", hour) + ":" + String.format("%02d", minute1);
                SimpleDateFormat sdftemp = new SimpleDateFormat("HH:mm");
                Date tempdate = null;
                try {
                    tempdate = sdftemp.parse(StrTime);
                    reschedule_time.setText("" + sdftemp.format(tempdate));
                } catch (Exception e) {
                }


                if (null != timePickerDialog) {
                    timePickerDialog.dismiss();
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (null != timePickerDialog) {
                            timePickerDialog.dismiss();
                        }
                    }
                });
        timePickerDialog.setThemeDark(false);
        timePickerDialog.setTitle("Time Picker");
        timePickerDialog.show(getFragmentManager(), "Time Picker");
    }

    /**
     * Checks only when the schedule checkbox is ticked. The date text must parse as "dd-MM-yyyy"
     * and the time as "HH:mm". Empty text fails to parse and blocks submit with a toast. An
     * unchecked box always passes, and any unexpected exception returns false.
     */
    public boolean verifyBeforeSubmit() {
        // Validate form before submit.
        try {
            boolean result = true;

            if (isScheduledCheckedBox.isChecked()) {
                String reschedule_date_str = reschedule_date.getText().toString();
                Date temp = null;

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    temp = sdf.parse(reschedule_date_str);
                } catch (Exception e) {
                }

                if (null == temp) {
                    Toast.makeText(context, "Please select date", Toast.LENGTH_SHORT).show();
                    // A date error moves focus to the checkbox; a time error moves it to the time
                    // field.
                    isScheduledCheckedBox.requestFocus();
                    return false;
                }

                String reschedule_time_str = reschedule_time.getText().toString();
                Date temp_2 = null;

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    temp_2 = sdf.parse(reschedule_time_str);
                } catch (Exception e) {
                }

                if (null == temp_2) {
                    Toast.makeText(context, "Please select time", Toast.LENGTH_SHORT).show();
                    reschedule_time.requestFocus();
                    return false;
                }
            }

            return result;
        } catch (Exception e) {

        }
        return false;
    }

    //region Submit
    public void onSubmitButtonClicked() {
        // Success needs HTTP 200 and a JSON ResponseCode of exactly "1"; it then toasts and closes
        // the screen. A missing code, a null json or any other code is caught and turned into "",
        // so a reply of 200 with code "0" shows "Failed :200". Other HTTP codes show their own
        // number.
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {

                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (null == ResponseCode) {
                            ResponseCode = "";
                        }

                        switch (ResponseCode) {
                            case "1":
                                Toast.makeText(EditDispositionActivity.this, "Successfully Submitted", Toast.LENGTH_SHORT).show();
                                finish();
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Get form data for submission
        Object selectedStatus = status.getSelectedItem();
        // Without a spinner selection nothing is sent, although the page form was already clicked
        // and the analytics event already logged.
        if (null == selectedStatus) {
            Toast.makeText(context, "Please select status", Toast.LENGTH_SHORT).show();
            return;
        }
        String newstatus = selectedStatus.toString();
        String noteText = note.getText().toString();
        String nameTxt = Name.getText().toString();
        String cityTxt = City.getText().toString();


        RequestParams req = new RequestParams();
        // An id of zero or less falls back to the contact's unique id as the ContactId value.
        if (contacts.getId() <= 0) {
            req.add("ContactId", "" + contacts.getUniqueId());
        } else {
            req.add("ContactId", "" + contacts.getId());
        }
        req.add("Status", "" + newstatus);
        req.add("NoteText", "" + noteText);
        req.add("Name", "" + nameTxt);
        req.add("City", "" + cityTxt);

        boolean checked = isScheduledCheckedBox.isChecked();
        // Boolean.toString gives "true" or "false". The date and hour keys are sent whatever the
        // checkbox says, so when it is unchecked they carry whatever text the fields hold, which
        // may be empty. "hour" holds the full "HH:mm" text.
        req.add("IsScheduled", "" + checked);

        String reschedule_date_str = reschedule_date.getText().toString();
        req.add("date", "" + reschedule_date_str);

        String reschedule_time_str = reschedule_time.getText().toString();
        req.add("hour", "" + reschedule_time_str);
        req.add("Screen", "4444444444");

        // The reply is handled by the updateUResponse override above.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/submitFeedback", ""
                + "Processing...", req, true);
    }

    //endregion

    //region Show Screen Actions

    @Override
    public void onBackPressed() {
        // Back closes the screen without submitting anything.
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read but not compared, so every menu item, including Up, closes the
        // screen.
        item.getItemId();
        finish();
        return true;
    }

    //endregion

    //region HTML WEBVIEW
    public void showContactInfoWebview() {

        // The WebView is bound here rather than in initLayout. The hide and click scripts use this
        // field, and onCreate calls this method before any click can reach them. It starts hidden.
        WebViewContactInfo = findViewById(R.id.WebViewContactInfo);
        WebViewContactInfo.setVisibility(View.GONE);

        if (null == contacts) {
            return;
        }
        String contactInfoUrl = null;
        String baseDomain = URLs.getBaseDomainURL();

        // Uses getId even when it is zero or less, unlike the submit request, which then falls
        // back to the unique id.
        contactInfoUrl = baseDomain + "/contactinfo/editcontact.jsp?ContactId=" + contacts.getId();

        // JavaScript must be on for the injected scripts. The hide script calls $, so it only
        // works when the loaded page defines jQuery.
        WebViewContactInfo.getSettings().setDomStorageEnabled(true);
        WebViewContactInfo.getSettings().setJavaScriptEnabled(true);
        WebViewContactInfo.loadUrl(contactInfoUrl);

        WebViewContactInfo.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link inside the same WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                Timber.i("onPageStarted " + url);
                // Each page start, redirects included, opens the shared progress dialog.
                // onPageFinished or onReceivedError closes it.
                mDialog.showIndeterminateProgressDialog(context, false, "Loading...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.i("onPageFinished " + url);
                // After closing the dialog, the page's submit button is hidden on every finished
                // load, so reloaded pages hide it too.
                mDialog.closeDialog();

                // Hide html submit button once the page has finished loading
                hideHtmlSubmittButton();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i("WebError", " " + error);
                super.onReceivedError(view, request, error);
                mDialog.closeDialog();
            }

        });
    }

    /**
     * Hides every button named data[submit] in two ways: jQuery's hide() and a 'hide' class. The
     * script's return value is ignored.
     */
    public void hideHtmlSubmittButton() {
        // To hide html js submit button
        String js = "javascript:(function(){" +
                "$(\"button[name='data[submit]']\").hide();" +
                "$(\"button[name='data[submit]']\").addClass('hide');" +
                "})()";

        WebViewContactInfo.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    /**
     * Clicks only the first element named data[submit]. If the page has none, the script throws
     * and no form is sent. The function returns nothing, so the toast from the callback usually
     * shows null.
     */
    public void clickHtmlButton() {
        // To click button from js script
        String js = "javascript:(function(){" +
                "l=document.getElementsByName('data[submit]')[0];" +
                "l.click();" +
                "})()";

        WebViewContactInfo.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Toast.makeText(EditDispositionActivity.this, "" + s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //endregion

    public void onDispositionListChangeSetFollowUp(int position, List<Disposition> dispositionList) {
        // A FollowUp of exactly "Yes" (case-sensitive) checks the box, locks it and shows the
        // reschedule section. Any other value, null included, unchecks it, unlocks it and hides
        // the section. An out-of-range position throws and is swallowed, which leaves the current
        // state.
        try {// To check if select disposition require Follow Up?
            if (dispositionList == null || dispositionList.isEmpty() || position < 0) {
                return;
            }

            Disposition dispositionTemp = dispositionList.get(position);

            // If disposition require follow up then show the reschedule view to add new Date and time for call back.
            if (dispositionTemp.getFollowUp() != null && dispositionTemp.getFollowUp().equals("Yes")) {
                isScheduledCheckedBox.setChecked(true);
                isScheduledCheckedBox.setClickable(false);
                showScheduledView();
            } else {
                isScheduledCheckedBox.setChecked(false);
                isScheduledCheckedBox.setClickable(true);
                hidecheduledView();
            }

            Timber.i("position %s dispositionTemp: %s", position, dispositionTemp);
        } catch (Exception e) {
            // Ignored, the follow up check is best effort
        }
    }

    /**
     * Builds a free-form recognition request in the device's default language tag. It asks for at
     * least 5000 ms of input and a 5000 ms silence before input counts as complete. If no app can
     * handle the intent, a toast is shown instead.
     */
    public void startSpeechRecognition() {

        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");

        i.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 5000);

        // This extra is passed by its raw key string.
        i.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 5000);

        try {
            startActivityForResult(i, REQ_CODE);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Sorry your device not supported", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the speech request is handled. The first entry of the results list is added on a
        // new line after existing note text, so "Call later" plus "busy" becomes "Call
        // later\nbusy". The cursor then moves to the end.
        switch (requestCode) {
            case REQ_CODE: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String previous_text = note.getText().toString();
                    if (null != previous_text && !previous_text.isEmpty()) {
                        note.setText(previous_text + "\n" + result.get(0));
                    } else {
                        note.setText("" + result.get(0));
                    }

                    // Set Cursor at the end
                    note.setSelection(note.getText().length());
                }
                break;
            }
        }
    }

}//end of class
