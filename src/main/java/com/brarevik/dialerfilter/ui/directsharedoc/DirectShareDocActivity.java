/*
 * Lists the files the server offers for sharing and sends the chosen one through WhatsApp or SMS.
 * onResume calls fetchFileList, whose reply goes to loadDataIntoListAdapter; that method refills
 * the one list instance the adapter also holds, so the adapter always renders the activity's data.
 * The selection lives in the adapter's static mSelectedItemId, and each button reads it back
 * through getSelectedFile. With a contact or call set, getShareMessage builds the text and
 * showContactMobileNumberList picks a number, logs the share with sendFileShareEvent, and hands
 * off to FileShareService. Without one, the file goes to ShareDocSubmitActivity through that
 * class's static fields.
 */
package com.brarevik.dialerfilter.ui.directsharedoc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.FileShare;
import com.brarevik.dialerfilter.Beans.User;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.FileShareService;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.ContactUiUtil;
import com.brarevik.dialerfilter.ui.callhistory.CallHistory;
import com.brarevik.dialerfilter.util.StrSubstitutor;
import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Screen listing shareable files. The user picks one and shares it by WhatsApp or SMS through
 * ShareDocSubmitActivity, or, when opened for a contact or a call, to one of its numbers. The
 * list, adapter, contact and call history live in static fields that the adapter and the share
 * dialogs read, so a second instance overwrites them.
 */
public class DirectShareDocActivity extends AppCompatActivity {

    /**
     * Made visible with "No Item Found" by the adapter observer whenever the list has zero items,
     * and hidden otherwise.
     */
    TextView empty_list_view;
    RecyclerView recyclerView;
    /**
     * Set in onCreate and used by the request callbacks and dialogs. Because it is static, the
     * latest instance replaces the earlier one.
     */
    private static Context context;
    private static Activity activity;
    /**
     * Public static and never assigned in this class. If it or contact is non-null when a button
     * is pressed, the share goes through the number picker. contact takes precedence over it in
     * getContactUUID and getPlaceholderValueMap.
     */
    public static CallHistory callHistory;
    public static Contacts contact;

    /**
     * Static so that the static notifyDataSetChanged, which the adapter's view holders call on a
     * click, can reach the live adapter.
     */
    public static DirectShareFileListAdapter adapter;
    ShimmerFrameLayout shimmerFrameLayout;
    Button btn_whatsapp;
    Button btn_sms;
    Button btn_email;
    FloatingActionButton share_history;

    //Array list define here
    public static ArrayList<FileShare> ListItems = new ArrayList<FileShare>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Only the up arrow is enabled here. Pressing it, like any other menu item, ends in
        // finish() through onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Share");

        setContentView(R.layout.activity_direct_fileshare);

        // Must be set before the layout manager, adapter and click listeners are built, because
        // they all capture these static references.
        context = this;
        activity = this;
        // Binds the buttons and views; it must run before the listeners below are attached, or
        // those calls hit null fields.
        initLayout();

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // A new list is created on each onCreate and passed to the adapter, whose static ItemList
        // then points to the same object. loadDataIntoListAdapter only clears and refills this
        // instance, so both classes keep seeing the same contents.
        ListItems = new ArrayList<FileShare>();
        adapter = new DirectShareFileListAdapter(context, activity, ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only onChanged is overridden. It fires on notifyDataSetChanged, which
        // loadDataIntoListAdapter and the static notifyDataSetChanged both call. For example, a
        // reply with no files gives a size of 0, and the empty-list text is shown.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int size = 0;
                if (ListItems != null)
                    size = ListItems.size();
                if (size <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });
        btn_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns null when nothing has been picked or when the picked id is no longer in
                // the current list.
                FileShare selectedFileShare = DirectShareFileListAdapter.getSelectedFile();

                if (selectedFileShare == null) {
                    Toast.makeText(DirectShareDocActivity.this, "No item is selected...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opened for one contact or call: the file goes to one of its numbers.
                if (contact != null || callHistory != null) {
                    showContactMobileNumberList("WhatsApp", getShareMessage(selectedFileShare));
                    return;
                }

                // ShareDocSubmitActivity reads these static fields, so they must be set before
                // startActivity launches it.
                ShareDocSubmitActivity.ShareMethod = "WhatsApp";
                ShareDocSubmitActivity.fileShareObj = selectedFileShare;

                startActivity(new Intent(context, ShareDocSubmitActivity.class));
            }
        });

        btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileShare selectedFileShare = DirectShareFileListAdapter.getSelectedFile();

                if (selectedFileShare == null) {
                    Toast.makeText(DirectShareDocActivity.this, "No item is selected...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opened for one contact or call: the file goes to one of its numbers.
                if (contact != null || callHistory != null) {
                    showContactMobileNumberList("SMS", getShareMessage(selectedFileShare));
                    return;
                }

                ShareDocSubmitActivity.ShareMethod = "SMS";
                ShareDocSubmitActivity.fileShareObj = selectedFileShare;

                startActivity(new Intent(context, ShareDocSubmitActivity.class));
            }
        });

        // Email keeps the subject and body apart instead of joining them as getShareMessage does.
        // It fills the placeholders in each one and then lets the user choose an address from the
        // contact or call.
        btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileShare selectedFileShare = DirectShareFileListAdapter.getSelectedFile();

                if (selectedFileShare == null) {
                    Toast.makeText(DirectShareDocActivity.this, "No item is selected...", Toast.LENGTH_SHORT).show();
                    return;
                }

                String bodyPart = selectedFileShare.getBodyPart();
                String subject = selectedFileShare.getSubject();

                // Null and empty values become "", so the substitution below always gets a string.
                if (subject == null || subject.isEmpty())
                    subject = "";

                if (bodyPart == null || bodyPart.isEmpty())
                    bodyPart = "";

                HashMap<String, String> valueMap = DirectShareDocActivity.this.getPlaceholderValueMap();
                subject = StrSubstitutor.replace(subject, valueMap);
                bodyPart = StrSubstitutor.replace(bodyPart, valueMap);

                showContactEmailList("Email", subject, bodyPart);
            }
        });
        // The listener above stays attached while the button is hidden; the email path is reached
        // only if the button is shown again.
        btn_email.setVisibility(View.GONE);

        share_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, DirectShareHistoryActivity.class));
            }
        });
    }

    /**
     * Looks up views in the layout that setContentView has loaded, so it must not be called before
     * setContentView.
     */
    public void initLayout() {
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        empty_list_view = (TextView) findViewById(R.id.empty_list_view);
        btn_whatsapp = (Button) findViewById(R.id.btn_whatsapp);
        btn_sms = (Button) findViewById(R.id.btn_sms);
        btn_email = (Button) findViewById(R.id.btn_email);
        share_history = (FloatingActionButton) findViewById(R.id.share_history);
    }

    @Override
    public void onBackPressed() {
        // Ends the screen directly. The shared static state is left as it is for the next
        // instance.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home/up, closes the screen
        item.getItemId();
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so it refreshes after returning from the
        // submit or history screens. The adapter's static selection is not reset, so an earlier
        // choice stays checked if that id is still in the new list.
        fetchFileList();
    }

    //-------------------------------------------------------
    //----------------- List Adapter ------------------------
    //-------------------------------------------------------

    public void loadDataIntoListAdapter(List<FileShare> ItemList) {
        // Both branches change the shared list in place instead of reassigning it, which keeps the
        // adapter's reference valid. A null reply leaves the list empty.
        if (ItemList == null) {
            ListItems.clear();
        } else {
            ListItems.clear();
            ListItems.addAll(ItemList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from the adapter's view holders on a row click. Any exception, for example when no
     * adapter exists yet, is swallowed so a click never crashes the screen.
     */
    public static void notifyDataSetChanged() {
        try {
            DirectShareDocActivity.adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public void fetchFileList() {

        // The shimmer is stopped and hidden when any reply arrives.
        shimmerFrameLayout.startShimmer();
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                // HTTP 200 with ResponseCode "1" parses the "List" array. HTTP 200 with any other
                // code shows a toast and empties the list. Any other HTTP status shows a toast and
                // leaves the current list in place.
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // A missing key or a null json ends up as "" through the catch and the
                            // null check below, which sends the code to the default branch.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }

                        if (ResponseCode == null)
                            ResponseCode = "";

                        ArrayList<FileShare> ItemList = null;

                        switch (ResponseCode) {

                            case "1":

                                ItemList = (ArrayList<FileShare>) JSONUtil.parseJsonArrayList("List", FileShare.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;

                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        }

                        // A failed code or a null parse result clears the list, so stale files
                        // from an earlier fetch are not left showing.
                        if (ItemList == null)
                            ItemList = new ArrayList<FileShare>();

                        loadDataIntoListAdapter(ItemList);

                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);

                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };

        // The list request sends no parameters.
        RequestParams req = new RequestParams();
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getFileShareList", "Loading...", req, true);

    }

    /**
     * Builds two lists with matching indexes. optionOrignalList holds the raw number, and option
     * holds the number formatted for display; the dialog shows option, and the chosen index is
     * read back from optionOrignalList so formatting never reaches the parser.
     */
    public void showContactMobileNumberList(String ShareType, String message) {
        final ArrayList<String> option = new ArrayList<String>();
        final ArrayList<String> optionOrignalList = new ArrayList<String>();

        LinkedHashMap<String, String> mobileNumberList = ContactUiUtil.getMobileNumber(contact, callHistory);

        try {
            if (mobileNumberList != null && !mobileNumberList.isEmpty()) {
                for (Map.Entry<String, String> entry : mobileNumberList.entrySet()) {
                    // For example, key "Work" with value "9876543210" gives "9876543210\n(Work)",
                    // and parseMobileNumberFromSelectedString later cuts it back to "9876543210".
                    optionOrignalList.add(entry.getValue() + "\n(" + entry.getKey() + ")");
                    option.add(ContactUiUtil.getUiPhoneNumberDisplayed(context, entry.getValue()) + "\n(" + entry.getKey() + ")");
                }
            }
        } catch (Exception e) {
        }

        // "Other" has no newline, so parseMobileNumberFromSelectedString returns "" for it, and
        // onSelection reads that as a request for manual entry.
        optionOrignalList.add("Other");
        option.add("Other");

        // dialog options
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title("Send To:-")
                .items(option)
                .cancelable(true)
                .itemsCallbackSingleChoice(0,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The lookup uses the raw list and not the displayed text.
                                String selectedValue = optionOrignalList.get(which);
                                selectedValue = parseMobileNumberFromSelectedString(selectedValue);
                                switch (ShareType) {
                                    case "WhatsApp":
                                        // "" means "Other", so the user types a number instead.
                                        // That path calls FileShareService without logging an
                                        // event.
                                        if (selectedValue != null && selectedValue.equals("")) {
                                            ifSelectedValueIsOtherForWhatsApp(message);
                                        } else {
                                            // The event is built here but is posted to the main
                                            // looper, so the request starts only after this
                                            // callback has returned and the share has been
                                            // launched.
                                            sendFileShareEvent(selectedValue, message, "Whatsapp", getContactUUID());
                                            FileShareService.whatsappShare(context, activity, selectedValue, message);
                                        }
                                        break;
                                    case "SMS":
                                        if (selectedValue != null && selectedValue.equals("")) {
                                            ifSelectedValueIsOtherForSms(message);
                                        } else {
                                            sendFileShareEvent(selectedValue, message, "SMS", getContactUUID());
                                            FileShareService.sendSms(context, activity, selectedValue, message);
                                        }
                                        break;
                                }


                                return false;
                            }
                        });
        MaterialDialog dialog_sort = builder.build();
        dialog_sort.show();


    }

    /**
     * The file's text as ShareDocSubmitActivity words it ("Subject:\n\n" when there is a subject,
     * then the body), with the placeholders filled from getPlaceholderValueMap.
     */
    public String getShareMessage(FileShare fileShare) {
        // For example, subject "Offer" and body "Details" give "Offer:\n\nDetails". An empty
        // subject gives just the body, and if both are empty the result is "" before substitution.
        String msg = "";
        if (fileShare.getSubject() != null && !fileShare.getSubject().isEmpty())
            msg = msg + fileShare.getSubject() + ":\n\n";
        if (fileShare.getBodyPart() != null && !fileShare.getBodyPart().isEmpty())
            msg = msg + fileShare.getBodyPart();
        return StrSubstitutor.replace(msg, getPlaceholderValueMap());
    }

    public String parseMobileNumberFromSelectedString(String SelectedText) {
        String mobilenumber = "";
        if (SelectedText != null) {
            try {
                if (SelectedText.isEmpty())
                    return mobilenumber;

                if (SelectedText.equals("other"))
                    return "";

                int indexOf_firstspace = SelectedText.indexOf("\n");
                // A newline at index 0 also gives "", the same as "Other".
                if (indexOf_firstspace > 0) {
                    mobilenumber = SelectedText.substring(0, indexOf_firstspace);
                }

            } catch (Exception e) {
            }
        }
        return mobilenumber;
    }

    /**
     * Unlike the phone picker, this uses one list for both display and parsing, and it has no
     * separate branch for "Other". That entry parses to "", which is passed as the recipient.
     */
    public void showContactEmailList(String ShareType, String subject, String bodyPart) {
        final ArrayList<String> option = new ArrayList<String>();

        LinkedHashMap<String, String> emailList = ContactUiUtil.getEmail(contact, callHistory);

        try {
            if (emailList != null && !emailList.isEmpty()) {
                for (Map.Entry<String, String> entry : emailList.entrySet()) {
                    option.add(entry.getValue() + "\n(" + entry.getKey() + ")");
                }
            }
        } catch (Exception e) {
        }

        option.add("Other");

        // dialog options
        new MaterialDialog.Builder(context)
                .title("Send To:-")
                .items(option)
                .cancelable(true)
                .itemsCallbackSingleChoice(0,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                String selectedValue = option.get(which);
                                selectedValue = parseMobileNumberFromSelectedString(selectedValue);
                                switch (ShareType) {
                                    case "Email":
                                        // The logged message joins both parts. For example,
                                        // subject "Offer" and body "Details" are sent as
                                        // "Subject:Offer\n Body:Details".
                                        sendFileShareEvent(selectedValue, "Subject:" + subject + "\n Body:" + bodyPart, "Email", getContactUUID());
                                        FileShareService.sendEmail(context, activity, selectedValue, subject, bodyPart);
                                        break;
                                }
                                return false;
                            }
                        })
                .build()
                .show();

    }


    /**
     * The typed number goes to WhatsApp as entered, without parsing or a share event. The dialog
     * starts empty and accepts phone-style input.
     */
    public void ifSelectedValueIsOtherForWhatsApp(String Message) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title("PhoneNumber")
                .positiveText("Ok")
                .cancelable(true)
                .inputType(InputType.TYPE_CLASS_PHONE)
                .input(
                        "Enter Phone number",
                        "",
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(
                                    MaterialDialog dialog,
                                    CharSequence input) {
                                FileShareService.whatsappShare(context, activity, input.toString(), Message);
                            }
                        });

        MaterialDialog dialog = builder.build();
        dialog.show();

    }

    /**
     * This is the SMS version of the WhatsApp entry above, with the same behavior: the typed
     * number is sent unparsed and no event is logged.
     */
    public void ifSelectedValueIsOtherForSms(String Message) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title("PhoneNumber")
                .positiveText("Ok")
                .cancelable(true)
                .inputType(InputType.TYPE_CLASS_PHONE)
                .input(
                        "Enter Phone number",
                        "",
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(
                                    MaterialDialog dialog,
                                    CharSequence input) {
                                FileShareService.sendSms(context, activity, input.toString(), Message);
                            }
                        });

        MaterialDialog dialog = builder.build();
        dialog.show();

    }

    /**
     * Posts the recipient, text, channel and contact UUID to the share-event endpoint. The reply
     * handler reads ResponseCode but does nothing on any outcome, so failures stay silent.
     * ContactUUID can be null when neither a contact nor a call is set.
     */
    public void sendFileShareEvent(String To, String Message, String Channel, String ContactUUID) {

        Timber.i("Sending FileShare Event");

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

                        if (ResponseCode == null)
                            ResponseCode = "";

                        switch (ResponseCode) {

                            case "1":
                                break;

                            case "-1":
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        req.add("To", To);
        req.add("Message", Message);
        req.add("Channel", Channel);
        req.add("ContactUUID", ContactUUID);

        // Posting to the main looper starts the request on the UI thread whatever thread calls
        // this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestGetLeadList.asyncPostSilentMode(context, "android/associate/shareFileEvent", req);
            }
        });

    }

    /**
     * Uses the contact's UUID if it is non-empty, otherwise the call's, otherwise null.
     */
    public String getContactUUID() {
        String uuid = null;
        try {

            if (contact != null && contact.getUUID() != null && !contact.getUUID().isEmpty()) {
                uuid = contact.getUUID();
            } else if (callHistory != null && callHistory.getUUID() != null && !callHistory.getUUID().isEmpty()) {
                uuid = callHistory.getUUID();
            }
        } catch (Exception e) {
        }

        return uuid;
    }

    /**
     * Fills LEAD_NAME and LEAD_PHONE_NO from the contact, or from the call if there is no contact,
     * and ASSOCIATE_NAME and ASSOCIATE_PHONE_NO from the stored user. Null values are skipped, so
     * their keys stay absent from the map.
     */
    public HashMap<String, String> getPlaceholderValueMap() {
        HashMap<String, String> valueMap = new HashMap<>();

        try {

            if (contact != null) {
                if (contact.getName() != null)
                    valueMap.put("LEAD_NAME", contact.getName());

                if (contact.getPhoneNumber() != null)
                    valueMap.put("LEAD_PHONE_NO", contact.getPhoneNumber());

            } else if (callHistory != null) {

                if (callHistory.getName() != null)
                    valueMap.put("LEAD_NAME", callHistory.getName());

                if (callHistory.getPhoneNumber() != null)
                    valueMap.put("LEAD_PHONE_NO", callHistory.getPhoneNumber());

            }

            // A new UserService is created on every call.
            UserService userService = new UserService();
            User user = userService.getUser(context);

            if (user != null) {

                if (user.getName() != null)
                    valueMap.put("ASSOCIATE_NAME", user.getName());

                if (user.getMobileNumber() != null)
                    valueMap.put("ASSOCIATE_PHONE_NO", user.getMobileNumber());
            }

        } catch (Exception e) {
            // On an exception, whatever entries were added before it are still returned.
            Timber.e("Exception in getPlaceholderValueMap : %s", e.getMessage());
        }


        return valueMap;
    }

}
