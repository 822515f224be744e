/*
 * Shows the event form for one contact, records the call outcome and posts it to the server.
 * onCreateView binds the views, hides the contact-detail fields and sends three requests: the
 * interaction list, the contact itself and the product picklist. When the contact reply parses,
 * showContactObj stores it in the static contacts field and runs logic(), which wires listeners
 * and fills the status spinner from the selected campaign's dispositions, then showData(), which
 * fills the fields. Picking a status switches the reschedule section and the quick-opportunity
 * panel. Submit validates through verifyBeforeSubmit and posts the form. Static fields hold the
 * chip view, suggestion list and adapter so the static suggestion methods can reach them.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.brarevik.dialerfilter.Security.SessionChecker;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.PickListService;
import com.brarevik.dialerfilter.ui.ContactUiUtil;
import com.brarevik.dialerfilter.ui.ListAdapter.AlwaysShowAllAdapter;
import com.brarevik.dialerfilter.ui.ShowContacts.ShowContactsActivity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fields mix per-view widgets, rebound on each onCreateView, with static state that every instance
 * of the fragment shares and that outlives any one view.
 */
public class EventFragment extends Fragment {
    Button btn_submit, btn_cancel, btn_stop_autodial;
    AppCompatSpinner InteractionSpinner,status;

    ArrayAdapter<String> InteractionSpinnerArrayAdapter;
    CheckBox isScheduledCheckedBox;
    TextInputEditText Quick_Opportunity_Closing_Date,mobilenumber, reschedule_date, reschedule_time, note, Name, City;

    private Context context;
    private Activity activity;
    View rescheduleview;
    /**
     * Status names shown in the spinner, cleared and refilled by logic(). Index i here names the
     * same disposition as index i in the list logic() passes to the selection listener.
     */
    public static ArrayList<String>   StatusList = new ArrayList<>();
    AutoCompleteTextView Product_ac_tv;
    /**
     * Static so handleOpportunitySuggestionBox and OpportunityChipClicked, both static, can read
     * and add chips. initLayout reassigns it to the newest view.
     */
    static ChipsInputLayout opportunity_chips;
    private RecyclerView Opportunity_Suggestion_recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Sent as the request parameter in fetchContactObj and checked in logic(). It must hold a
     * value before onCreateView runs, because the contact fetch starts there.
     */
    public static String ContactUUID;
    LinearLayout linearLayout_Quick_Opportunity_View;
    /**
     * When true, logic() hides the stop-autodial button; otherwise it shows it.
     */
    public static boolean IsRescheduledCall = false;
    /**
     * Null until the first successful getContact reply and replaced on every later one. logic()
     * and the submit handler that logic() wires read it without a null check, so they rely on
     * showContactObj having stored it first.
     */
    private static Contacts contacts;
    /**
     * Built in initLayout over Opportunity_Suggestion_List and notified by
     * handleOpportunitySuggestionBox after each refilter.
     */
    public static OpportunityListAdapter opportunityListAdapter;
    /**
     * Shared backing list of the suggestion adapter. It is only cleared and refilled in place,
     * never reassigned, so the adapter's reference stays valid.
     */
    private static ArrayList<String> Opportunity_Suggestion_List = new ArrayList<>();
    static LinearLayout SuggestionBoxView;
    /**
     * Null until a 200 reply to getInteractionMasterList arrives, and set to an empty list after
     * any 200 reply that fails to fill it, so later reads see null only before that first reply.
     */
    public static ArrayList<InteractionMaster> InteractionMasterList = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Raw JSON of the last picklist reply. A reply with null JSON leaves the previous value, which
     * initProductType then reads.
     */
    private static String PickListJsonData = null;
    /**
     * Tag suggestions from the last successful getInteractionMasterList response. Null until one
     * arrives.
     */
    private static List<String> OpportunityTagSuggestions = null;
    /**
     * Contact status captured in logic() before the spinner is set.
     * handleQuickOpportunityOnStatusChange compares each selected disposition name with it and
     * keeps the opportunity panel hidden when they match.
     */
    private static String PreviousStage = null;
    /**
     * Pattern for the reschedule date: two-digit day, two-digit month number, four-digit year.
     * verifyBeforeSubmit parses with the same pattern, so text written with it passes validation.
     */
    SimpleDateFormat sdf_date = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * 24-hour time with zero padding, for example 14:05. It matches the pattern verifyBeforeSubmit
     * parses.
     */
    SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
    /**
     * Kept in fields so the pick callback and the cancel listener, both built before the
     * assignment finishes, can reach the dialog and dismiss it.
     */
    DatePickerDialog datePickerDialog = null;
    TimePickerDialog timePickerDialog = null;

    public EventFragment() {
    }

    /**
     * Caches the context and activity once. The request callbacks and listeners use them later
     * instead of calling getContext() again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
    }

    /**
     * Order matters. initLayout creates the suggestion adapter and views that the static helpers
     * use, and setupQuickOpportunity binds the product field before fetchPickList's reply can
     * reach initProductType. Contact-dependent wiring waits for the getContact reply handled in
     * showContactObj.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contactinfo, viewGroup, false);
        initLayout(rootView);
        setupQuickOpportunity(rootView);
        hideNonEventField(rootView);
        fetchCustomInteractionList();
        fetchContactObj(true);
        fetchPickList();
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

    /**
     * Each call while the fragment is visible fetches the contact again. The reply re-runs logic()
     * and showData(), which set the listeners anew and add only tags not already shown as chips.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisible()) {
            fetchContactObj(true);
            if (!isVisibleToUser) {
                Timber.i("Fragment setUserVisibleHint...");
                Log.d("MyFragment", "Not visible anymore.  Stopping audio.");
            }
        }
    }

    /**
     * Binds the views and sets up a horizontal suggestion list. It must run before any call to the
     * static suggestion methods, since they use the adapter and SuggestionBoxView assigned here.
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
        SuggestionBoxView = rootView.findViewById(R.id.SuggestionBoxView);
        Opportunity_Suggestion_recyclerView = rootView.findViewById(R.id.list_chips_suggestion);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        Opportunity_Suggestion_recyclerView.setLayoutManager(layoutManager);
        opportunityListAdapter = new OpportunityListAdapter(context, activity, Opportunity_Suggestion_List);
        Opportunity_Suggestion_recyclerView.setAdapter(opportunityListAdapter);
        Opportunity_Suggestion_recyclerView.setItemAnimator(new DefaultItemAnimator());
        // An empty filter text clears the suggestion list and hides the box, so the form opens
        // with no suggestions shown.
        handleOpportunitySuggestionBox("");

        // The reschedule section stays hidden until a follow-up status or the checkbox opens it.
        rescheduleview.setVisibility(View.GONE);
        TextView tvViewLastNote=rootView.findViewById(R.id.tvViewLastNote);
        tvViewLastNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notes sheet for the static ContactUUID, read at the moment of the
                // click.
                new NotesBottomSheet(context,EventFragment.ContactUUID).show();
            }
        });

    }

    /**
     * Runs from showContactObj each time a contact reply parses. It checks the contact id and
     * campaign, logs an analytics event, and fills the status spinner. It also wires the note,
     * date, time, button, checkbox and chip listeners.
     */
    public void logic() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // A missing contact id shows a toast and finishes the host activity.
        if (ContactUUID == null || ContactUUID.isEmpty()) {
            Toast.makeText(context, "Invalid contact", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        // The disposition list comes from UserLocalData.SelectedCampaign, so without a campaign
        // there is nothing to fill and the activity is finished.
        if (UserLocalData.SelectedCampaign == null) {
            Toast.makeText(context, "Invalid campaign", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        // The "" + prefix turns each value into text, so a null name or number is sent as the word
        // null.
        Bundle bundle = new Bundle();
        bundle.putString("ContactId", "" + contacts.getId());
        bundle.putString("ContactName", "" + contacts.getName());
        bundle.putString("ContactNumber", "" + contacts.getPhoneNumber());
        mFirebaseAnalytics.logEvent("ObdCallInitiated", bundle);

        // Tapping the right-hand drawable of the note field starts speech input
        note.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right drawable (order is left, top,
                    // right, bottom). A lift at or beyond the right edge minus its width counts as
                    // a tap on it. With right 1000 and a 60-wide icon, x from 940 up qualifies.
                    if (event.getRawX() >= (note.getRight() - note.getCompoundDrawables()[2].getBounds().width())) {
                        startSpeechRecognitionForLastNote();
                        return true;
                    }
                }
                return false;
            }
        });
        // Null dispositions are skipped in both lists together, so names and objects keep matching
        // indexes. For [A, null, B] both lists become [A, B], and spinner position 1 means B.
        ArrayList<String> dispositionCodeList = new ArrayList<>();
        ArrayList<Disposition> shownDispositionList = new ArrayList<>();
        List<Disposition> dispositionList = UserLocalData.SelectedCampaign.getDispositionList();
        if (dispositionList != null) {
            for (Disposition disposition : dispositionList) {
                if (disposition != null) {
                    dispositionCodeList.add(disposition.getName());
                    shownDispositionList.add(disposition);
                }
            }
        }
        // StatusList is static and shared, so it is emptied before refilling; otherwise each new
        // contact reply would append the names again.
        StatusList.clear();
        for (int i = 0; i < dispositionCodeList.size(); i++) {
            StatusList.add(dispositionCodeList.get(i));
        }

        //Status spinner
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_row, StatusList);
        // The adapter wraps StatusList itself, so the spinner rows are the names copied in just
        // above.
        status.setAdapter(arrayAdapter);
        // Android spinners also fire onItemSelected for the first selection after layout, so the
        // follow-up and opportunity state are applied for the starting status too, not only on
        // user changes.
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                             @Override
                                             public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                 if (StatusList == null || StatusList.isEmpty()) {
                                                     return;
                                                 }

                                                 if (position < 0) {
                                                     return;
                                                 }

                                                 String selectedText = StatusList.get(position);
                                                 if (selectedText == null || selectedText.isEmpty()) {
                                                     return;
                                                 }
                                                 // The spinner position is used directly as the index
                                                 // into the non-null dispositions shown in the spinner.
                                                 onDispositionListChangeSetFollowUp(position, shownDispositionList);

                                             }

                                             public void onNothingSelected(AdapterView<?> parent) {

                                             }
                                         }

        );

        // Captured before setSelection so that the starting status matches PreviousStage and
        // handleQuickOpportunityOnStatusChange keeps the opportunity panel hidden for it.
        PreviousStage=contacts.getStatus();
        if (contacts.getStatus() != null) {
            // getPosition finds the first spinner name equal to the stored status, so the spinner
            // opens on the contact's current status.
            int index = arrayAdapter.getPosition(contacts.getStatus());
            status.setSelection(index);
        }
        // The picker opens at today's date each time, not at the date already in the field.
        reschedule_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendarTemp = Calendar.getInstance();
                showdateDialogBox(calendarTemp);
            }
        });
        // showtimeDialogBox moves the given calendar one hour ahead, so the picker opens an hour
        // from now.
        reschedule_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendarTemp = Calendar.getInstance();
                showtimeDialogBox(calendarTemp);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The form is posted only when every check in verifyBeforeSubmit passes; a failed check
        // has already shown its own toast.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyBeforeSubmit()) onSubmitButtonClicked();

            }
        });

        // Clears the static autodial flag on ShowContactsActivity before closing the screen.
        btn_stop_autodial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowContactsActivity.IsAutoCallButtonClicked = false;
                activity.finish();
            }
        });
        // Only calls marked as rescheduled hide the stop-autodial button.
        if (IsRescheduledCall) {
            btn_stop_autodial.setVisibility(View.GONE);
        } else {
            btn_stop_autodial.setVisibility(View.VISIBLE);
        }

        // For follow-up dispositions, onDispositionListChangeSetFollowUp checks this box and makes
        // it unclickable, so this listener mainly serves statuses that leave it free.
        isScheduledCheckedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showScheduledView();
                } else {
                    hideScheduledView();
                }
            }
        });

        // Shows a toast with the new focus state on every focus change of the chip input.
        opportunity_chips.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Toast.makeText(context, "Focus: " + hasFocus, Toast.LENGTH_SHORT).show();
            }
        });

        // Every edit of the chip input text refilters the suggestions against the current typed
        // text.
        opportunity_chips.setOnChipsInputTextChangedListener(new ChipsInputLayout.OnChipsInputTextChangedListener() {
            @Override
            public void onChipsInputTextChanged(CharSequence text) {
                handleOpportunitySuggestionBox(text.toString());
            }
        });

    }

    /**
     * Copies the stored contact into the form. The phone number is formatted through
     * ContactUiUtil, and a null note becomes empty text. It returns at once while no contact is
     * loaded.
     */
    public void showData() {
        if (contacts == null) return;
        mobilenumber.setText(ContactUiUtil.getUiPhoneNumberDisplayed(context, contacts.getPhoneNumber()));
        Name.setText(contacts.getName());
        City.setText(contacts.getCity());
        note.setText(contacts.getNoteText() == null ? "" : contacts.getNoteText());
        // The reschedule fields are filled only when IsReschedule is exactly 1 and a time exists.
        // Both use the same patterns verifyBeforeSubmit parses, so a stored schedule validates as
        // is.
        if (contacts.getIsReschedule() != null && contacts.getIsReschedule() == 1 && contacts.getRescheduleTime() != null) {
            try {
                reschedule_time.setText("" + sdf_time.format(contacts.getRescheduleTime()));
                reschedule_date.setText("" + sdf_date.format(contacts.getRescheduleTime()));
            } catch (Exception ex) {
                Timber.e("Exception in setting Reschedule in edit contact %s", ex.getMessage());
            }
        }

        // Tags come as one comma-separated string. Tags already shown as chips are skipped, so a
        // repeat showData after a refetch adds nothing twice. With "a,b" and chip a present, only
        // b is added. Errors here are swallowed, so a bad tag string leaves the chips as they
        // were.
        String tagList = contacts.getTagList();
        try {
            if (tagList != null && !tagList.isEmpty()) {
                String[] tag_split = tagList.split(",");
                if (tag_split != null && tag_split.length > 0) {
                    List<String> selectedTags = ChipUtil.getSelectedChipListString(opportunity_chips);
                    for (int i = 0; i < tag_split.length; i++) {
                        if (selectedTags != null && selectedTags.contains(tag_split[i])) continue;
                        opportunity_chips.addSelectedChip(new CoolChip("" + tag_split[i]));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Drives the reschedule section from the chosen disposition. FollowUp "Yes" ticks the
     * checkbox, locks it and shows the section; any other value unticks it, unlocks it and hides
     * the section. It then updates the opportunity panel, and any exception, such as an index past
     * the list, is swallowed.
     */
    public void onDispositionListChangeSetFollowUp(int position, List<Disposition> dispositionList) {
        try {
            if (dispositionList == null || dispositionList.isEmpty()) {
                return;
            }
            if (position < 0) {
                return;
            }
            // The position indexes the non-null dispositions that logic() built in the same order
            // as the spinner names.
            Disposition dispositionTemp = dispositionList.get(position);
            Timber.i("Selected Status: %s", dispositionTemp);
            if (dispositionTemp.getFollowUp() != null && dispositionTemp.getFollowUp().equals("Yes")) {
                isScheduledCheckedBox.setChecked(true);
                isScheduledCheckedBox.setClickable(false);
                showScheduledView();
            } else {
                isScheduledCheckedBox.setChecked(false);
                isScheduledCheckedBox.setClickable(true);
                hideScheduledView();
            }

            Timber.i("position %s dispositionTemp: %s", position, dispositionTemp);
            handleQuickOpportunityOnStatusChange(dispositionTemp);
        } catch (Exception ex) {

        }
    }

    public void showScheduledView() {
        rescheduleview.setVisibility(View.VISIBLE);
    }

    public void hideScheduledView() {
        rescheduleview.setVisibility(View.GONE);
    }

    public void showdateDialogBox(Calendar calendarTemp) {
        (datePickerDialog = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            // The picker's month is zero-based like Calendar's, so the values go in unchanged.
            // Month index 2 and day 5 format to text starting 05-03.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
            reschedule_date.setText("" + sdf_temp.format(calendar.getTime()));
            if (datePickerDialog != null) datePickerDialog.dismiss();
        }, calendarTemp.get(Calendar.YEAR), // Initial year selection
                calendarTemp.get(Calendar.MONTH), // Initial month selection
                calendarTemp.get(Calendar.DAY_OF_MONTH))) // Inital day selection


                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (datePickerDialog != null) datePickerDialog.dismiss();
                    }
                });
        // Light theme, month view first, and a title, then shown through the activity's fragment
        // manager.
        datePickerDialog.setThemeDark(false); //Show  light theme
        datePickerDialog.showYearPickerFirst(false); //Show year after month
        datePickerDialog.setTitle("Date Picker");  // Title
        datePickerDialog.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Adding one hour to the calendar passed in sets the starting time. Near midnight it rolls
     * into the next day, but only hour and minute are read. The false argument is the 24-hour
     * flag, so the picker shows 12-hour time while the field stores 24-hour text.
     */
    public void showtimeDialogBox(Calendar calendarTemp) {
        calendarTemp.add(Calendar.HOUR, 1);
        (timePickerDialog = TimePickerDialog.newInstance((view, hourofDay, minute, seconds) -> {
            // The time is read from the picker view rather than the callback arguments and
            // zero-padded, so 9 and 5 become 09:05. The parse and format round trip returns the
            // same text.
            int hour = view.getSelectedTime().getHour();
            int minutes = view.getSelectedTime().getMinute();
            String StrTime = String.format("%02d", hour) + ":" + String.format("%02d", minutes);
            SimpleDateFormat sdftemp = new SimpleDateFormat("HH:mm");
            try {
                Date tempdate = sdftemp.parse(StrTime);
                reschedule_time.setText("" + sdftemp.format(tempdate));
            } catch (Exception ignored) {
            }
            if (timePickerDialog != null) timePickerDialog.dismiss();
        }, calendarTemp.get(Calendar.HOUR_OF_DAY),
                calendarTemp.get(Calendar.MINUTE),
                false))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (timePickerDialog != null) timePickerDialog.dismiss();
                    }
                });
        timePickerDialog.setThemeDark(false); //Show light theme
        timePickerDialog.setTitle("Time Picker");  // Title
        timePickerDialog.show(activity.getFragmentManager(), "Time Picker");

    }

    /**
     * Runs the checks in order and stops at the first failure with a toast and false. Any
     * unexpected exception also yields false, since result becomes true only after every check
     * passes.
     */
    public boolean verifyBeforeSubmit() {
        boolean result = false;
        try {
            //Checking RescheduleDialogBox...
            if (isScheduledCheckedBox.isChecked()) {
                String reschedule_date_str = reschedule_date.getText().toString();
                Date temp = null;

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    // Empty or malformed text makes parse throw; the catch leaves temp null, which
                    // triggers the "select date" toast below.
                    temp = sdf.parse(reschedule_date_str);
                } catch (Exception ignored) {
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
                } catch (Exception ignored) {
                }
                if (temp_2 == null) {
                    Toast.makeText(context, "Please select time", Toast.LENGTH_SHORT).show();
                    reschedule_time.requestFocus();
                    return false;
                }

            }
            // The quick-opportunity fields are checked only while their panel is visible, which
            // handleQuickOpportunityOnStatusChange decides from the disposition.
            int visibilityQuickOpportunity = linearLayout_Quick_Opportunity_View.getVisibility();
            if (visibilityQuickOpportunity == View.VISIBLE) {

                String Qck_closingDate = Quick_Opportunity_Closing_Date.getText().toString();
                if (Qck_closingDate == null || Qck_closingDate.isEmpty()) {
                    Toast.makeText(context, "Please select opportunity closing date", Toast.LENGTH_SHORT).show();
                    isScheduledCheckedBox.requestFocus();
                    return false;
                }
                Date Qck_closingDate_dateObj = null;
                try {
                    // This pattern expects a month name abbreviation in the default locale, unlike
                    // the numeric month of the reschedule date, so the closing-date text must be
                    // in that form to parse.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                    Qck_closingDate_dateObj = sdf.parse(Qck_closingDate);
                } catch (Exception ignored) {

                }
                if (Qck_closingDate_dateObj == null) {
                    Toast.makeText(context, "Please select opportunity closing date", Toast.LENGTH_SHORT).show();
                    isScheduledCheckedBox.requestFocus();
                    return false;
                }
                Date Currentdate_Qck = new Date();
                // A parsed date falls at midnight, which is already past, so today's date is
                // rejected along with earlier ones; the earliest accepted closing date is
                // tomorrow.
                if (Qck_closingDate_dateObj.before(Currentdate_Qck)) {
                    Toast.makeText(context, "Please select future opportunity closing date", Toast.LENGTH_SHORT).show();
                    isScheduledCheckedBox.requestFocus();
                    return false;
                }


            }

            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Builds the form parameters and posts them to submitFeedback. The reply toasts success only
     * for HTTP 200 with ResponseCode "1", compared as text; anything else toasts the server
     * message or the HTTP status.
     */
    public void onSubmitButtonClicked() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {

                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        String ResponseMessage = null;

                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception ignored) {
                        }
                        try {
                            ResponseMessage = json.getString("ResponseMessage");
                        } catch (Exception ignored) {
                        }
                        if (ResponseCode == null) ResponseCode = "";
                        switch (ResponseCode) {
                            case "1":
                                Toast.makeText(context, "Successfully Updated", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(context, "Failed : " + ResponseMessage, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        String newstatus = status.getSelectedItem() == null ? "" : status.getSelectedItem().toString();
        String noteText = note.getText().toString();
        String nameTxt = Name.getText().toString();
        String cityTxt = City.getText().toString();
        RequestParams req;
        req = new RequestParams();

        // A contact without a positive server id is sent by its unique id instead.
        if (contacts.getId() <= 0) {
            req.add("ContactId", "" + contacts.getUniqueId());
        } else {
            req.add("ContactId", "" + contacts.getId());
        }
        req.add("Status", "" + newstatus);
        req.add("NoteText", "" + noteText);
        req.add("Name", "" + nameTxt);
        req.add("City", "" + cityTxt);

        List<String> TagList = ChipUtil.getSelectedChipListString(opportunity_chips);
        // Selected chip labels are sent as one JSON-encoded string, made by JSONUtil.jsonify.
        req.add("TagList", "" + JSONUtil.jsonify(TagList, false));

        boolean checked = isScheduledCheckedBox.isChecked();
        // Sent as the text true or false. The date and time fields go with it as typed, whether
        // the box is ticked or not.
        req.add("IsScheduled", "" + checked);
        String reschedule_date_str = reschedule_date.getText().toString();
        req.add("date", "" + reschedule_date_str);
        String reschedule_time_str = reschedule_time.getText().toString();
        req.add("hour", "" + reschedule_time_str);
        Object selectedInteraction = InteractionSpinner.getSelectedItem();
        String InteractionSpinnerValue = selectedInteraction == null ? null : selectedInteraction.toString();
        // The spinner shows interaction names, so the selected name is mapped back to its id. No
        // match gives null, which the "" + below sends as the word null.
        String InteractionSpinnerValue1 = getSelectedInteractionId(InteractionSpinnerValue);
        req.add("InteractionId", "" + InteractionSpinnerValue1);
        // Closing date and product go only while the opportunity panel is visible, the same rule
        // verifyBeforeSubmit uses.
        int visibilityQuickOpportunity = linearLayout_Quick_Opportunity_View.getVisibility();
        if (visibilityQuickOpportunity == View.VISIBLE) {
            String Qck_closingDate = Quick_Opportunity_Closing_Date.getText().toString();
            req.add("QuickOpportunityClosingDate", "" + Qck_closingDate);
            req.add("Product", "" + Product_ac_tv.getText().toString());
        }

        Timber.i("EditContact Submit Data : %s", req);
        // Added after the log line, so the logged parameters leave out Screen.
        req.add("Screen", "11111111");
        // The last argument, like showLoading in fetchContactObj, asks the request to show its
        // loading message.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/submitFeedback", "Processing...", req, true);
    }

    /**
     * Loads the interaction types and tag suggestions. On HTTP 200 with ResponseCode 1 it fills
     * InteractionMasterList from "List" and the suggestions from "TagList", then rebuilds the
     * spinner. Other ResponseCodes toast the HTTP status, which is 200 on that path.
     */
    public void fetchCustomInteractionList() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception ignored) {
                        }
                        if (ResponseCode == null) ResponseCode = "";
                        switch (ResponseCode) {
                            case "1":
                                // The reply's "List" array is parsed into InteractionMaster
                                // objects and replaces the static list as a whole.
                                InteractionMasterList = (ArrayList<InteractionMaster>) JSONUtil.parseJsonArrayList("List", InteractionMaster.class, json.toString());
                                Timber.i("InteractionMasterList: ItemList %s", InteractionMasterList);

                                List<String> TagList = null;
                                try {
                                    // Kept in a static field, so the suggestions outlive a contacts
                                    // object that is still null or later replaced. Also stored on
                                    // the current contacts object when there is one.
                                    TagList = (ArrayList<String>) JSONUtil.parseJsonArrayList("TagList", String.class, json.toString());
                                    // Set before the contacts call, so the suggestions are kept
                                    // even when that call throws on a null contact.
                                    OpportunityTagSuggestions = TagList;
                                    contacts.setOpportunitySuggestionList(TagList);
                                } catch (Exception ignored) {
                                }
                                Timber.i("TagList Fetch: TagList %s", TagList);
                                // The spinner is rebuilt only after a good reply, so it keeps its
                                // old items when a request fails.
                                loadInteractionSpinner();
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        if (InteractionMasterList == null) {
                            InteractionMasterList = new ArrayList<>();
                        }
                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        RequestParams req = new RequestParams();
        // The UUID is sent only when the static contacts object already holds one; on a first load
        // contacts may still be null and the request goes without it.
        if (contacts != null && contacts.getUUID() != null && !contacts.getUUID().isEmpty())
            req.add("ContactUUID", "" + contacts.getUUID());

        requestGetLeadList.fetchDataFromServer(context, "android/associate/getInteractionMasterList", "Loading...", req, false);
    }

    /**
     * Builds the spinner from interaction names, skipping null entries, with a new adapter each
     * time. An empty or missing list leaves the spinner as it was.
     */
    public void loadInteractionSpinner() {
        if (InteractionMasterList == null) return;
        if (InteractionMasterList.isEmpty()) return;
        ArrayList<String> InteractionMasterStringList = new ArrayList<>();
        InteractionMasterStringList.clear();
        if (InteractionMasterList != null && !InteractionMasterList.isEmpty()) {
            for (int i = 0; i < InteractionMasterList.size(); i++) {
                InteractionMaster interactionMasterObj = InteractionMasterList.get(i);
                if (interactionMasterObj != null) {
                    InteractionMasterStringList.add(interactionMasterObj.getName());
                }
            }
        }

        InteractionSpinnerArrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_row, InteractionMasterStringList);
        InteractionSpinner.setAdapter(InteractionSpinnerArrayAdapter);

    }

    /**
     * Linear search for the first interaction whose name equals the one given, returning its id,
     * so duplicate names always map to the first. Null or empty input, an empty list or no match
     * gives null.
     */
    public String getSelectedInteractionId(String InteractionName) {
        String result = null;
        try {
            if (InteractionName == null || InteractionName.isEmpty()) return result;
            if (InteractionMasterList == null || InteractionMasterList.isEmpty()) return result;
            for (int i = 0; i < InteractionMasterList.size(); i++) {
                InteractionMaster interactionMaster = InteractionMasterList.get(i);
                if (interactionMaster != null && interactionMaster.getName() != null && interactionMaster.getName().equals(InteractionName)) {
                    result = interactionMaster.getInteractionId();
                    return result;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Starts free-form speech input in the default locale with minimum and silence lengths of 5000
     * ms. The result returns to onActivityResult under REQ_CODE_LastNote_STT.
     */
    public void startSpeechRecognitionForLastNote() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        try {
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult. Devices with no speech activity get a toast instead.
            startActivityForResult(intent, REQ_CODE_LastNote_STT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(context, "Sorry your device not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * final with a constant value makes this a compile-time constant, which the switch case label
     * in onActivityResult requires.
     */
    private final int REQ_CODE_LastNote_STT = 200;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_LastNote_STT: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    // The first entry of EXTRA_RESULTS is taken as the spoken text. It goes on a
                    // new line after any existing note, so "call back" plus "tomorrow" becomes
                    // "call back\ntomorrow", and the cursor moves to the end.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String previous_text = note.getText().toString();
                    if (previous_text != null && !previous_text.isEmpty()) {
                        note.setText(previous_text + "\n" + result.get(0));
                    } else {
                        note.setText("" + result.get(0));
                    }
                    note.setSelection(note.getText().length());
                }
            }
            break;

        }
    }

    /**
     * Refills the shared suggestion list for the typed text. It draws from the static tag
     * suggestions or, failing those, the contact's own list, removes tags already chosen, and
     * keeps those containing the text, ignoring case. With Loan, Home Loan and Card, chip Card,
     * and text "lo", it keeps Loan and Home Loan.
     */
    public static void handleOpportunitySuggestionBox(String currentText) {
        try {
            // Cleared in place so the adapter, which holds this same list, sees the change after
            // notify.
            Opportunity_Suggestion_List.clear();
            if (currentText == null || currentText.isEmpty()) {
                SuggestionBoxView.setVisibility(View.GONE);
                opportunityListAdapter.notifyDataSetChanged();
                return;
            }
            SuggestionBoxView.setVisibility(View.VISIBLE);
            List<String> selectedChipsStrList = ChipUtil.getSelectedChipListString(opportunity_chips);
            Timber.i("selectedChipsStrList %s", selectedChipsStrList);
            List<String> opportunitySuggestionList = new ArrayList<>();
            // The static suggestions win when present; the contact's list is used only when no
            // interaction reply has stored any.
            if (OpportunityTagSuggestions != null)
                opportunitySuggestionList.addAll(OpportunityTagSuggestions);
            else if (contacts != null && contacts.getOpportunitySuggestionList() != null)
                opportunitySuggestionList.addAll(contacts.getOpportunitySuggestionList());
            Timber.i("opportunitySuggestionList: %s", opportunitySuggestionList);
            // removeAll drops every equal copy of each chosen tag, so a chosen tag is never
            // offered again.
            opportunitySuggestionList.removeAll(selectedChipsStrList);
            for (int i = 0; i < opportunitySuggestionList.size(); i++) {
                String oportunityTemp = opportunitySuggestionList.get(i);
                if (oportunityTemp != null && !oportunityTemp.isEmpty() && oportunityTemp.toLowerCase().contains(currentText.toLowerCase())) {
                    Opportunity_Suggestion_List.add(oportunityTemp);
                }
            }
            Timber.i("Opportunity_Suggestion_List: %s", Opportunity_Suggestion_List);
        } catch (Exception ex) {
            Timber.e(" Exception %s", ex.getMessage());
        } finally {
            // The finally block runs after the early return and after exceptions too, so the box
            // visibility and adapter always match the list's final contents.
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
     * Adds a chip with the clicked label's text, then clears and hides the suggestions by
     * refiltering with empty text.
     */
    public static void OpportunityChipClicked(Chip Label) {
        Log.d("ChipItemClicked", "" + Label.getText());
        if (Label.getText() == null) return;
        if (Label.getText() == null) return;
        opportunity_chips.addSelectedChip(new CoolChip(Label.getText().toString()));
        handleOpportunitySuggestionBox("");
    }

    /**
     * Requests the contact for the static ContactUUID; the reply goes to showContactObj.
     */
    public void fetchContactObj(boolean showLoading) {
        Timber.i("Fetching Lead....");
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                showContactObj(statusCode, json);
            }
        };
        RequestParams req;
        req = new RequestParams();
        req.add("ContactUUID", ContactUUID);

        String apiEndpoint = "android/associate/getContact";
        requestGetLeadList.fetchDataFromServer(context, apiEndpoint, "Loading...", req, showLoading);
    }

    /**
     * Checks the reply in order: session, HTTP 200, non-null JSON, server ResponseCode 1, and a
     * parsable "Contact". Each failure sets a code (-1, -2, the server code, -3) and throws to one
     * catch, which shows a dialog that cannot be cancelled. On success it runs logic() then
     * showData(). The finally block builds the code and message as JSON and returns it.
     */
    public String showContactObj(int statusCode, JSONObject json) {
        int ResponseCode = 0;
        String ResponseMessage = "";
        // Element 0 of a fresh Throwable's stack trace is this method, so the name logged is
        // showContactObj.
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        String responseJson;

        try {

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
            // A missing code leaves ResponseCode at 0, and the catch logs that at error level; a
            // non-zero server code such as 5 is logged at info level.
            if (Http_ResponseCode == null || Http_ResponseCode != 1) {
                if (Http_ResponseCode != null) ResponseCode = Http_ResponseCode;
                ResponseMessage = Http_ResponseMessage;
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            // Replaces the static contact, which logic(), showData() and the submit handler then
            // read.
            contacts = (Contacts) JSONUtil.parseJsonObject("Contact", Contacts.class, JsonResponse);
            if (contacts == null) {
                ResponseCode = -3;
                ResponseMessage = "Contact not found";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }

            // logic() must come first; it sets the spinner and PreviousStage for this contact, and
            // showData() then fills the text fields and chips.
            logic();
            showData();

            ResponseCode = 1;
            ResponseMessage = "Successful";
        } catch (Exception ex) {
            if (ResponseCode == 0) {
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            } else {
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
            }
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
     * Hides the phone, name and city inputs with GONE, which frees their space, and the tag row
     * with INVISIBLE, which keeps its space. showData still fills those fields, and the submit
     * sends their values. Returns the same JSON status form as showContactObj.
     */
    public String hideNonEventField(View rootView) {

        int ResponseCode = 0;
        String ResponseMessage = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        String responseJson;

        try {
            TextInputLayout MobileNumberView = rootView.findViewById(R.id.MobileNumberView);
            MobileNumberView.setVisibility(View.GONE);
            TextInputLayout NameView = rootView.findViewById(R.id.NameView);
            NameView.setVisibility(View.GONE);
            TextInputLayout CityView = rootView.findViewById(R.id.CityView);
            CityView.setVisibility(View.GONE);
            LinearLayout ContactTagView = rootView.findViewById(R.id.ContactTagView);
            ContactTagView.setVisibility(View.INVISIBLE);
            ResponseCode = 1;
            ResponseMessage = "Successful";
        } catch (Exception ex) {
            if (ResponseCode == 0) {
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            } else {
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
            }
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
     * Asks for the Opportunity_Product picklist. Every reply, good or bad, runs initProductType,
     * which then uses whatever JSON was last stored.
     */
    public void fetchPickList() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                Timber.i("jsonResponse :%s", json);
                if (json != null) {
                    PickListJsonData = json.toString();
                }
                initProductType();
            }
        };
        RequestParams req = new RequestParams();
        req.put("PickListByFieldName", "Opportunity_Product");
        requestGetLeadList.fetchDataFromServer(context, "android/associate/picklist/getPickList", "Loading...", req, true);
    }

    /**
     * Binds the quick-opportunity panel, hidden at first, and its closing-date field, whose tap
     * opens a date picker through DateTimePickerUtil. It must run before verifyBeforeSubmit or
     * onSubmitButtonClicked, which read the panel's visibility.
     */
    public String setupQuickOpportunity(View rootView) {

        int ResponseCode = 0;
        String ResponseMessage = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        String responseJson;

        try {
            linearLayout_Quick_Opportunity_View = rootView.findViewById(R.id.Quick_Opportunity_View);
            Quick_Opportunity_Closing_Date = rootView.findViewById(R.id.Quick_Opportunity_Closing_Date);
            linearLayout_Quick_Opportunity_View.setVisibility(View.GONE);
            Product_ac_tv = rootView.findViewById(R.id.Product_ac_tv);
            Quick_Opportunity_Closing_Date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Calendar calendarTemp = Calendar.getInstance();
                    DateTimePickerUtil.showDateDialogBox(activity, Quick_Opportunity_Closing_Date, calendarTemp);
                }
            });
            ResponseCode = 1;
            ResponseMessage = "Successful";

        } catch (Exception ex) {
            if (ResponseCode == 0) {
                Timber.e("Error in %s :%s ", methodname, ex.getMessage());
            } else {
                Timber.i("Error in %s :%s ", methodname, ex.getMessage());
            }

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
     * Shows the quick-opportunity panel only when the chosen disposition differs from
     * PreviousStage and has ConvertToOpportunity "Yes"; otherwise it hides it. With stored status
     * Interested, picking Interested again hides the panel even if that disposition converts.
     */
    public String handleQuickOpportunityOnStatusChange(Disposition selectedDisposition) {
        int ResponseCode = 0;
        String ResponseMessage = "";
        String methodname = new Throwable().getStackTrace()[0].getMethodName();
        String responseJson;
        try {
            if (selectedDisposition == null) {
                ResponseCode = -1;
                ResponseMessage = "selected disposition is null";
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            String name = selectedDisposition.getName();
            // Status unchanged from the stored one: no quick opportunity needed
            if(PreviousStage!=null&&name!=null&&PreviousStage.equals(name)){
                linearLayout_Quick_Opportunity_View.setVisibility(View.GONE);
                ResponseCode = 1;
                ResponseMessage = "Successful";
                // The throw only jumps to finally. ResponseCode is already 1, so the catch logs
                // nothing for this path.
                throw new Exception(ResponseMessage + "(" + ResponseCode + ") ");
            }
            String convertToOpportunity = selectedDisposition.getConvertToOpportunity();
            if (convertToOpportunity != null && convertToOpportunity.equals("Yes")) {
                linearLayout_Quick_Opportunity_View.setVisibility(View.VISIBLE);
            } else {
                linearLayout_Quick_Opportunity_View.setVisibility(View.GONE);
            }
            ResponseCode = 1;
            ResponseMessage = "Successful";

        } catch (Exception ex) {
            // Only real failures are logged: code 0 for unexpected exceptions at error level, and
            // the null-disposition code at info level.
            if (ResponseCode != 1) {
                if (ResponseCode == 0) {
                    Timber.e("Error in %s :%s ", methodname, ex.getMessage());
                } else {
                    Timber.i("Error in %s :%s ", methodname, ex.getMessage());
                }
            }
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
     * Fills the product field from the Opportunity_Product entries that PickListService reads out
     * of the stored JSON. A threshold of 1000 characters keeps typing from opening the dropdown.
     * The first item is preselected with filtering off, so setting the text does not filter or
     * show the list.
     */
    public void initProductType() {
        ArrayList<String> ItemList = PickListService.getPickList(PickListJsonData, "Opportunity_Product");

        ArrayAdapter<String> ProductTypeArrayAdapter = new AlwaysShowAllAdapter<>(context, R.layout.spinner_row, ItemList);
        Product_ac_tv.setAdapter(ProductTypeArrayAdapter);
        Product_ac_tv.setThreshold(1000);
        if (ItemList != null && !ItemList.isEmpty()) {
            Product_ac_tv.setText(ItemList.get(0), false);
        }
    }

}
