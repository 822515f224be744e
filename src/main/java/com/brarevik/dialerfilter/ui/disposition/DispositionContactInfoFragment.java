/*
 * Shows a call disposition form for the contact held in the static contacts field and posts the
 * chosen outcome to the server. onCreateView first finds the views and sets up the quick
 * opportunity section. It then hides the contact detail fields and wires the listeners through
 * logic(), and finally starts two server requests that fill the interaction spinner and the
 * product list when they answer. The selected disposition decides whether the follow-up schedule
 * section and the quick opportunity section are shown, and Submit runs verifyBeforeSubmit before
 * onSubmitButtonClicked posts the form. Many fields are static, so the contact, status names,
 * suggestion views, interaction list and pick list text are shared by every instance and outlive a
 * single view.
 */
package com.brarevik.dialerfilter.ui.disposition;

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
import android.widget.AutoCompleteTextView;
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

import com.brarevik.dialerfilter.AndroidUtil.DateTimePickerUtil;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.Beans.InteractionMaster;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.PickListService;
import com.brarevik.dialerfilter.ui.ContactUiUtil;
import com.brarevik.dialerfilter.ui.ListAdapter.AlwaysShowAllAdapter;
import com.brarevik.dialerfilter.ui.ShowContacts.ShowContactsActivity;
import com.brarevik.dialerfilter.ui.editcontact.ChipUtil;
import com.brarevik.dialerfilter.ui.editcontact.CoolChip;
import com.brarevik.dialerfilter.ui.editcontact.OpportunityListAdapter;
import com.brarevik.dialerfilter.ui.notes.NotesBottomSheet;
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

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class DispositionContactInfoFragment extends Fragment {
    View rescheduleview;
    private Context context;
    /**
     * Form fields found in initLayout; Name and City are read on submit even though
     * hideNonEventField hides their layouts.
     */
    TextInputEditText mobilenumber, Name, City, note, reschedule_date, reschedule_time;
    AppCompatSpinner status, InteractionSpinner;
    private Activity activity;
    Button btn_submit, btn_cancel, btn_stop_autodial;
    /**
     * Disposition names shown in the status spinner, static and cleared and refilled by logic();
     * its indexes line up with the local shownDispositionList because both are filled in the same
     * loop.
     */
    public static ArrayList<String> StatusList = new ArrayList<>();
    CheckBox isScheduledCheckedBox;
    /**
     * The contact being dispositioned, read statically; it must be set before the view is created,
     * because logic() finishes the activity when it is null.
     */
    public static Contacts contacts;

    /**
     * Formats used to show a saved reschedule time; verifyBeforeSubmit parses the fields back with
     * these same two patterns.
     */
    SimpleDateFormat sdf_date = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
    /**
     * When true, the stop-autodial button is hidden in logic(); it is only read here.
     */
    public static boolean IsRescheduledCall = false;
    private int flag = 0;
    /**
     * Kept in fields so the picker listeners can dismiss the dialog they belong to.
     */
    DatePickerDialog datePickerDialog = null;
    TimePickerDialog timePickerDialog = null;

    public DispositionContactInfoFragment() {
    }

    /**
     * Caches the context and host activity once, because the listeners and server callbacks below
     * use them after creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
    }

    @Override
    public void onDestroyView() {
        // A newer instance's initLayout overwrites these statics, so clearing them unconditionally
        // would blank that instance's suggestion box.
        super.onDestroyView();
        // The static view fields are cleared only while they still belong to this fragment's view.
        if (Opportunity_Suggestion_recyclerView != null && Opportunity_Suggestion_recyclerView.getAdapter() == opportunityListAdapter) {
            opportunityListAdapter = null;
            opportunity_chips = null;
            SuggestionBoxView = null;
        }
    }

    /**
     * Set in onCreateView and used once by logic() to log the call-start event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The order of the calls below matters: initLayout must find the suggestion views before
        // handleOpportunitySuggestionBox runs, and setupQuickOpportunity must find the quick
        // opportunity views that logic's status listener and verifyBeforeSubmit use.
        View rootView = inflater.inflate(R.layout.fragment_contactinfo, viewGroup, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        initLayout(rootView);
        setupQuickOpportunity(rootView);
        hideNonEventField(rootView);
        logic();
        // Both fetches are asynchronous; their callbacks fill the interaction spinner and the
        // product field after the view is returned.
        fetchCustomInteractionList();
        fetchPickList();
        return rootView;
    }

    SimpleDateFormat sdf_spinner_date = new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat sdf_spinner_time = new SimpleDateFormat("hh:mm a");
    /**
     * Static so the static suggestion helpers can toggle it; onDestroyView clears it only when
     * this instance still owns it.
     */
    static LinearLayout SuggestionBoxView;      // linear

    /**
     * Looks up every form view and sets up the horizontal suggestion strip, with its adapter built
     * over the static suggestion list. It ends by clearing the suggestions and hiding the
     * reschedule section until a status or the checkbox shows it.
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
        opportunity_chips = rootView.findViewById(R.id.opportunity_chips);
        SuggestionBoxView = rootView.findViewById(R.id.SuggestionBoxView);      // linear
        Opportunity_Suggestion_recyclerView = rootView.findViewById(R.id.list_chips_suggestion);        // recycle view
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        Opportunity_Suggestion_recyclerView.setLayoutManager(layoutManager);
        // The static adapter and chip input are replaced here each time a view is created, so the
        // static helpers always work on the newest view.
        opportunityListAdapter = new OpportunityListAdapter(context, activity, Opportunity_Suggestion_List);
        Opportunity_Suggestion_recyclerView.setAdapter(opportunityListAdapter);
        Opportunity_Suggestion_recyclerView.setItemAnimator(new DefaultItemAnimator());
        // An empty text clears the suggestion list and hides the box, so it starts empty.
        handleOpportunitySuggestionBox("");
        rescheduleview.setVisibility(View.GONE);
        // note view last note
        TextView tvViewLastNote = rootView.findViewById(R.id.tvViewLastNote);
        // Opens the notes sheet for the contact's UUID; when no contact is set, taps do nothing.
        tvViewLastNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // notes bottom sheet
                if (contacts != null) {
                    NotesBottomSheet sheet = new NotesBottomSheet(context, contacts.getUUID());
                    sheet.show();
                }
            }
        });
    }

    /**
     * Wires the form to the contact and the selected campaign. It logs the call-start event, fills
     * the fields, builds the status spinner from the campaign's dispositions and attaches every
     * button, checkbox and chip listener.
     */
    public void logic() {
        // This check does not return, so with no contact the code goes on to the campaign check
        // and wiring; the later contact uses are guarded by null checks.
        if (contacts == null) {
            Toast.makeText(context, "Invalid contact", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        // Without a campaign there are no dispositions to show, so the activity is closed and the
        // rest is skipped.
        if (UserLocalData.SelectedCampaign == null) {
            Toast.makeText(context, "Invalid group", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        // Every value is prefixed with an empty string, so a null id, name or number is logged as
        // the text null instead of failing.
        Bundle bundle = new Bundle();
        if (contacts != null) {
            bundle.putString("ContactId", "" + contacts.getId());
            bundle.putString("ContactName", "" + contacts.getName());
            bundle.putString("ContactNumber", "" + contacts.getPhoneNumber());
        }
        mFirebaseAnalytics.logEvent("ObdCallInitiated", bundle);
        showData();
        // The speech button is the note's end drawable; a touch is treated as on it when its
        // screen X is at or past the note's right edge minus that drawable's width.
        note.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    if (event.getRawX() >= (note.getRight() - note.getCompoundDrawables()[2].getBounds().width())) {
                        // touch on the right drawable starts speech input
                        startSpeechRecognitionForLastNote();
                        return true;
                    }
                return false;
            }
        });
        // Null dispositions are skipped in both lists together, so a spinner position always
        // points to the matching Disposition in shownDispositionList.
        ArrayList<String> dispositionCodeList = new ArrayList<>();
        final List<Disposition> shownDispositionList = new ArrayList<>();
        List<Disposition> dispositionList = UserLocalData.SelectedCampaign.getDispositionList();
        if (dispositionList != null) {
            for (Disposition disposition : dispositionList) {
                if (disposition == null) {
                    continue;
                }
                dispositionCodeList.add(disposition.getName());
                shownDispositionList.add(disposition);
            }
        }
        // disposition list
        StatusList.clear();
        // StatusList is cleared just before this loop, so names from an earlier campaign do not
        // remain.
        for (int i = 0; i < dispositionCodeList.size(); i++) {
            StatusList.add(dispositionCodeList.get(i));
        }

        // The adapter is backed by the static StatusList, which is why its contents are not
        // changed elsewhere while this spinner is in use.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row, StatusList);
        status.setAdapter(arrayAdapter);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a selection callback arriving when the list is empty or the
                // position is out of range below zero.
                if (StatusList == null || StatusList.isEmpty()) {
                    return;
                }

                if (position < 0) {
                    return;
                }
                // Only a non-empty name leads on to updating the follow-up and quick opportunity
                // sections.
                String selectedText = StatusList.get(position);
                if (selectedText == null || selectedText.isEmpty()) {
                    return;
                }
                // check is quick opportunity option visible
                onDispositionListChangeSetFollowUp(position, shownDispositionList);
            }

        });
        // PreviousStage records the status the contact already had, so
        // handleQuickOpportunityOnStatusChange can tell a real change from re-selecting the same
        // stage.
        if (contacts != null && contacts.getStatus() != null) {
            PreviousStage = contacts.getStatus();
            // ArrayAdapter.getPosition gives -1 when the saved status is not among the campaign's
            // names.
            int position = arrayAdapter.getPosition(contacts.getStatus());
            status.setSelection(position);
        }
        // Each tap opens a date picker starting at today's date.
        reschedule_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                showdateDialogBox(calendar);
            }
        });
        // The picker opens one hour after the current time; see showtimeDialogBox.
        reschedule_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();

                showtimeDialogBox(calendar);
            }
        });
        // Closes the screen without sending anything.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is posted unless the schedule fields and the quick opportunity closing
                // date pass validation.
                boolean isSuccess = verifyBeforeSubmit();
                if (isSuccess) {
                    onSubmitButtonClicked();
                }
            }
        });
        // Clears the shared auto-call flag on ShowContactsActivity before closing, so the auto
        // dialer does not continue to the next contact.
        btn_stop_autodial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop auto dailer
                ShowContactsActivity.IsAutoCallButtonClicked = false;
                activity.finish();
            }
        });
        // A rescheduled call is not part of the auto dial run, so the stop button is hidden for
        // it.
        if (IsRescheduledCall) {
            btn_stop_autodial.setVisibility(View.GONE);
        } else {
            btn_stop_autodial.setVisibility(View.VISIBLE);
        }

        // Manual toggling shows or hides the date and time fields; a follow-up disposition checks
        // the box and makes it not clickable, so it cannot be unchecked by tapping.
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

        // Shows a short toast with the new focus state each time the chip input gains or loses
        // focus.
        opportunity_chips.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                Toast.makeText(context, "Focus: " + b, Toast.LENGTH_SHORT).show();

            }
        });

        // Each change to the typed chip text refilters the suggestion strip.
        opportunity_chips.setOnChipsInputTextChangedListener(new ChipsInputLayout.OnChipsInputTextChangedListener() {
            @Override
            public void onChipsInputTextChanged(CharSequence newText) {
                handleOpportunitySuggestionBox(newText.toString());
            }
        });

    }

    /**
     * Copies the contact's details into the form. The number goes through ContactUiUtil for
     * display, and a null note becomes empty text. A saved reschedule is shown only when
     * IsReschedule is exactly 1.
     */
    public void showData() {
        if (contacts == null) {
            return;
        }
        mobilenumber.setText(ContactUiUtil.getUiPhoneNumberDisplayed(context, contacts.getPhoneNumber()));
        Name.setText(contacts.getName());
        City.setText(contacts.getCity());
        note.setText((contacts.getNoteText() == null) ? "" : contacts.getNoteText());

        // For a reschedule at 14:05, the time field shows 14:05 and the date field shows the day
        // in dd-MM-yyyy form.
        if (contacts.getIsReschedule() != null && contacts.getIsReschedule() == 1) {

            if (contacts.getRescheduleTime() != null) {
                try {
                    reschedule_time.setText("" + sdf_time.format(contacts.getRescheduleTime()));
                    reschedule_date.setText("" + sdf_date.format(contacts.getRescheduleTime()));
                } catch (Exception e) {
                    Timber.e("Exception in setting Reschedule in edit contact %s", e.getMessage());
                }
            }
        }

        // Tags are stored as one comma-separated string; for example "A,B" becomes two chips, A
        // and B. Any failure while adding chips is ignored, leaving the chips added so far.
        String tagList = contacts.getTagList();

        try {
            if (tagList != null && !tagList.isEmpty()) {
                String[] tag_split = tagList.split(",");
                if (tag_split != null && tag_split.length > 0) {
                    for (int i = 0; i < tag_split.length; i++) {
                        opportunity_chips.addSelectedChip(new CoolChip("" + tag_split[i]));
                    }

                }

            }
        } catch (Exception e) {

        }
    }


    /**
     * Keeps the schedule section in step with the chosen disposition and then updates the quick
     * opportunity section. The position must index the list built in logic(), and any exception,
     * such as an index out of range, is swallowed.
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

            // A FollowUp of exactly "Yes" makes scheduling mandatory: the box is checked and made
            // not clickable. Any other value, including null, frees it and hides the section.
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
            // Runs after the schedule handling, so the quick opportunity section is updated for
            // every valid selection.
            handleQuickOpportunityOnStatusChange(dispositionTemp);       // quick opportunity
        } catch (Exception e) {

        }
    }

    /**
     * Shows the date and time fields that verifyBeforeSubmit checks when the box is checked.
     */
    public void showScheduledView() {

        rescheduleview.setVisibility(View.VISIBLE);
    }

    public void hidecheduledView() {
        rescheduleview.setVisibility(View.GONE);
    }


    /**
     * Opens a date picker at the given calendar's date and writes the chosen day into
     * reschedule_date as dd-MM-yyyy. The picker's month is zero-based, like Calendar.MONTH, so it
     * is passed through and set back unchanged.
     */
    public void showdateDialogBox(Calendar calendar) {

        (datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // Starts from the current instant and overwrites only year, month and day; the
                // time part is not shown because only the date is formatted.
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DATE, dayOfMonth);

                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");

                reschedule_date.setText("" + sdf_temp.format(calendar.getTime()));
                // Both the set and cancel paths dismiss the dialog held in the field.
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))).setOnCancelListener(new DialogInterface.OnCancelListener() {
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
        // The picker is shown through the activity's framework fragment manager.
        datePickerDialog.show(activity.getFragmentManager(), "Date Picker");


    }

    /**
     * Opens a time picker one hour ahead of the given calendar and writes the chosen time into
     * reschedule_time as HH:mm. The calendar passed in is changed by the add.
     */
    public void showtimeDialogBox(Calendar calendar) {

        // At 14:30 the picker opens at 15:30; at 23:30 the calendar rolls to the next day and the
        // picker opens at 00:30, because only hour and minute are passed.
        calendar.add(Calendar.HOUR, 1);
        (timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                // The time is read from the dialog's selected time; the hour and minute arguments
                // are not used.
                int hour = view.getSelectedTime().getHour();
                int minute1 = view.getSelectedTime().getMinute();
                // The parts are zero padded and then parsed and formatted again as HH:mm; for hour
                // 7 and minute 5 the field shows 07:05. A parse failure leaves the field
                // unchanged.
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
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false)).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (timePickerDialog != null) {
                    timePickerDialog.dismiss();
                }
            }
        });

        timePickerDialog.setThemeDark(false);
        timePickerDialog.setTitle("Time Picker");
        timePickerDialog.show(activity.getFragmentManager(), "Time Picker");
    }

    /**
     * Returns true only when every visible requirement passes: when scheduling is checked, the
     * date must parse as dd-MM-yyyy and the time as HH:mm. When the quick opportunity section is
     * visible, its closing date must parse as dd-MMM-yyyy and be in the future. Each failure shows
     * a toast and returns false, and any unexpected exception also yields false.
     */
    public boolean verifyBeforeSubmit() {// if schedule call is opted then date and time should be selected
        boolean result = false;
        try {
            // With the box unchecked the date and time fields are not checked at all, yet
            // onSubmitButtonClicked still sends their text.
            if (isScheduledCheckedBox.isChecked()) {
                String reschedule_date_str = reschedule_date.getText().toString();
                Date temp = null;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    temp = sdf.parse(reschedule_date_str);
                } catch (Exception e) {

                }
                // A field that is still empty fails to parse, leaving temp null, so this also
                // catches an unselected date.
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
            // Visibility stands for whether the selected disposition converts to an opportunity;
            // see handleQuickOpportunityOnStatusChange.
            int visibilityQuickOpportunity = linearLayout_Quick_Opportunity_View.getVisibility();// for quick opportunity
            if (visibilityQuickOpportunity == View.VISIBLE) {
                String Qck_closingDate = Quick_Opportunity_Closing_Date.getText().toString();

                if (Qck_closingDate == null || Qck_closingDate.isEmpty()) {
                    Toast.makeText(context, "Please select opportunity closing date", Toast.LENGTH_SHORT).show();
                    isScheduledCheckedBox.requestFocus();
                    return false;
                }

                // The closing date text must match dd-MMM-yyyy, with a short month name, to parse.
                Date Qck_closingDate_dateObj = null;
                try {
                    Qck_closingDate_dateObj = new SimpleDateFormat("dd-MMM-yyyy").parse(Qck_closingDate);
                } catch (Exception e) {

                }

                if (Qck_closingDate_dateObj == null) {
                    Toast.makeText(context, "Please select opportunity closing date", Toast.LENGTH_SHORT).show();
                    isScheduledCheckedBox.requestFocus();
                    return false;
                }

                // The parsed date is midnight of that day, so choosing today fails against the
                // current time; only tomorrow or later passes.
                Date date = new Date();
                if (Qck_closingDate_dateObj.before(date)) {
                    Toast.makeText(context, "Please select future opportunity closing date", Toast.LENGTH_SHORT).show();
                    isScheduledCheckedBox.requestFocus();
                    return false;
                }
            }

            result = true;

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Builds the feedback request from the form and posts it to submitFeedback; the callback
     * closes the screen on success. It assumes verifyBeforeSubmit already passed and that the
     * static contact is set.
     */
    public void onSubmitButtonClicked() {
        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int responseCode, JSONObject json) {

                // Success needs both HTTP 200 and a ResponseCode field of "1" in the JSON; a
                // missing field becomes an empty string and falls to the failure toast.
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK: {
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {

                        }
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        switch (ResponseCode) {
                            case "1":
                                Toast.makeText(context, "Successfully Submitted", Toast.LENGTH_SHORT).show();
                                activity.finish();
                                break;
                            default:
                                // The toast shows the HTTP status, not the ResponseCode field, so
                                // a 200 with a failed ResponseCode reads as Failed :200.
                                Toast.makeText(context, "Failed :" + responseCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    break;
                    default:
                        Toast.makeText(context, "Failed :" + responseCode, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };

        // Stops when no status is selected, for example when the campaign has no dispositions.
        if (status.getSelectedItem() == null) {
            Toast.makeText(context, "Please select status", Toast.LENGTH_SHORT).show();
            return;
        }
        String newstatus = status.getSelectedItem().toString();
        String noteText = note.getText().toString();
        String nameTxt = Name.getText().toString();
        String cityTxt = City.getText().toString();
        RequestParams req = new RequestParams();
        // Contacts without a positive server id are sent by their unique id in the same ContactId
        // parameter.
        if (contacts.getId() <= 0) {
            req.add("ContactId", "" + contacts.getUniqueId());
        } else {
            req.add("ContactId", "" + contacts.getId());
        }
        req.add("Status", "" + newstatus);
        req.add("NoteText", "" + noteText);
        req.add("Name", "" + nameTxt);
        req.add("City", "" + cityTxt);

        // Selected chips are sent as a JSON array string built by JSONUtil.jsonify.
        List<String> TagList = ChipUtil.getSelectedChipListString(opportunity_chips);

        req.add("TagList", "" + JSONUtil.jsonify(TagList, false));

        // Sent as the text true or false; the date and time fields are sent in both cases,
        // possibly empty.
        boolean checked = isScheduledCheckedBox.isChecked();
        req.add("IsScheduled", "" + checked);
        String reschedule_date_str = reschedule_date.getText().toString();
        req.add("date", "" + reschedule_date_str);

        String reschedule_time_str = reschedule_time.getText().toString();
        req.add("hour", "" + reschedule_time_str);

        // The spinner holds names only, so the id is found by name; with no selection or no match
        // the concatenation sends the text null.
        Object selectedInteraction = InteractionSpinner.getSelectedItem();
        String InteractionSpinnerValue = selectedInteraction == null ? null : selectedInteraction.toString();
        String InteractionSpinnerValue1 = getSelectedInteractionId(InteractionSpinnerValue);
        req.add("InteractionId", "" + InteractionSpinnerValue1);

        // Closing date and product are added only when the quick opportunity section is visible,
        // matching what verifyBeforeSubmit checked.
        int visibilityQuickOpportunity = linearLayout_Quick_Opportunity_View.getVisibility();// for quick opportunity
        if (visibilityQuickOpportunity == View.VISIBLE) {
            String Qck_closingDate = Quick_Opportunity_Closing_Date.getText().toString();
            req.add("QuickOpportunityClosingDate", "" + Qck_closingDate);
            req.add("Product", "" + Product_ac_tv.getText().toString());
        }
        // The Screen parameter is sent as the fixed value 11111111.
        req.add("Screen", "11111111");

        requestGetLeadList.fetchDataFromServer(context, "android/associate/submitFeedback", "Processing...", req, true);
    }

    /**
     * Interaction types from the server, static so they are shared across instances and read by
     * getSelectedInteractionId on submit.
     */
    public static ArrayList<InteractionMaster> InteractionMasterList = null;

    /**
     * Requests the interaction master list and, when HTTP 200 comes with ResponseCode "1", parses
     * its List array and fills the spinner. Any other answer shows the failure toast and keeps the
     * previous static list.
     */
    public void fetchCustomInteractionList() {
        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int responseCode, JSONObject json) {

                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK: {
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {

                        }
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        switch (ResponseCode) {
                            case "1":
                                InteractionMasterList = (ArrayList<InteractionMaster>) JSONUtil.parseJsonArrayList("List", InteractionMaster.class, json.toString());
                                Timber.i("InteractionMasterList: ItemList %s", InteractionMasterList);
                                loadInteractionSpinner();
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + responseCode, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        // After any HTTP 200 reply the static list is at least empty, never null;
                        // other HTTP statuses leave it as it was.
                        if (InteractionMasterList == null) {
                            InteractionMasterList = new ArrayList<InteractionMaster>();
                        }
                    }
                    break;
                    default:
                        Toast.makeText(context, "Failed :" + responseCode, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };

        RequestParams req = new RequestParams();
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getInteractionMasterList", "Loading...", req, true);
    }

    /**
     * Kept in a field so the spinner's adapter is reachable after loadInteractionSpinner replaces
     * it.
     */
    ArrayAdapter<String> InteractionSpinnerArrayAdapter;

    /**
     * Fills the interaction spinner with the names from InteractionMasterList. Null entries are
     * skipped, so spinner positions can differ from list indexes, which is why submit matches by
     * name.
     */
    public void loadInteractionSpinner() {

        // A null or empty list returns early, leaving whatever adapter the spinner already had.
        if (InteractionMasterList == null) {
            return;
        }
        if (InteractionMasterList.isEmpty()) {
            return;
        }
        ArrayList<String> InteractionMasterStringList = new ArrayList<>();
        InteractionMasterStringList.clear();
        if (InteractionMasterList != null && !InteractionMasterList.isEmpty()) {
            for (int i = 0; i < InteractionMasterList.size(); i++) {
                InteractionMaster interactionMasterObj = InteractionMasterList.get(i);
                if (interactionMasterObj == null) {
                    continue;
                }
                InteractionMasterStringList.add(interactionMasterObj.getName());
            }
        }
        // A new adapter is set on each call, replacing any earlier one.
        InteractionSpinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row, InteractionMasterStringList);
        InteractionSpinner.setAdapter(InteractionSpinnerArrayAdapter);

    }

    /**
     * Finds the interaction id for a spinner name by scanning InteractionMasterList in order. The
     * first entry whose name equals the text wins, so duplicate names resolve to the earlier one.
     * Null or empty input, an empty list, or no match gives null.
     */
    public String getSelectedInteractionId(String InteractionName) {
        String result = null;
        try {
            if (InteractionName == null) {
                return result;
            }
            if (InteractionName.isEmpty()) {
                return result;
            }
            if (InteractionMasterList == null || InteractionMasterList.isEmpty()) {
                return result;
            }
            for (int i = 0; i < InteractionMasterList.size(); i++) {
                InteractionMaster interactionMaster = InteractionMasterList.get(i);
                if (interactionMaster == null) {
                    continue;
                }
                if (interactionMaster.getName() == null) {
                    continue;
                }
                if (interactionMaster.getName().equals(InteractionName)) {
                    result = interactionMaster.getInteractionId();
                    return result;
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Request code that lets onActivityResult recognise the speech result for the note.
     */
    private final int REQ_CODE_LastNote_STT = 200;

    /**
     * Starts the system speech recognizer in free-form mode using the device locale's language
     * tag. Its result comes back in onActivityResult; when no app handles the intent, a toast is
     * shown instead.
     */
    public void startSpeechRecognitionForLastNote() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");
        // Both the minimum input length and the closing silence are set to 5000 milliseconds.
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
                // Only a successful result with data is used; a cancelled recognition leaves the
                // note as it was.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String previous_text = note.getText().toString();
                    // The first recognised phrase is appended on a new line after any existing
                    // note text, or becomes the whole note when it was empty.
                    if (previous_text != null && !previous_text.isEmpty()) {
                        note.setText(previous_text + "\n" + result.get(0));
                    } else {
                        note.setText("" + result.get(0));
                    }
                    // Moves the cursor to the end so further typing follows the spoken text.
                    note.setSelection(note.getText().length());
                }
                break;
            }

        }
    }

    // for opportunity chips
    private static ArrayList<String> Opportunity_Suggestion_List = new ArrayList<String>();
    /**
     * Static so the static suggestion and chip-click helpers can reach the current view's adapter
     * and chip input; initLayout replaces both and onDestroyView clears them.
     */
    public static OpportunityListAdapter opportunityListAdapter;
    static ChipsInputLayout opportunity_chips;
    /**
     * The horizontal suggestion strip whose adapter onDestroyView compares with the static one to
     * decide ownership.
     */
    private RecyclerView Opportunity_Suggestion_recyclerView;
    LinearLayoutManager layoutManager;

    /**
     * Rebuilds the suggestion list shown under the chip input from the contact's opportunity
     * suggestions. Chips already selected are dropped, and the rest are kept when they contain the
     * typed text, ignoring case. The finally block always sets the box's visibility from the final
     * list size and notifies the adapter, even after an exception.
     */
    public static void handleOpportunitySuggestionBox(String text) {

        try {
            // The list the adapter was given in initLayout is refilled in place, so the same list
            // is cleared first to drop stale matches.
            Opportunity_Suggestion_List.clear();    // clear old suggestion list
            // Empty text hides the box and shows no suggestions; the finally block then repeats
            // the hide.
            if (text == null || text.isEmpty()) {
                SuggestionBoxView.setVisibility(View.GONE);
                opportunityListAdapter.notifyDataSetChanged();
                return;
            }
            SuggestionBoxView.setVisibility(View.VISIBLE);
            List<String> selectedChipsStrList = ChipUtil.getSelectedChipListString(opportunity_chips);     // selected chip list string
            Timber.i("selectedChipsStrList %s", selectedChipsStrList);
            List<String> opportunitySuggestionList = new ArrayList<String>();
            // Copies the contact's suggestions into a local list so the removal below does not
            // change the contact's data.
            if (contacts != null && contacts.getOpportunitySuggestionList() != null) {
                opportunitySuggestionList.addAll(contacts.getOpportunitySuggestionList());
            }
            Timber.i("opportunitySuggestionList: %s", opportunitySuggestionList);
            // removeAll drops every copy of each selected chip name; with suggestions Loan, Home
            // Loan and Card, a selected Card chip and typed lo, the result is Loan and Home Loan.
            opportunitySuggestionList.removeAll(selectedChipsStrList);   // removing already selected list
            for (int i = 0; i < opportunitySuggestionList.size(); i++) {
                String oportunityTemp = opportunitySuggestionList.get(i);
                if (oportunityTemp == null || oportunityTemp.isEmpty()) {
                    continue;
                }
                // check if name contain the text string
                if (!oportunityTemp.toLowerCase().contains(text.toLowerCase())) {
                    continue;
                }

                Opportunity_Suggestion_List.add(oportunityTemp);
            }
            Timber.i("Opportunity_Suggestion_List: %s", Opportunity_Suggestion_List);
        } catch (Exception e) {
            Timber.e(" Exception %s", e.getMessage());
        } finally {
            // An empty result hides the box; a non-empty one shows it.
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
     * Adds the tapped suggestion chip's text as a selected opportunity chip, then clears the
     * suggestions so the chosen one is not offered again. A chip with null text is ignored.
     */
    public static void OpportunityChipClicked(Chip Label) {
        Log.d("ChipItemClicked", "" + Label.getText());
        if (Label.getText() == null) {
            return;
        }
        if (Label.getText() == null) {
            return;
        }
        opportunity_chips.addSelectedChip(new CoolChip(Label.getText().toString()));
        handleOpportunitySuggestionBox("");
    }

    /**
     * Hides the mobile number, name and city inputs and makes the tag row invisible, so it still
     * takes up its space. Returns a JSON status string with a ResponseCode and ResponseMessage, 1
     * and Successful when every view was found; onCreateView ignores the return value.
     */
    public String hideNonEventField(View rootView) {
        String responseJson;
        int ResponseCode = 0;
        String ResponseMessage = "";
        // Element zero of the stack trace is this method itself, so its name is used in the log
        // lines.
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        try {
            TextInputLayout MobileNumberView = (TextInputLayout) rootView.findViewById(R.id.MobileNumberView);
            MobileNumberView.setVisibility(View.GONE);
            TextInputLayout NameView = (TextInputLayout) rootView.findViewById(R.id.NameView);
            NameView.setVisibility(View.GONE);
            TextInputLayout CityView = (TextInputLayout) rootView.findViewById(R.id.CityView);
            CityView.setVisibility(View.GONE);
            LinearLayout contactTagView = (LinearLayout) rootView.findViewById(R.id.ContactTagView);
            contactTagView.setVisibility(View.INVISIBLE);
            // Set only after every view is handled, so an exception can only reach the catch with
            // ResponseCode 0 and an empty message, logged as an error.
            ResponseCode = 1;
            ResponseMessage = "Successful";

        } catch (Exception e) {
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, e.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, e.getMessage());

            // On failure a non-cancelable error dialog titled with the message and code, which
            // reads " (0)", is shown.
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(ResponseMessage + " (" + ResponseCode + ")");
            pDialog.setCancelable(false);
            pDialog.show();
        } finally {
            // The finally block builds the returned JSON on both paths, so the method always
            // returns a status string.
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }

    //__________________________________Quick opportunity_________________________________
    AutoCompleteTextView Product_ac_tv;
    /**
     * Quick opportunity views found in setupQuickOpportunity; their visibility decides what
     * verifyBeforeSubmit checks and what submit sends.
     */
    TextInputEditText Quick_Opportunity_Closing_Date;
    LinearLayout linearLayout_Quick_Opportunity_View;

    /**
     * Requests the Opportunity_Product pick list and then fills the product field. The callback
     * stores the JSON text whenever a body arrives, whatever the HTTP status, and always calls
     * initProductType.
     */
    public void fetchPickList() {
        GenericRequest requestGetLeadList = new GenericRequest() {

            @Override
            public void updateUResponse(int responseCode, JSONObject json) {
                Timber.i("jsonResponse :%s", json);
                // A null body keeps the previous static pick list text, which may come from an
                // earlier instance or still be null.
                if (json != null) {
                    PickListJsonData = json.toString();
                }
                initProductType();
            }
        };

        RequestParams req = new RequestParams();
        // Asks the server only for the values of the Opportunity_Product field.
        req.put("PickListByFieldName", "Opportunity_Product");
        requestGetLeadList.fetchDataFromServer(context, "android/associate/picklist/getPickList", "Loading...", req, true);
    }

    /**
     * Fills the product field from the stored pick list text through PickListService and
     * preselects the first item when the list is not empty. Product_ac_tv must already be found by
     * setupQuickOpportunity.
     */
    public void initProductType() {

        ArrayList<String> ItemList = PickListService.getPickList(PickListJsonData, "Opportunity_Product");     // product type Pick list data
        // fetch product type
        ArrayAdapter<String> ProductTypeArrayAdapter = new AlwaysShowAllAdapter<>(context,
                R.layout.spinner_row, ItemList);
        Product_ac_tv.setAdapter(ProductTypeArrayAdapter);
        // A threshold of 1000 typed characters means the list is not opened by normal typing.
        Product_ac_tv.setThreshold(1000);
        if (ItemList != null && !ItemList.isEmpty()) {
            // The false argument sets the text without running the adapter's filter.
            Product_ac_tv.setText(ItemList.get(0), false);
        }


    }

    /**
     * Finds the quick opportunity section, starts it hidden until a disposition asks for it, and
     * makes the closing date field open a date picker from DateTimePickerUtil. Returns the same
     * JSON status string pattern as hideNonEventField, and onCreateView ignores it.
     */
    public String setupQuickOpportunity(View rootView) {
        String responseJson;
        int ResponseCode = 0;
        String ResponseMessage = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        try {
            linearLayout_Quick_Opportunity_View = (LinearLayout) rootView.findViewById(R.id.Quick_Opportunity_View);
            Quick_Opportunity_Closing_Date = (TextInputEditText) rootView.findViewById(R.id.Quick_Opportunity_Closing_Date);
            // Hidden until handleQuickOpportunityOnStatusChange shows it, so a form with no
            // converting disposition skips the closing date check.
            linearLayout_Quick_Opportunity_View.setVisibility(View.GONE);
            Product_ac_tv = (AutoCompleteTextView) rootView.findViewById(R.id.Product_ac_tv);
            Quick_Opportunity_Closing_Date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar calendar = Calendar.getInstance();
                    DateTimePickerUtil.showDateDialogBox(activity, Quick_Opportunity_Closing_Date, calendar);
                }
            });
            // Reached only when every lookup and listener setup succeeded; a failure leaves code 0
            // and an empty message.
            ResponseCode = 1;
            ResponseMessage = "Successful";

        } catch (Exception e) {
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, e.getMessage());
            else
                Timber.i("Error in %s :%s ", methodname, e.getMessage());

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
     * Static, so the pick list text fetched by one instance is reused by later ones until a new
     * reply replaces it.
     */
    private static String PickListJsonData = null;
    /**
     * The contact's status when the form opened, set in logic() and compared with each new
     * selection.
     */
    private static String PreviousStage = null;

    /**
     * Shows the quick opportunity section when the newly selected disposition has
     * ConvertToOpportunity "Yes" and differs from the contact's previous status, and hides it
     * otherwise. Every branch ends by throwing so the catch and finally run, and the returned JSON
     * carries code 1 on the normal paths and -1 for a null disposition.
     */
    public String handleQuickOpportunityOnStatusChange(Disposition selectedDisposition) {
        String responseJson;
        int ResponseCode = 0;
        String ResponseMessage = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        try {
            if (selectedDisposition != null) {
                String newStage = selectedDisposition.getName();            // new stage
                // Re-selecting the contact's existing stage never asks for a new opportunity; for
                // example, when the contact's saved status is selected again the section stays
                // hidden.
                if (PreviousStage != null && newStage != null && PreviousStage.equals(newStage)) {   // if current closing stage is equals to the previous stage
                    linearLayout_Quick_Opportunity_View.setVisibility(View.GONE);       // hide
                    ResponseMessage = "Successful";
                    ResponseCode = 1;
                    // The throw here only jumps to the shared catch and finally; with code 1 the
                    // catch logs nothing.
                    throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
                }
                String convertToOpportunity = selectedDisposition.getConvertToOpportunity();
                if (convertToOpportunity != null && convertToOpportunity.equals("Yes")) {
                    linearLayout_Quick_Opportunity_View.setVisibility(View.VISIBLE);       // show
                } else {
                    linearLayout_Quick_Opportunity_View.setVisibility(View.GONE);       // hide
                }
                ResponseMessage = "Successful";
                ResponseCode = 1;
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            // A null disposition is reported with code -1 and logged at info level.
            ResponseCode = -1;
            ResponseMessage = "selected disposition is null";
            throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
        } catch (Exception e) {
            // Code 0 means an exception before any branch finished, such as a missing view, and is
            // logged as an error; code 1 is the normal end and is not logged here.
            if (ResponseCode == 0)
                Timber.e("Error in %s :%s ", methodname, e.getMessage());
            else if (ResponseCode != 1)
                Timber.i("Error in %s :%s ", methodname, e.getMessage());
        } finally {
            // The status JSON is built in finally, so the method returns it on every path.
            Gson mgson = JSONUtil.getGson(false);
            JsonObject JsonObj = new JsonObject();
            JsonObj.addProperty("ResponseCode", ResponseCode);
            JsonObj.addProperty("ResponseMessage", ResponseMessage);
            responseJson = mgson.toJson(JsonObj);
            Timber.i("%s Status:%s", methodname, responseJson);
        }
        return responseJson;
    }
    //____________________________________________end of Quick opportunity ____________________


}
