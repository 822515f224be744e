/*
 * Edits one contact on a form that is filled from the server and submitted back to it.
 * onCreateView builds the layout, hides the non-event sections and requests interaction types and
 * tag suggestions. Each time setUserVisibleHint runs while the fragment is on screen, the contact
 * is fetched by ContactUUID. showContactObj then stores it in a static field and calls logic,
 * which wires the listeners, then showData, which fills the fields, then builds the custom fields.
 * Submit validates through verifyBeforeSubmit and then posts every field. Static fields share the
 * contact, chip input and suggestion adapter with the static suggestion methods.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.Beans.InteractionMaster;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.BeansPojo.CustomFields.Components;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.Security.SessionChecker;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.ContactUiUtil;
import com.brarevik.dialerfilter.ui.DynamicView.DynamicViewUtil;
import com.brarevik.dialerfilter.ui.ShowContacts.ShowContactsActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.tylersuehr.chips.ChipsInputLayout;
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

/**
 * The fragment fetches its contact itself, so ContactUUID must be set before the fragment becomes
 * visible. logic() finishes the activity when it is null or empty.
 */
public class InfoFragment extends Fragment {
    /**
     * Disposition names shown in the status spinner. logic() clears and refills this list on each
     * successful fetch, and its indexes match shownDispositionList one for one.
     */
    public static ArrayList<String> StatusList = new ArrayList<>();
    /**
     * Key sent as ContactUUID to the getContact endpoint. It is static, so it outlives the
     * fragment instance and is shared by every instance.
     */
    public static String ContactUUID;
    /**
     * When true, logic() hides the stop-autodial button. Otherwise the button is shown.
     */
    public static boolean IsRescheduledCall = false;
    /**
     * Adapter over Opportunity_Suggestion_List. It is static so handleOpportunitySuggestionBox can
     * notify it without an instance, and it is replaced each time initLayout runs.
     */
    public static OpportunityListAdapter opportunityListAdapter;
    /**
     * Container of the suggestion row. handleOpportunitySuggestionBox shows it only when at least
     * one suggestion matches.
     */
    static LinearLayout SuggestionBoxView;
    static ChipsInputLayout opportunity_chips;
    /**
     * Contact parsed by showContactObj. It stays null until getContact answers with ResponseCode
     * 1, and logic, showData and submit all read it.
     */
    private static Contacts contacts;
    /**
     * Backing list of the suggestion adapter. handleOpportunitySuggestionBox clears and refills
     * this same list object in place so the adapter keeps seeing it.
     */
    private static ArrayList<String> Opportunity_Suggestion_List = new ArrayList<>();
    /**
     * Tag suggestions from the last successful getInteractionMasterList response. Null until one
     * arrives.
     */
    private static List<String> OpportunityTagSuggestions = null;
    /**
     * Interaction types from getInteractionMasterList. After a 200 reply it is never left null,
     * and getSelectedInteractionId maps a spinner name back to an id through it.
     */
    public static ArrayList<InteractionMaster> InteractionMasterList = null;
    Button btn_submit, btn_cancel, btn_stop_autodial;
    AppCompatSpinner status,InteractionSpinner;
    LinearLayoutManager layoutManager;
    TextInputEditText mobilenumber, note, Name, City, reschedule_date, reschedule_time;
    CheckBox isScheduledCheckedBox;
    /**
     * These patterns match the ones the pickers write and verifyBeforeSubmit parses, so a stored
     * reschedule time shown by showData passes validation unchanged.
     */
    SimpleDateFormat sdf_date = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
    DatePickerDialog datePickerDialog = null;
    TimePickerDialog timePickerDialog = null;
    ArrayAdapter<String> InteractionSpinnerArrayAdapter;
    View rescheduleview;
    LinearLayout customFieldDynamicLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Activity activity;
    private Context context;
    private RecyclerView Opportunity_Suggestion_recyclerView;
    /**
     * Request code that links startActivityForResult in startSpeechRecognitionForLastNote to the
     * matching case in onActivityResult.
     */
    private final int REQ_CODE_LastNote_STT = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contactinfo, container, false);
        initLayout(rootView);
        hideNonEventField(rootView);
        fetchCustomInteractionList();
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        Timber.i("Fragment Resume...");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Timber.i("Fragment onHiddenChanged...");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            fetchContactObj(false);
            if (!isVisibleToUser) {
                Timber.i("Fragment setUserVisibleHint...");
                Log.d("MyFragment", "Not visible anymore.  Stopping audio.");
            }
        }
    }

    /**
     * Looks up every view and sets up the horizontal suggestion list. Calling
     * handleOpportunitySuggestionBox with an empty string hides the suggestion box and refreshes
     * the new adapter, so the box starts collapsed.
     */
    public void initLayout(View rootView) {
        status = rootView.findViewById(R.id.newstatus);
        mobilenumber = rootView.findViewById(R.id.mobilenumber);
        Name = rootView.findViewById(R.id.Name);
        City = rootView.findViewById(R.id.City);
        note = rootView.findViewById(R.id.note);
        rescheduleview = rootView.findViewById(R.id.rescheduleview);
        reschedule_date = rootView.findViewById(R.id.reschedule_date);
        reschedule_time = rootView.findViewById(R.id.reschedule_time);
        InteractionSpinner = rootView.findViewById(R.id.InteractionSpinner);
        isScheduledCheckedBox = rootView.findViewById(R.id.isScheduled);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        btn_cancel = rootView.findViewById(R.id.btn_cancel);
        btn_stop_autodial = rootView.findViewById(R.id.btn_stop_autodial);
        opportunity_chips= rootView.findViewById(R.id.opportunity_chips);
        SuggestionBoxView = rootView.findViewById(R.id.SuggestionBoxView);
        Opportunity_Suggestion_recyclerView = (RecyclerView) rootView.findViewById(R.id.list_chips_suggestion);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        Opportunity_Suggestion_recyclerView.setLayoutManager(layoutManager);
        opportunityListAdapter = new OpportunityListAdapter(context, activity, Opportunity_Suggestion_List);
        Opportunity_Suggestion_recyclerView.setAdapter(opportunityListAdapter);
        Opportunity_Suggestion_recyclerView.setItemAnimator(new DefaultItemAnimator());
        handleOpportunitySuggestionBox("");
        rescheduleview.setVisibility(View.GONE);
        customFieldDynamicLayout = (LinearLayout) rootView.findViewById(R.id.dynamicLayout);
    }

    /**
     * Runs after each successful contact fetch. It validates the static inputs, logs an analytics
     * event and rebuilds the status spinner. Each setOn...Listener call replaces the previous
     * listener, so repeated fetches do not stack handlers. The spinner's initial selection can set
     * the follow-up state through onDispositionListChangeSetFollowUp.
     */
    public void logic() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Both guards finish the host activity and return before any listener is attached. Without
        // this return, contacts could be read for a missing contact or campaign.
        if (ContactUUID == null || ContactUUID.isEmpty()) {
            Toast.makeText(context, "Invalid contact", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        if (UserLocalData.SelectedCampaign == null) {
            Toast.makeText(context, "Invalid campaign", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ContactId", "" + contacts.getId());
        bundle.putString("ContactName", "" + contacts.getName());
        bundle.putString("ContactNumber", "" + contacts.getPhoneNumber());
        mFirebaseAnalytics.logEvent("ObdCallInitiated", bundle);

        note.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable in Android's left,
                // top, right, bottom order. With a right edge of 1000 and an icon 60 wide, only an
                // ACTION_UP at raw x 940 or more starts speech input. Other touches return false,
                // so the text field keeps its normal behaviour.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (note.getRight() - note.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        startSpeechRecognitionForLastNote();
                        return true;
                    }
                }
                return false;
            }
        });
        // Names and dispositions are added in the same pass and null entries are skipped in both,
        // so index i of StatusList always refers to index i of shownDispositionList. The selection
        // listener relies on this.
        ArrayList<String> dispositionCodeList = new ArrayList<>();
        final List<Disposition> shownDispositionList = new ArrayList<>();
        final List<Disposition> dispositionList = UserLocalData.SelectedCampaign.getDispositionList();
        if (dispositionList != null)
            for (Disposition disposition : dispositionList) {
                if (disposition != null) {
                    dispositionCodeList.add(disposition.getName());
                    shownDispositionList.add(disposition);
                }
            }
        StatusList.clear();
        for (int i = 0; i < dispositionCodeList.size(); i++) {
            StatusList.add(dispositionCodeList.get(i));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row, StatusList);
        status.setAdapter(arrayAdapter);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // These guards stop a selection from reaching the follow-up logic when the list is
                // empty or when the disposition name is null or blank.
                if (StatusList == null)
                    return;
                if (StatusList.isEmpty())
                    return;
                if (position < 0)
                    return;
                String selectedText = StatusList.get(position);
                if (selectedText == null)
                    return;
                if (selectedText.isEmpty())
                    return;
                onDispositionListChangeSetFollowUp(position, shownDispositionList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // ArrayAdapter.getPosition returns -1 when the saved status is not among the current
        // disposition names.
        if (contacts.getStatus() != null) {
            int position = arrayAdapter.getPosition(contacts.getStatus());
            status.setSelection(position);
        }
        reschedule_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click opens the picker at today's date and the current time, not at the
                // value already in the field.
                Calendar calendar = Calendar.getInstance();
                showdateDialogBox(calendar);
            }
        });
        reschedule_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                showtimeDialogBox(calendar);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless verifyBeforeSubmit returns true. It also returns false if
                // any exception is thrown during validation.
                if(verifyBeforeSubmit())
                {
                    onSubmitButtonClicked();
                }

            }
        });
        btn_stop_autodial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared auto-call flag before closing, so the contacts screen can tell
                // the user asked to stop autodial and did not just cancel.
                ShowContactsActivity.IsAutoCallButtonClicked = false;
                activity.finish();

            }
        });
        if (IsRescheduledCall)
            btn_stop_autodial.setVisibility(View.GONE);
        else
            btn_stop_autodial.setVisibility(View.VISIBLE);
        isScheduledCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox only toggles visibility of the reschedule fields. The date and time
                // text stays in place and is still sent on submit.
                if (isChecked) {
                    showScheduledView();
                } else {
                    hidecheduledView();
                }
            }
        });
        opportunity_chips.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Toast.makeText(context, "Focus: "+ b, Toast.LENGTH_SHORT).show();
            }
        });

        opportunity_chips.setOnChipsInputTextChangedListener(new ChipsInputLayout.OnChipsInputTextChangedListener() {
            @Override
            public void onChipsInputTextChanged(CharSequence s) {
                // Each keystroke in the chip input recomputes the suggestions from the current
                // text.
                handleOpportunitySuggestionBox(s.toString());
            }
        });

    }

    /**
     * Copies the fetched contact into the form. It does nothing until contacts has been set.
     */
    public void showData() {
        if (contacts == null)
            return;
        mobilenumber.setText(ContactUiUtil.getUiPhoneNumberDisplayed(context,contacts.getPhoneNumber()));

        // When masking is on, the number field is disabled and onSubmitButtonClicked sends the
        // stored number instead of the displayed text.
        boolean isMaskEnable = ContactUiUtil.isMaskEnable(context);
        Timber.i("isMaskEnable Final : %s", isMaskEnable);
        if(isMaskEnable)
        {
            mobilenumber.setEnabled(false);
        }else {
            mobilenumber.setEnabled(true);

        }
        Name.setText(contacts.getName());
        City.setText(contacts.getCity());
        note.setText(contacts.getNoteText() == null ? "" : contacts.getNoteText());
        // Both the date and the time fields are filled from the one getRescheduleTime value, only
        // when IsReschedule is exactly 1.
        if (contacts.getIsReschedule() != null)
            if(contacts.getIsReschedule()==1)
            {
                if (contacts.getRescheduleTime() != null) {
                    try {
                        reschedule_time.setText("" + sdf_time.format(contacts.getRescheduleTime()));
                        reschedule_date.setText("" + sdf_date.format(contacts.getRescheduleTime()));
                    } catch (Exception e) {
                        Timber.e("Exception in setting Reschedule in edit contact %s", e.getMessage());
                    }
                }
            }

        String tagList = contacts.getTagList();
        if(tagList != null)
        {
            try{
                if(! tagList.isEmpty())
                {
                    // Tags come as one comma-separated string. A tag is added as a chip only if no
                    // chip with that text is shown yet, so a refetch does not duplicate chips. For
                    // "A,B" with A already shown, only B is added.
                    String tag_split[] = tagList.split(",");
                    List<String> shownTags = ChipUtil.getSelectedChipListString(opportunity_chips);
                    if(tag_split != null && tag_split.length > 0)
                    {
                        for(int i = 0; i < tag_split.length; i++)
                        {
                            if (shownTags == null || !shownTags.contains("" + tag_split[i]))
                                opportunity_chips.addSelectedChip( new CoolChip("" + tag_split[i]));
                        }
                    }
                }
            }catch (Exception e){}
        }
    }

    /**
     * Chooses the follow-up state from the disposition at the selected index. position must index
     * the same list the spinner shows.
     */
    public void onDispositionListChangeSetFollowUp(int position, List<Disposition> dispositionList) {
        try {

            if (dispositionList == null)
                return;
            if (dispositionList.isEmpty())
                return;
            if (position < 0)
                return;
            Disposition dispositionTemp = dispositionList.get(position);
            // A FollowUp of exactly "Yes" (case-sensitive) forces scheduling on and makes the
            // checkbox unclickable. Any other value, including null, unchecks it and lets the user
            // toggle it again.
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
        }
    }

    public void showScheduledView() {
        rescheduleview.setVisibility(View.VISIBLE);
    }

    public void hidecheduledView() {
        rescheduleview.setVisibility(View.GONE);
    }

    public void showdateDialogBox(Calendar calendar) {
        // The selected date is written into reschedule_date as dd-MM-yyyy. The listener builds a
        // fresh Calendar from now, so only year, month and day come from the picker.
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, like Calendar.MONTH. A value of 3 is the fourth month
                // and is formatted as "04".
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                reschedule_date.setText("" + sdf_temp.format(calendar.getTime()));
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
            }
        });
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setTitle("Date Picker");
        datePickerDialog.show(activity.getFragmentManager(), "Date Picker");
    }

    public void showtimeDialogBox(Calendar calendar) {
        // The picker opens one hour ahead of now. At 14:20 it starts at 15:20, and the false
        // argument opens it in 12-hour mode.
        calendar.add(Calendar.HOUR, 1);
        timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                // The time is read back from the dialog and zero-padded into 24-hour text, so hour
                // 15 and minute 5 become "15:05". The parse and format round trip writes the same
                // HH:mm string.
                int hour = view.getSelectedTime().getHour();
                int minute1 = view.getSelectedTime().getMinute();
                String StrTime = String.format("%02d", hour) + ":" + String.format("%02d", minute1);
                SimpleDateFormat sdftemp = new SimpleDateFormat("HH:mm");
                try {
                    Date tempdate = sdftemp.parse(StrTime);
                    reschedule_time.setText("" + sdftemp.format(tempdate));
                } catch (Exception e) {
                }
                if (timePickerDialog != null) {
                    timePickerDialog.dismiss();
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (timePickerDialog != null) {
                    timePickerDialog.dismiss();
                }
            }
        });
        timePickerDialog.setThemeDark(false);
        timePickerDialog.setTitle("Time Picker");
        timePickerDialog.show((activity.getFragmentManager()), "Time Picker");
    }

    /**
     * Reschedule fields are checked only when scheduling is on. After that, the custom fields
     * decide the result. SimpleDateFormat.parse throws on empty or malformed text, and the inner
     * catch turns that into a null date, which shows the matching toast and returns false.
     */
    public boolean verifyBeforeSubmit() {
        boolean result = false;
        try {
            if (isScheduledCheckedBox.isChecked()) {
                String reschedule_date_str = reschedule_date.getText().toString();
                Date temp = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    temp = sdf.parse(reschedule_date_str);
                } catch (Exception e) {
                }
                if (temp == null) {
                    Toast.makeText(context, "Please select date", Toast.LENGTH_SHORT).show();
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
                if (temp_2 == null) {
                    Toast.makeText(context, "Please select time", Toast.LENGTH_SHORT).show();
                    reschedule_time.requestFocus();
                    return false;
                }
            }
            // Validating the custom fields is the last step, so its result is the method's result
            // once the reschedule checks pass. An exception anywhere in the try leaves result
            // false.
            result = DynamicViewUtil.validate(context, customFieldDynamicLayout);
        } catch (Exception e) {
        }
        return result;
    }

    public void onSubmitButtonClicked() {

        // Handles the submitFeedback reply. HTTP 200 with ResponseCode "1" shows a success toast.
        // Any other code opens a non-cancelable error dialog with the server's ResponseMessage, or
        // "Error" when it is absent. Any other HTTP status shows a toast with that status.
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int status, JSONObject json) {
                switch (status) {
                    case 200: {
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null)
                            ResponseCode = "";
                        switch (ResponseCode) {
                            case "1": {
                                Toast.makeText(context, "Successfully Updated", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            default:
                            {


                                 String  ResponseMessage = "Error";
                                try {
                                    ResponseMessage = json.getString("ResponseMessage");
                                } catch (Exception e) {
                                }
                                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                pDialog.setTitle("Error");
                                pDialog.setContentText("" + ResponseMessage);
                                pDialog.setCancelable(false);
                                pDialog.show();
                            }

                        }
                        break;
                    }
                    default:
                        Toast.makeText(context, "Failed :" + status, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        String PhoneNumber = null;
        mobilenumber.getText().toString();
        // With masking on, the number comes from the fetched contact, because the shown text is a
        // masked form.
        if(ContactUiUtil.isMaskEnable(context))
        {
             PhoneNumber = contacts.getPhoneNumber();
        }else{
             PhoneNumber = mobilenumber.getText().toString();
        }
        String newstatus = status.getSelectedItem() == null ? "" : status.getSelectedItem().toString();
        String noteText = note.getText().toString();
        String nameTxt = Name.getText().toString();
        String cityTxt = City.getText().toString();

        RequestParams req = new RequestParams();
        // A contact with no positive server id is identified by its unique id instead.
        if (contacts.getId() <= 0) {
            req.add("ContactId", "" + contacts.getUniqueId());
        } else {
            req.add("ContactId", "" + contacts.getId());
        }
        req.add("PhoneNumber", "" + PhoneNumber);
        req.add("Status", "" + newstatus);
        req.add("NoteText", "" + noteText);
        req.add("Name", "" + nameTxt);
        req.add("City", "" + cityTxt);
        // Selected chip texts are sent as one JSON value under TagList.
        List<String> TagList = ChipUtil.getSelectedChipListString(opportunity_chips);
        req.add("TagList", "" + JSONUtil.jsonify(TagList, false));
        // IsScheduled is sent as "true" or "false". date and hour are always sent as the raw field
        // text, in dd-MM-yyyy and HH:mm, even when scheduling is off.
        boolean checked = isScheduledCheckedBox.isChecked();
        req.add("IsScheduled", "" + checked);
        String reschedule_date_str = reschedule_date.getText().toString();
        req.add("date", "" + reschedule_date_str);
        String reschedule_time_str = reschedule_time.getText().toString();
        req.add("hour", "" + reschedule_time_str);
        // The spinner shows names but the server needs an id. If the spinner has no selection, the
        // exception is caught and InteractionId is left out of the request.
        try{
            String InteractionSpinnerValue = InteractionSpinner.getSelectedItem().toString();
            InteractionSpinnerValue =getSelectedInteractionId(InteractionSpinnerValue);
            req.add("InteractionId", "" + InteractionSpinnerValue);
        }catch (Exception e){}
        // The custom field values are collected from the dynamic layout as one JSON string.
        String ContactInfo = DynamicViewUtil.getDynamicFieldValueJson(customFieldDynamicLayout);
        req.add("ContactInfo", "" + ContactInfo);
        Timber.i("EditContact Submit Data : %s",req);
        req.add("Screen", "2222222222");
        requestGetLeadList.fetchDataFromServer(context
                , "android/associate/submitFeedback"
                , "Processing..."
                , req, true);
    }

    /**
     * Sent from onCreateView without a loading dialog. A successful reply fills
     * InteractionMasterList and the tag suggestions, then rebuilds the interaction spinner.
     * ContactUUID is added only when a contact with a non-empty UUID is already loaded.
     */
    public void fetchCustomInteractionList() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int status, JSONObject json) {
                switch (status) {
                    case 200: {
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null)
                            ResponseCode = "";
                        switch (ResponseCode) {
                            case "1": {

                                // contacts may still be null here, because this request is sent
                                // from onCreateView before getContact has answered, so the
                                // suggestions are also kept in a static field.
                                InteractionMasterList = (ArrayList<InteractionMaster>) JSONUtil.parseJsonArrayList("List", InteractionMaster.class, json.toString());
                                Timber.i("InteractionMasterList: ItemList %s", InteractionMasterList);
                                List<String> TagList = null;
                                try {
                                    // OpportunityTagSuggestions is set before the contact is
                                    // touched, so the suggestions are kept even when contacts is
                                    // still null and the next call throws into the empty catch.
                                    TagList = (ArrayList<String>) JSONUtil.parseJsonArrayList("TagList", String.class, json.toString());
                                    OpportunityTagSuggestions = TagList;
                                    contacts.setOpportunitySuggestionList(TagList);
                                }catch (Exception e){}
                                Timber.i("TagList Fetch: TagList %s", TagList);
                                loadInteractionSpinner();
                                break;
                            }
                            default:
                                Toast.makeText(context, "Failed :" + status, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // After any 200 reply the list is non-null, even when the code was not "1"
                        // or parsing gave null. Later lookups can then treat it as empty.
                        if (InteractionMasterList == null) {
                            InteractionMasterList = new ArrayList<>();
                        }
                        break;
                    }
                    default:
                        Toast.makeText(context, "Failed :" + status, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        RequestParams req = new RequestParams();
        if (contacts != null && contacts.getUUID() != null && !contacts.getUUID().isEmpty())
            req.add("ContactUUID", "" + contacts.getUUID());
        requestGetLeadList.fetchDataFromServer(context,
                "android/associate/getInteractionMasterList", "Loading...",
                req, false);
    }

    /**
     * Fills the interaction spinner with the names of the non-null entries. When the list is null
     * or empty, the spinner's existing adapter is left as it is.
     */
    public void loadInteractionSpinner() {
        if (InteractionMasterList == null)
            return;
        if (InteractionMasterList.isEmpty())
            return;
        ArrayList<String> InteractionMasterStringList = new ArrayList<>();
        InteractionMasterStringList.clear();
        if (InteractionMasterList != null && !InteractionMasterList.isEmpty()) {
            for (int i = 0; i < InteractionMasterList.size(); i++) {
                InteractionMaster interactionMasterObj = InteractionMasterList.get(i);
                if (interactionMasterObj != null)
                    InteractionMasterStringList.add(interactionMasterObj.getName());
            }
        }
        InteractionSpinnerArrayAdapter =
                new ArrayAdapter<String>(context, R.layout.spinner_row, InteractionMasterStringList);
        InteractionSpinner.setAdapter(InteractionSpinnerArrayAdapter);
    }

    /**
     * Returns the id of the first interaction whose name equals the given one. It returns null for
     * a null or empty name, an empty list, or no match, so with duplicate names the earliest entry
     * wins.
     */
    public String getSelectedInteractionId(String InteractionName) {
        String result = null;
        try {
            if (InteractionName == null)
                return result;
            if (InteractionName.isEmpty())
                return result;
            if (InteractionMasterList == null || InteractionMasterList.isEmpty())
                return result;
            for (int i = 0; i < InteractionMasterList.size(); i++) {
                InteractionMaster interactionMaster = InteractionMasterList.get(i);
                if (interactionMaster == null)
                    continue;
                if (interactionMaster.getName() == null)
                    continue;
                if (interactionMaster.getName().equals(InteractionName)) {
                    result = interactionMaster.getInteractionId();
                    break;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void startSpeechRecognitionForLastNote() {
        // Asks for free-form speech in the device's default language, with 5000 ms as both the
        // minimum input length and the silence that ends input. If no app can handle the intent,
        // ActivityNotFoundException is caught and a toast is shown.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_LastNote_STT: {
                // Only the first recognition candidate is used. It goes on a new line after any
                // existing note, and the cursor is then moved to the end.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String previous_text = note.getText().toString();
                    if (previous_text != null && !previous_text.isEmpty()) {
                        note.setText("" + previous_text + "\n" + result.get(0));
                    } else {
                        note.setText("" + result.get(0));
                    }
                    note.setSelection(note.getText().length());
                }
                break;
            }
        }
    }

    /**
     * Filters the known tags against typed text and drives the suggestion row. Suggestions come
     * from OpportunityTagSuggestions, or the contact's own list if no reply has arrived yet, minus
     * tags already chosen as chips. Matching is a case-insensitive substring test. For tags Loan,
     * Gold Loan and Card with Card chosen, typing "lo" suggests Loan and Gold Loan.
     */
    public static void handleOpportunitySuggestionBox(String text) {
        try {
            Opportunity_Suggestion_List.clear();
            if (text == null || text.isEmpty()) {
                SuggestionBoxView.setVisibility(View.GONE);
                opportunityListAdapter.notifyDataSetChanged();
            } else {
                SuggestionBoxView.setVisibility(View.VISIBLE);
                List<String> selectedChipsStrList = ChipUtil.getSelectedChipListString(opportunity_chips);
                Timber.i("selectedChipsStrList %s", selectedChipsStrList);

                List<String> opportunitySuggestionList = new ArrayList<>();
                if (OpportunityTagSuggestions != null)
                    opportunitySuggestionList.addAll(OpportunityTagSuggestions);
                else if (contacts !=null && contacts.getOpportunitySuggestionList() != null)
                opportunitySuggestionList.addAll(contacts.getOpportunitySuggestionList());
                Timber.i("opportunitySuggestionList: %s", opportunitySuggestionList);
                opportunitySuggestionList.removeAll(selectedChipsStrList);
                for (int i = 0; i < opportunitySuggestionList.size(); i++) {
                    String oportunityTemp = opportunitySuggestionList.get(i);
                    if (oportunityTemp == null)
                        continue;
                    if (oportunityTemp.isEmpty())
                        continue;
                    if (oportunityTemp.toLowerCase().contains(text.toLowerCase())) {
                        Opportunity_Suggestion_List.add(oportunityTemp);
                    }
                }
                Timber.i("Opportunity_Suggestion_List: %s", Opportunity_Suggestion_List);
            }
        } catch (Exception e) {
            Timber.e(" Exception %s", e.getMessage());
        } finally {
            // This runs even after an exception, so the box is shown only when at least one
            // suggestion is left and the adapter is always notified of the refilled list.
            if (Opportunity_Suggestion_List.size() <= 0) {
                SuggestionBoxView.setVisibility(View.GONE);
                opportunityListAdapter.notifyDataSetChanged();
            } else {
                SuggestionBoxView.setVisibility(View.VISIBLE);
                opportunityListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Turns a tapped suggestion into a selected chip, then clears and hides the suggestion row.
     */
    public static void OpportunityChipClicked(Chip Label) {
        Log.d("ChipItemClicked", "" + Label.getText());
        if(Label.getText() == null)
            return;
        if(Label.getText() == null)
            return;
        opportunity_chips.addSelectedChip(new CoolChip(Label.getText().toString()));
        handleOpportunitySuggestionBox("");
    }
    /**
     * Loads the contact for ContactUUID. The reply always goes to showContactObj, which fills the
     * whole form. showLoading chooses whether a progress dialog is shown while waiting.
     */
    public void fetchContactObj(boolean showLoading) {
        Timber.i("Fetching Lead....");
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int status, JSONObject json) {
                showContactObj(status, json);
            }
        };
        RequestParams req = new RequestParams();
        req.add("ContactUUID", ContactUUID);
        String apiEndpoint = "android/associate/getContact";
        requestGetLeadList.fetchDataFromServer(context, apiEndpoint, "Loading...", req, showLoading);
    }
    /**
     * Checks the reply in order: HTTP status, null body, server ResponseCode 1, then a parsable
     * Contact. Each failure sets its own code, -1, -2, the server code, or -3, and throws into one
     * error dialog. On success it runs logic, then showData, then builds the custom fields. Either
     * way it returns a JSON summary such as {"ResponseCode":1,"ResponseMessage":"Successful"}.
     */
    public String showContactObj(int statusCode, JSONObject json) {
    // Frame 0 of a new Throwable's stack trace is this method, so the name is "showContactObj" and
    // appears in the logs.
    String methodname = new Throwable().getStackTrace()[0].getMethodName();

        int ResponseCode = 0;
        String ResponseMessage = "";
        String responseJson = "";
        try {
            // The session check runs before the status code is examined, so it sees non-200
            // replies too.
            SessionChecker.checkSession(context, activity, statusCode);

            if (statusCode != 200) {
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
            if (Http_ResponseCode == null || Http_ResponseCode != 1) {
                ResponseCode = Http_ResponseCode == null ? 0 : Http_ResponseCode;
                ResponseMessage = Http_ResponseMessage;
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            contacts
                    = JSONUtil.parseJsonObject("Contact", Contacts.class, JsonResponse);
            if (contacts == null) {
                ResponseCode = -3;
                ResponseMessage = "Contact not found";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            // logic runs before showData because it builds the status list and listeners, and it
            // can finish the activity when the campaign is missing.
            logic();
            showData();
            ArrayList<Components> CustomFieldList = null;
            try {
                // A missing or malformed CustomFieldList is only logged. The dynamic fields are
                // still built with a null list.
                CustomFieldList = (ArrayList<Components>) JSONUtil.parseJsonArrayList("CustomFieldList", Components.class, JsonResponse);
            } catch (Exception e) {
                Timber.e("Exception in parsing customFieldListJson %s", e);
            }
            DynamicViewUtil dynamicViewUtil = new DynamicViewUtil();
            dynamicViewUtil.showContactDynamicFields(context, CustomFieldList, customFieldDynamicLayout, contacts);
            ResponseCode = 1;
            ResponseMessage = "Successful";
        } catch (Exception e) {
            // ResponseCode is still 0 only when something other than the deliberate throws failed,
            // so that case is logged as an error and the expected failures as info. A null server
            // code is kept as 0, so it is also logged as an error.
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, e.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, e.getMessage());

            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(ResponseMessage + " (" + ResponseCode + ")");
            pDialog.setCancelable(false);
            pDialog.show();
        } finally {
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }

    /**
     * Hides the status, interaction, reschedule, number-list, quick-opportunity and last-note
     * sections. Later code still fills the hidden status and interaction spinners. Returns the
     * same JSON summary shape as showContactObj, and if any view is missing or has another type,
     * the error dialog shows code 0.
     */
    public String hideNonEventField(View rootView) {
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        int ResponseCode = 0;
        String ResponseMessage = "";
        String responseJson = "";
        try {
            LinearLayout StatusView = (LinearLayout) rootView.findViewById(R.id.StatusView);
            StatusView.setVisibility(View.GONE);
            LinearLayout InteractionView = (LinearLayout) rootView.findViewById(R.id.InteractionView);
            InteractionView.setVisibility(View.GONE);

            // This is a local that shadows the rescheduleview field. It refers to the same view,
            // which the scheduling checkbox can show again later.
            LinearLayout rescheduleview = (LinearLayout) rootView.findViewById(R.id.rescheduleview);
            rescheduleview.setVisibility(View.GONE);

            TextInputLayout mobilenumberlist_text_input = (TextInputLayout) rootView.findViewById(R.id.mobilenumberlist_text_input);
            mobilenumberlist_text_input.setVisibility(View.GONE);
            LinearLayout Quick_Opportunity_View = (LinearLayout) rootView.findViewById(R.id.Quick_Opportunity_View);
            Quick_Opportunity_View.setVisibility(View.GONE);
            TextView tvViewLastNote = (TextView) rootView.findViewById(R.id.tvViewLastNote);
            tvViewLastNote.setVisibility(View.GONE);

            ResponseCode = 1;
            ResponseMessage = "Successful";
        } catch (Exception e) {
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, e.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, e.getMessage());

            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(ResponseMessage + " (" + ResponseCode + ")");
            pDialog.setCancelable(false);
            pDialog.show();
        } finally {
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
