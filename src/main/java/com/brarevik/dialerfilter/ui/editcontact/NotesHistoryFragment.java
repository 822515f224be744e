/*
 * Shows the notes of one contact and lets the user add a note by typing or by speech. onCreateView
 * binds the views and then calls logic. logic builds the list and adapter, wires the submit button
 * and the speech touch area, and starts the first fetch for the contact held in the static
 * contacts field, so that field must be set before the view is created. fetchNotesHistory posts to
 * the notes list endpoint and refills the shared ListItems in place through
 * loadDataIntoListAdapter. submitNote posts to the add endpoint and, on success, calls
 * fetchNotesHistory again so the list reloads.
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
import com.brarevik.dialerfilter.Beans.Notes;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class NotesHistoryFragment extends Fragment {
    private Context context;
    private Activity activity;

    /**
     * Ties the request made in startSpeechRecognition to the matching case in onActivityResult.
     */
    private final int REQ_CODE = 100;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ShimmerFrameLayout shimmerFrameLayout;
    TextView empty_list_view;

    EditText NoteText;
    ImageButton SubmitNote;

    /**
     * Static and replaced in logic. The adapter holds this same list object, so
     * loadDataIntoListAdapter clears and refills it instead of assigning a new list, which keeps
     * the adapter and the field in step.
     */
    public static ArrayList<Notes> ListItems = new ArrayList<Notes>();
    public static NotesHistoryListAdapter adapter;
    /**
     * Must be non-null before onCreateView. logic, the submit click and the first fetch all read
     * its UUID.
     */
    public static Contacts contacts;
    public static boolean IsRescheduledCall = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_noteshistory, viewGroup, false);

        context = getContext();
        activity = getActivity();
        // initLayout must run first because logic uses the view fields it assigns.
        initLayout(rootView);
        logic();
        return rootView;
    }

    public void initLayout(View rootView) {
        recyclerView = rootView.findViewById(R.id.list_recyclerView);
        shimmerFrameLayout = rootView.findViewById(R.id.shimmer_view_container);
        empty_list_view = rootView.findViewById(R.id.empty_list_view);

        NoteText = rootView.findViewById(R.id.NoteText);
        SubmitNote = rootView.findViewById(R.id.SubmitNote);
    }

    public void logic() {

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // A new empty list each time the view is created, so an earlier contact's notes are not
        // shown while the new fetch runs.
        ListItems = new ArrayList<>();
        adapter = new NotesHistoryListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //Set Empty View if List is empty
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int size = 0;
                if (ListItems != null) size = ListItems.size();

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
            public void onClick(View view) {

                String NoteTextStr = NoteText.getText().toString();

                // toString never returns null here; the real check is for empty text.
                // Whitespace-only text is still sent.
                if (NoteTextStr == null || NoteTextStr.isEmpty()) return;

                // The field is cleared before the request is sent, and a failed submit shows only
                // a toast.
                NoteText.setText("");
                submitNote(contacts.getUUID(), NoteTextStr);
            }
        });

        //region - SpeechToText
        NoteText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A release whose
                    // raw x falls within that drawable's width of the field's right edge counts as
                    // a tap on it. Returning true consumes the touch, so the field does not also
                    // handle it.
                    if (event.getRawX() >= (NoteText.getRight() - NoteText.getCompoundDrawables()[2].getBounds().width())) {
                        startSpeechRecognition();
                        return true;
                    }
                }
                return false;
            }
        });
        //endregion

        fetchNotesHistory(contacts.getUUID());
    }


    public void startSpeechRecognition() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Need to speak");

        // Both the minimum input length and the silence needed to end input are 5000 milliseconds.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);

        try {
            // Calling this on the fragment sends the result to this fragment's onActivityResult
            // rather than only to the activity.
            startActivityForResult(intent, REQ_CODE);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(context, "Sorry your device not supported", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE: {

                if (resultCode == Activity.RESULT_OK && data != null) {

                    // The recognizer returns candidate phrases, and only the first is used.
                    // Existing text gets it on a new line, so "call back" plus "tomorrow" becomes
                    // "call back\ntomorrow".
                    ArrayList result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    String previous_text = NoteText.getText().toString();

                    if (previous_text != null && !previous_text.isEmpty()) {
                        NoteText.setText(previous_text + "\n" + result.get(0));
                    } else {
                        NoteText.setText("" + result.get(0));
                    }

                    // Moves the cursor to the end so the user continues after the inserted speech.
                    NoteText.setSelection(NoteText.getText().length());
                }
                break;
            }
        }
    }

    //Fetch notes history
    public void fetchNotesHistory(String ContactUUID) {
        // The shimmer stays visible until a response arrives; both response branches stop it.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:

                        String ResponseCode = null;
                        try {
                            // A missing or unreadable ResponseCode becomes an empty string and
                            // falls into the default branch.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception ignored) {

                        }

                        if (ResponseCode == null) ResponseCode = "";

                        ArrayList<Notes> ItemList = null;

                        switch (ResponseCode) {

                            case "1":
                                ItemList = (ArrayList<Notes>) JSONUtil.parseJsonArrayList("List",  Notes.class, json.toString());

                                Timber.i("NotesList Fetched");
                                Timber.i("ContactUUID: ItemList %s", ItemList);
                                break;

                            default:
                                // The toast shows the HTTP status, which is 200 in this branch,
                                // not the ResponseCode.
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        }

                        // A failed ResponseCode also ends here with an empty list, so the shown
                        // notes are cleared. A non-200 status leaves them unchanged.
                        if (ItemList == null) ItemList = new ArrayList<>();
                        loadDataIntoListAdapter(ItemList);


                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;

                    default:
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };

        Timber.i("ContactUUID: %s", ContactUUID);

        RequestParams req = new RequestParams();
        // String concatenation turns a null UUID into the text "null".
        req.add("ContactUUID", "" + ContactUUID);

        requestGetLeadList.fetchDataFromServer(context, "android/associate/notes/getNotesList", "Loading...", req, true);

    }

    //Load Fetch data into List
    public void loadDataIntoListAdapter(final List<Notes> ItemList) {

        // Both branches clear first, so a null list empties the display instead of keeping old
        // notes.
        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        // notifyDataSetChanged fires the onChanged observer, which toggles the empty view.
        adapter.notifyDataSetChanged();
        scrollToBottomOfList(ListItems.size());

    }

    //Scroll to bottom of notes list
    public void scrollToBottomOfList(final int size) {
        try {
            // An empty list gives position -1. Any exception thrown here is logged rather than
            // passed on.
            recyclerView.scrollToPosition(size - 1);
        } catch (Exception e) {
            Timber.e("Exception in scrollToBottomOfList: %s", e.getMessage());
        }
    }

    /**
     * Sends the note text for the contact. On ResponseCode "1" it shows a success toast and
     * reloads the whole list from the server rather than adding the note locally.
     */
    public void submitNote(String ContactUUID, String NoteText) {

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

                        ArrayList<Notes> ItemList = null;

                        switch (ResponseCode) {

                            case "1":
                                Toast.makeText(context, "Successfully submitted", Toast.LENGTH_SHORT).show();
                                // The anonymous class captures ContactUUID, which works because
                                // the parameter is never reassigned.
                                fetchNotesHistory(ContactUUID);
                                break;

                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        }

                        if (ItemList == null) ItemList = new ArrayList<>();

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

        requestGetLeadList.fetchDataFromServer(context, "android/associate/notes/AddNote", "Loading...", req, true);

    }

}
