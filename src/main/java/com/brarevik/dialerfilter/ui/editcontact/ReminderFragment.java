/*
 * Shows a contact's reminders in a list and lets the user add a new reminder with a note and a due
 * time. onCreateView inflates the layout, initLayout binds the views, and logic wires the
 * listeners and then calls fetchReminderList for the static contacts field, so that field must be
 * set before the view is created. The list, its adapter and the contact are static fields. Server
 * replies refill ListItems in place and notify the adapter, whose observer shows or hides the
 * empty-list text. Submitting builds a due Calendar from the selected time button and sends it
 * with addReminder, which fetches the whole list again on success.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.Reminder;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nl.bryanderidder.themedtogglebuttongroup.ThemedButton;
import nl.bryanderidder.themedtogglebuttongroup.ThemedToggleButtonGroup;

import org.json.JSONObject;

import timber.log.Timber;

public class ReminderFragment extends Fragment {

    private Context context;
    private Activity activity;
    /**
     * Read through getUUID() by logic() and by the submit handler, so it must be non-null before
     * onCreateView runs.
     */
    public static Contacts contacts;
    /**
     * The adapter keeps a reference to this exact list object. After logic() creates it, the list
     * is only cleared and refilled, never replaced, so the adapter keeps seeing its contents.
     */
    public static ArrayList<Reminder> ListItems = new ArrayList<>();
    public static ReminderListAdapter adapter;
    TextView empty_list_view;
    ShimmerFrameLayout shimmerFrameLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    EditText NoteText;
    ImageButton SubmitNote;

    ThemedToggleButtonGroup time;
    /**
     * Null until the user picks a time in the picker dialog. After that it keeps the last pick,
     * which a later submit with the custom button reuses.
     */
    Date customReminderTime;
    ThemedButton btn1,btn2,btn3,btn4,customtimebtn;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        context = getContext();
        activity = getActivity();
        initLayout(view);
        logic();
        return view;
    }

    public void initLayout(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list_recyclerView);
        shimmerFrameLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
        empty_list_view = (TextView) view.findViewById(R.id.empty_list_view);
        NoteText = (EditText) view.findViewById(R.id.NoteText);
        SubmitNote = (ImageButton) view.findViewById(R.id.SubmitNote);
        time = (ThemedToggleButtonGroup) view.findViewById(R.id.time);
        btn1 = (ThemedButton) view.findViewById(R.id.btn1);
        btn2 = (ThemedButton) view.findViewById(R.id.btn2);
        btn3 = (ThemedButton) view.findViewById(R.id.btn3);
        btn4 = (ThemedButton) view.findViewById(R.id.btn4);
        customtimebtn = (ThemedButton) view.findViewById(R.id.customtimebtn);
    }

    /**
     * Must run after initLayout, because every listener set here uses views bound there. It ends
     * by starting the first fetch.
     */
    public void logic() {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // A fresh list is created before the adapter, so the adapter and ListItems share this one
        // object.
        ListItems = new ArrayList<Reminder>();
        adapter = new ReminderListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only the full-change callback is handled, and loadDataIntoListAdapter triggers it
        // through notifyDataSetChanged. An empty or null list shows "No Item Found"; any other
        // size hides that text.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int size = 0;
                if (ListItems != null) {
                    size = ListItems.size();
                }
                if (size <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });

        SubmitNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String NoteTextStr = NoteText.getText().toString();
                // Only an empty string is rejected; whitespace-only text is sent as written.
                if (NoteTextStr == null || NoteTextStr.isEmpty()) {
                    Toast.makeText(context, "Please enter reminder text", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<ThemedButton> selectedButtons  = time.getSelectedButtons();
                if (selectedButtons == null || selectedButtons.size()<=0) {
                    Toast.makeText(context, "Please select reminder time", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the first selected button decides the due time.
                ThemedButton themedButton = selectedButtons.get(0);
                // Each offset is added to the current time in the device's default time zone. For
                // example, btn1 at 23:58 gives 00:03, and Calendar rolls the date forward. btn4
                // adds 24 hours.
                Calendar calendar = Calendar.getInstance();
                if (themedButton.getId() ==R.id.btn1) {
                    calendar.add(Calendar.MINUTE,5);
                } else if (themedButton.getId() ==R.id.btn2) {
                    calendar.add(Calendar.HOUR,1);
                } else if (themedButton.getId() ==R.id.btn3) {
                    calendar.add(Calendar.HOUR,3);
                } else if (themedButton.getId() ==R.id.btn4) {
                    calendar.add(Calendar.HOUR,24);
                } else if (themedButton.getId() ==R.id.customtimebtn) {
                    // The custom button can be selected without a pick having been made, for
                    // example when the dialog is dismissed. That case stops here with a toast.
                    if (customReminderTime ==  null) {
                        Toast.makeText(context, "Please select time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // setTime replaces the current time entirely, so the picked Date becomes the
                    // due time as is.
                    calendar.setTime(customReminderTime);
                }

                // The input is cleared as soon as the request is built, before the server replies.
                NoteText.setText("");
                addReminder(contacts.getUUID(), NoteTextStr,calendar);
            }
        });

        // Selecting the custom button opens the picker each time. The other buttons need no extra
        // step, because their offsets are computed at submit time.
        time.setOnSelectListener(new Function1<ThemedButton, Unit>() {
            @Override
            public Unit invoke(ThemedButton themedButton) {
                if (R.id.customtimebtn == themedButton.getId()) {
                    showDateTimePicker();
                }
                return null;
            }
        });

        NoteText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap on the right-hand drawable starts voice input
                    if (event.getRawX() >= (NoteText.getRight() - NoteText.getCompoundDrawables()[2].getBounds().width())) {
                        startSpeechRecognition();
                        return true;
                    }
                }

                // Other events return false, so the EditText still handles focus, caret and
                // typing.
                return false;
            }
        });
        fetchReminderList(contacts.getUUID());
    }

    /**
     * Asks the system speech recognizer for free-form text in the device's default language. The
     * result comes back in onActivityResult under REQ_CODE.
     */
    public void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");

        // Both hints are 5000 ms. Recognizers may ignore these extras.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        try {
            startActivityForResult(intent, REQ_CODE);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(context, "Sorry your device not supported", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Request code that matches the speech result in onActivityResult. Other request codes fall
     * through the switch and are ignored.
     */
    private final int REQ_CODE = 100;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE:
                // A cancelled recognition or a null intent leaves the note unchanged. Only the
                // first, top-ranked transcription is used.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String previous_text = NoteText.getText().toString();
                    // Empty text is replaced by the transcription. Otherwise the transcription is
                    // appended on a new line, so repeated dictation builds up a multi-line note.
                    if (previous_text == null || previous_text.isEmpty())
                        NoteText.setText("" + result.get(0));
                    else
                        NoteText.setText("" + previous_text + "\n" + result.get(0));
                    // Moves the caret to the end so the user can keep typing after the inserted
                    // text.
                    NoteText.setSelection(NoteText.getText().length());
                }
                break;
        }
    }

    /**
     * Posts the contact's UUID to the reminder-list endpoint and hands the parsed reply to
     * loadDataIntoListAdapter. It is called once from logic() and again after each successful add.
     */
    public void fetchReminderList(String ContactUUID) {
        // Any reply below stops and hides the shimmer.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject result) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        List<Reminder> ItemList = null;
                        try {
                            ResponseCode = result.getString("ResponseCode");
                        } catch (Exception e) {
                        }

                        // A missing or unreadable ResponseCode becomes "" and falls into the
                        // default branch.
                        ResponseCode = (ResponseCode != null) ? ResponseCode : "";
                        switch (ResponseCode) {
                            case "1":
                                // Reads the "List" array of the reply as Reminder objects. Only
                                // ResponseCode "1" gets here.
                                ItemList = (List<Reminder>) JSONUtil.parseJsonArrayList("List", Reminder.class, result.toString());
                                Timber.i("NotesList Fetched");
                                Timber.i("ContactUUID: " + "ItemList %s", ItemList);
                                break;
                            default:
                                // The toast shows the HTTP status, so it reads "Failed :200" when
                                // the server answers with another ResponseCode.
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // In the failure branch ItemList is still null here. It becomes empty, so
                        // the shown list is cleared rather than left stale.
                        if (ItemList == null)
                            ItemList = new ArrayList<>();

                        loadDataIntoListAdapter(ItemList);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        break;
                    default:
                        // A non-200 reply leaves the current list untouched and only stops the
                        // shimmer.
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };

        Timber.i("ContactUUID: %s", ContactUUID);
        RequestParams req = new RequestParams();
        req.add("ContactUUID", "" + ContactUUID);

        requestGetLeadList.fetchDataFromServer(context, "android/associate/reminder/getReminderList", "Loading...", req, true);
    }

    /**
     * Clears and refills the shared ListItems rather than assigning a new list, because the
     * adapter holds the original object. A null input just empties it.
     */
    public void loadDataIntoListAdapter(List<Reminder> ItemList) {
        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        // Triggers the observer set in logic(), which toggles the empty-list text.
        adapter.notifyDataSetChanged();
        // Scrolls so the last reminder in the list is in view.
        scrollToBottomOfList(ListItems.size());
    }

    public void scrollToBottomOfList(int size) {
        try {
            // An empty list gives position -1. Any exception thrown here is logged and not
            // propagated.
            recyclerView.scrollToPosition(size - 1);
        } catch (Exception e) {
            Timber.e("Exception in scrollToBottomOfList: %s", e.getMessage());
        }
    }

    /**
     * Posts the note, contact UUID and due time to the add endpoint. It does not add the reminder
     * locally; on ResponseCode "1" it calls fetchReminderList so the list is reloaded from the
     * server.
     */
    public void addReminder(String ContactUUID, String NoteText, Calendar calendar) {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject result) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        List<Reminder> ItemList = null;
                        try {
                            ResponseCode = result.getString("ResponseCode");
                        } catch (Exception e) {
                        }

                        ResponseCode = (ResponseCode != null) ? ResponseCode : "";
                        switch (ResponseCode) {
                            case "1":
                                Toast.makeText(context, "Successfully submitted", Toast.LENGTH_SHORT).show();
                                fetchReminderList(ContactUUID);
                                break;
                            default:
                                // As in the fetch, the toast reports the HTTP status, not the
                                // ResponseCode.
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        if (ItemList == null)
                            ItemList = new ArrayList<>();

                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        Timber.i("ContactUUID: %s", ContactUUID);
        RequestParams req = new RequestParams();
        req.add("ContactUUID", "" + ContactUUID);
        req.add("NoteText", "" + NoteText);


        // The due time is sent as day-month-year with 24-hour time and seconds. SimpleDateFormat
        // renders it in the device's default time zone, so a reminder due at 15:03 local time is
        // sent with "15:03:00".
        final String dateformat = "dd-MM-yyyy HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateformat);
        req.add("DueAt", simpleDateFormat.format(calendar.getTime()));

        requestGetLeadList.fetchDataFromServer(context, "android/associate/reminder/AddReminder", "Loading...", req, true);
    }

    /**
     * Opens a bottom-sheet date and time picker. The display listener does nothing.
     */
    public void showDateTimePicker() {
        new SingleDateAndTimePickerDialog.Builder(context)
                .bottomSheet()
                .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                    @Override
                    public void onDisplayed(SingleDateAndTimePicker picker) {
                    }
                })
                .title("Select Time")
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // A pick stores the Date for the next submit and shows it on the custom
                        // button in a short "day month year hour:minute" form. Dismissing the
                        // dialog leaves the earlier value in place.
                        customReminderTime = date;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yy HH:mm");
                        customtimebtn.setText(""+simpleDateFormat.format(date));
                    }
                }).display();
    }

}
