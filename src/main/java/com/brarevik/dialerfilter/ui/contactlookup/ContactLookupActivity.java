/*
 * Searches contacts on a server by keyword, filters and sort order, pages the results into a
 * RecyclerView, and returns the contact the user taps to the caller as JSON. A new search
 * (keyboard Search with at least three characters, the spinner filter dialog, or the chip bottom
 * sheet) resets pagenumber to 0 and calls fetchSearchContacts. That method sends every filter
 * field, clears the list for page 0, and appends each parsed page through loadDataIntoListAdapter.
 * Scrolling to the end asks for the next page with the same fields. The two filter screens write
 * the same selection fields: the dialog stores one chosen string, while the sheet stores
 * JSONUtil.jsonify output of the checked chips. Static context, activity, list and adapter fields
 * let the static callToContact and fetchCampaignAndCall reach the last created instance.
 */
package com.brarevik.dialerfilter.ui.contactlookup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.CustomView.CustomTextInputEditTextTwo;
import com.brarevik.dialerfilter.CustomView.DrawableClickListener;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.ui.disposition.DispositionActivity;
import com.brarevik.dialerfilter.uiutil.ChipGroupUtil;
import com.brarevik.dialerfilter.uiutil.EndlessRecyclerOnScrollListener;
import com.brarevik.dialerfilter.uiutil.ViewUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.RequestParams;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class ContactLookupActivity extends AppCompatActivity  {

    /**
     * Assigned in onCreate; the static methods callToContact and fetchCampaignAndCall use these to
     * show toasts and start activities, so they always act on whichever instance ran onCreate
     * last.
     */
    private static Context context;
    private static Activity activity;
    /**
     * Backing list shared with the adapter: onCreate assigns a fresh list and then passes that
     * same object to the adapter, and loadDataIntoListAdapter only changes it in place, so
     * notifyDataSetChanged sees every change.
     */
    public static ArrayList<Contacts> ListItems = new ArrayList<>();
    /**
     * Cleared on each HTTP 200 search response; nothing in this class adds to it.
     */
    public static ArrayList<Contacts> OrignalListItems = new ArrayList<>();
    public static ContactLookupListAdapter adapter;
    /**
     * Page index sent with the next search request. New searches set it to 0, and
     * fetchSearchContacts increments it after building each request, so a first search sends 0 and
     * leaves 1, and the next scroll-triggered load sends 1.
     */
    public int pagenumber =0;
    /**
     * Sent as pageSize on every search request.
     */
    public final int pagesize = 20;
    /**
     * Option lists from getSearchFilterList, one per filter. They are null until a successful
     * fetch; verifyFilterListValues swaps any null for an empty list before they are indexed or
     * given to adapters.
     */
    ArrayList<String> Filter_CampaignList = null;
    ArrayList<String> Filter_CityList = null;
    ArrayList<String> Filter_DispositionList = null;
    ArrayList<String> Filter_TagList = null;
    /**
     * Set from outside before this screen starts; onCreate copies it into the search box, clears
     * it so it is used once, and runs a search.
     */
    public static String PreSearchTerm = null;

    ShimmerFrameLayout shimmerFrameLayout;
    RecyclerView recyclerView;
    CustomTextInputEditTextTwo search_box;
    FloatingActionButton fab_filter;
    TextView empty_list_view;
    Button btn_add_campaign;
    MaterialDialog filter_dialog = null;
    /**
     * Current filter selections sent with every search. The spinner dialog stores a single item
     * (blank when no filter is chosen), the bottom sheet stores the jsonify output of the checked
     * chip texts, and a null means nothing was chosen yet.
     */
    String sortby_value_selectedvalue = null;
    String campaign_selectedvalue = null;
    String disposition_selectedvalue = null;
    String city_selectedvalue = null;
    String tag_selectedvalue = null;
    /**
     * Date bounds as day-month-year text typed by the date picker into the sheet's fields; text
     * watchers in initDateRageFilter copy each change here.
     */
    String FilterDateFrom =null;
    String FilterDateTo =null;
    /**
     * Sort column and direction sent to the server. Both are empty until a sort is chosen;
     * initSortingGridCard fills them with Name and ASC when the sheet opens while OrderBy is still
     * empty.
     */
    String OrderBy ="";
    String OrderSequence ="";
    /**
     * Held in a field so the set and cancel listeners can dismiss it; each
     * showDateChooserDialogBox call replaces it.
     */
    DatePickerDialog datePickerDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry, even though the search box is on screen.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Search Contacts");
        setContentView(R.layout.activity_search);

        // Must run before initLayout and the adapter setup, which use context and activity.
        context = this;
        activity = this;
        initLayout();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // A new list each onCreate, so items a previous instance left in the static field are
        // dropped.
        ListItems = new ArrayList<Contacts>();
        // A tap on a row reaches contactSelected, which ends this screen with that contact as its
        // result.
        adapter = new ContactLookupListAdapter(context, activity,ListItems) {
            @Override
            public void onContactSelect(Contacts contact) {
                contactSelected(contact);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only onChanged is handled; that is enough here because loadDataIntoListAdapter always
        // calls notifyDataSetChanged, so the empty view tracks every change to ListItems.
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

        // The placeholder shimmer is stopped and hidden at once; the request's own loading text is
        // what shows while waiting.
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);

        // onLoadMore does not reset pagenumber, so it fetches the page after the last one
        // requested and appends it with the same keyword and filters.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                fetchSearchContacts();
            }
        });

        search_box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Search action starts a query, and only with three or more characters.
                // The event is consumed either way, so a short keyword shows the toast instead of
                // running any default action.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = v.getText().toString();
                    if(keyword != null && keyword.length() >= 3) {
                        pagenumber = 0;
                        fetchSearchContacts();
                    }else{
                        Toast.makeText(ContactLookupActivity.this,"At least enter 3 character for search",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        // Only a tap on the right-hand drawable of the search box reacts; it loads the filter
        // option lists and then opens the chip bottom sheet.
        search_box.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        fetchSearchFilterList();
                        break;
                    default:
                        break;
                }
            }
        });

        // The button opens the spinner dialog using the option lists already held; it does not
        // reload them.
        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterDialogBox();
            }
        });

        String searchTerm = PreSearchTerm;
        // Cleared before searching so a later onCreate does not repeat the same search.
        if(searchTerm != null && !searchTerm.isEmpty()){
            search_box.setText(""+PreSearchTerm);
            PreSearchTerm = null;
            fetchSearchContacts();
        }
    }

    public void initLayout(){
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        empty_list_view = (TextView)findViewById(R.id.empty_list_view);
        btn_add_campaign = (Button)findViewById(R.id.btn_add_campaign);
        search_box = (CustomTextInputEditTextTwo)findViewById(R.id.search_box);
        fab_filter = (FloatingActionButton)findViewById(R.id.fab_filter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every menu item, the Up arrow included, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Runs one search page. It builds the request from the search box text and every filter field,
     * clears the list first when pagenumber is 0, then advances pagenumber. The response lands in
     * updateUResponse, which appends the parsed page.
     */
    public void fetchSearchContacts(){
        // Read at call time, so a scroll-triggered load uses whatever text is in the box now, even
        // if it was edited after the first page.
        String KeyWord = search_box.getText().toString();

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // A missing or unreadable ResponseCode becomes an empty string and
                            // falls to the default branch with a toast.
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        ArrayList<Contacts> ItemList = null;
                        switch (ResponseCode) {
                            case "1":
                                // Response code 1 means success; the contacts are read from the
                                // List array of the response.
                                ItemList =(ArrayList)JSONUtil.parseJsonArrayList("List", Contacts.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :"+statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        OrignalListItems.clear();
                        // Appended rather than replaced, because page 0 already cleared the list
                        // before the request. With any other code ItemList stays null, so this
                        // only notifies the adapter.
                        loadDataIntoListAdapter(ItemList, false);
                        break;
                    default:
                        // Any HTTP status other than 200 only shows a toast; the list keeps what
                        // it had.
                        Toast.makeText(context, "Failed :"+statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        RequestParams req = new RequestParams();
        req.add("KeyWord", KeyWord);
        req.add("Campaign", campaign_selectedvalue);
        req.add("Disposition", disposition_selectedvalue);
        req.add("City", city_selectedvalue);
        req.add("Tag", tag_selectedvalue);
        // Concatenating with an empty string turns an unset date into the text null rather than
        // leaving the value out.
        req.add("FilterDateFrom", ""+FilterDateFrom);
        req.add("FilterDateTo", ""+FilterDateTo);
        req.add("pagenumber", ""+pagenumber);
        req.add("pageSize", ""+pagesize);
        req.add("OrderBy", OrderBy);
        req.add("OrderSequence", OrderSequence);
        Timber.i("SearchParameter: %s", req);

        if(pagenumber == 0){
            // Page 0 empties the list before the request goes out, so old results vanish while the
            // new ones load.
            loadDataIntoListAdapter(null, true);
        }
        // Incremented when the request is sent, not when the response arrives.
        pagenumber++;

        // The arguments carry the endpoint, the loading text and the parameters; the result
        // returns through updateUResponse above.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/search/searchContact", "Loading...", req, true);
    }

    /**
     * Four cases: null with reset clears the list; null without reset changes nothing but still
     * notifies; a list with reset replaces the contents; a list without reset appends it. For
     * example, twenty items then another twenty without reset leaves forty rows.
     */
    public void loadDataIntoListAdapter(List<Contacts> ItemList, boolean resetList){
        if(ItemList == null){
            if(resetList){
                ListItems.clear();
            }
        }else{
            if(resetList){
                ListItems.clear();
            }
            ListItems.addAll(ItemList);
        }
        adapter.notifyDataSetChanged();
    }



    /**
     * Hands the contact to DispositionActivity through its static fields, flags the call as
     * rescheduled, and starts it from the static activity, so the fields must be set before
     * startActivity.
     */
    public static void callToContact(Contacts contacts){
        DispositionActivity.contacts = contacts;
        DispositionActivity.IsRescheduledCall = true;
        activity.startActivity(new Intent(context, DispositionActivity.class));
    }

    /**
     * Loads the contact's campaign by its CampId and, on success, stores it as the selected
     * campaign and starts the call screen through callToContact. A null contact or an empty CampId
     * stops with a toast before any request is made.
     */
    public static void fetchCampaignAndCall(Contacts contacts) {
        if (contacts == null) {
            Toast.makeText(context, "No contact is found", Toast.LENGTH_SHORT).show();
            return;
        }
        String campId = contacts.getCampId();
        if (campId == null || campId.isEmpty()) {
            Toast.makeText(context, "No group is found", Toast.LENGTH_SHORT).show();
            return;
        }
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
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        Campaign Item = null;
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    // A parse failure leaves Item null, and so does any response
                                    // code other than 1; in those cases nothing further happens
                                    // and no message is shown.
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                } catch (Exception e) {
                                }
                                Timber.d("Item %s", Item);
                                break;
                            default:
                                break;
                        }
                        if (Item != null) {
                            // Stored before callToContact so the selected campaign is in place
                            // when DispositionActivity starts.
                            UserLocalData.SelectedCampaign =Item;
                            callToContact(contacts);
                        }
                        break;

                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        req.add("CampId", campId);

        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaign", "Processing...", req, true);
    }


    /**
     * Asks the server for the options available for the current keyword, then shows the chip
     * bottom sheet built from them. Nothing opens unless the response code is 1.
     */
    public void fetchSearchFilterList() {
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
                        if (ResponseCode == null) {
                            ResponseCode = "";
                        }
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    // Each list is parsed on its own, so a failing parse leaves
                                    // only that field as it was: its earlier value, or null.
                                    Filter_CampaignList = (ArrayList)JSONUtil.parseJsonArrayList("CampaignList", String.class, json.toString());
                                } catch (Exception e) {
                                }
                                try {
                                    Filter_CityList = (ArrayList)JSONUtil.parseJsonArrayList("CityList", String.class, json.toString());
                                } catch (Exception e) {
                                }
                                try {
                                    Filter_DispositionList = (ArrayList)JSONUtil.parseJsonArrayList("DispositionList", String.class, json.toString());
                                } catch (Exception e) {
                                }
                                try {
                                    Filter_TagList = (ArrayList)JSONUtil.parseJsonArrayList("TagList", String.class, json.toString());
                                } catch (Exception e) {
                                }
                                // Nulls are replaced before showBottomSheetDialog walks the lists.
                                verifyFilterListValues();
                                showBottomSheetDialog();
                                break;
                            default:
                                break;
                        }
                        break;

                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        String KeyWord = search_box.getText().toString();

        RequestParams req = new RequestParams();
        req.add("KeyWord", KeyWord);

        requestGetLeadList.fetchDataFromServer(context, "android/associate/search/getSearchFilterList", "Loading...", req, true);
    }

    /**
     * Makes all four option lists non-null so later code can call size, contains and add on them
     * without checks.
     */
    public void verifyFilterListValues(){
        if(Filter_CampaignList == null){
            Filter_CampaignList = new ArrayList<>();
        }
        if(Filter_DispositionList == null){
            Filter_DispositionList = new ArrayList<>();
        }
        if(Filter_CityList == null){
            Filter_CityList = new ArrayList<>();
        }
        if(Filter_TagList == null){
            Filter_TagList = new ArrayList<>();
        }
    }


    public void openFilterDialogBox(){
        showInteractionFilter(context,activity,"Search");
    }

    /**
     * Fills a dialog with a keyword box, a sort spinner and four searchable spinners from the held
     * option lists, and preselects earlier choices. Search copies the choices into the fields and
     * starts a new search from page 0. The context parameter hides the static field of the same
     * name.
     */
    public void showInteractionFilter(Context context, Activity activity, String title) {
        verifyFilterListValues();
        // An empty first entry lets each spinner be left without a filter; the chip sheet skips it.
        if(!Filter_CampaignList.contains("")) Filter_CampaignList.add(0, "");
        // The contains check keeps repeated openings from stacking more blank entries at the top.
        if(!Filter_DispositionList.contains("")) Filter_DispositionList.add(0, "");
        if(!Filter_CityList.contains("")) Filter_CityList.add(0, "");
        if(!Filter_TagList.contains("")) Filter_TagList.add(0, "");

        // cancelable(false) means only the Search or Cancel button closes the dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title(title).customView(R.layout.filter_contact_search_view, true).positiveText("Search").negativeText("Cancel").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Views are read when the button is pressed, so the values reflect the user's
                // final choices.
                EditText dialog_search_box = (EditText) dialog.findViewById(R.id.dialog_search_box);
                Spinner sort_by_spinner = (Spinner) dialog.findViewById(R.id.sort_by);
                String sortby_value = (String)sort_by_spinner.getSelectedItem();

                SearchableSpinner spinner_campaign_list = (SearchableSpinner) dialog.findViewById(R.id.spinner_campaign_list);
                String campaign = (String)spinner_campaign_list.getSelectedItem();

                SearchableSpinner spinner_disposition_list = (SearchableSpinner) dialog.findViewById(R.id.spinner_disposition_list);
                String disposition = (String)spinner_disposition_list.getSelectedItem();

                SearchableSpinner spinner_city_list = (SearchableSpinner) dialog.findViewById(R.id.spinner_city_list);
                String city = (String)spinner_city_list.getSelectedItem();

                SearchableSpinner spinner_tag_list  = (SearchableSpinner) dialog.findViewById(R.id.spinner_tag_list);
                String tag = (String)spinner_tag_list.getSelectedItem();


                // Copied into the main search box because fetchSearchContacts reads the keyword
                // only from there.
                search_box.setText(dialog_search_box.getText().toString());
                sortby_value_selectedvalue = sortby_value;
                // Only these two labels map to a sort; any other value leaves OrderBy and
                // OrderSequence as they were.
                if("Date (new to old)".equals(sortby_value)){
                    OrderSequence = "DESC";
                    OrderBy = "LastUpdateTime";
                }else if("Date (old to new)".equals(sortby_value)){
                    OrderSequence = "ASC";
                    OrderBy = "LastUpdateTime";
                }
                // Spinner values are stored as single strings, with a blank string when the empty
                // first entry is chosen.
                campaign_selectedvalue = campaign;
                disposition_selectedvalue = disposition;
                city_selectedvalue = city;
                tag_selectedvalue = tag;
                // Reset so the search starts again at the first page.
                pagenumber = 0;

                fetchSearchContacts();
            }
        }).cancelable(false);

        filter_dialog = builder.build();
        // The custom view is reached through filter_dialog after it is built, so the setup below
        // fills the views of the dialog just shown.
        filter_dialog.show();

        EditText dialog_search_box = (EditText) filter_dialog.findViewById(R.id.dialog_search_box);
        dialog_search_box.setText(search_box.getText().toString());

        //SORT BY OPTION
        Spinner spinner_sort_by = (Spinner) filter_dialog.findViewById(R.id.sort_by);
        ArrayList<String> sort_by_list_data = new ArrayList<String>();
        sort_by_list_data.add("Date (new to old)");
        sort_by_list_data.add("Date (old to new)");
        ArrayAdapter arrayAdapter_sortby = new ArrayAdapter(context, android.R.layout.simple_spinner_item, sort_by_list_data);
        arrayAdapter_sortby.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_sort_by.setAdapter(arrayAdapter_sortby);
        // Restores the previous choice by looking up its position in this adapter; the same
        // pattern repeats for each spinner below.
        if(sortby_value_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_sortby.getPosition(sortby_value_selectedvalue);
            spinner_sort_by.setSelection(spinnerPosition);
        }


        SearchableSpinner spinner_campaign_list = (SearchableSpinner) filter_dialog.findViewById(R.id.spinner_campaign_list);
        ArrayAdapter arrayAdapter_campaignlist = new ArrayAdapter(context, android.R.layout.simple_spinner_item, Filter_CampaignList);
        arrayAdapter_campaignlist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_campaign_list.setAdapter(arrayAdapter_campaignlist);
        if(campaign_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_campaignlist.getPosition(campaign_selectedvalue);
            spinner_campaign_list.setSelection(spinnerPosition);
        }
        spinner_campaign_list.setTitle("Select Group");
        spinner_campaign_list.setPositiveButton("OK");


        SearchableSpinner spinner_disposition_list = (SearchableSpinner) filter_dialog.findViewById(R.id.spinner_disposition_list);
        ArrayAdapter arrayAdapter_dispositionlist= new ArrayAdapter(context, android.R.layout.simple_spinner_item, Filter_DispositionList);
        arrayAdapter_dispositionlist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_disposition_list.setAdapter(arrayAdapter_dispositionlist);
        if(disposition_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_dispositionlist.getPosition(disposition_selectedvalue);
            spinner_disposition_list.setSelection(spinnerPosition);
        }
        spinner_disposition_list.setTitle("Select Disposition");
        spinner_disposition_list.setPositiveButton("OK");

        SearchableSpinner spinner_city_list = (SearchableSpinner) filter_dialog.findViewById(R.id.spinner_city_list);
        ArrayAdapter arrayAdapter_citylist= new ArrayAdapter(context, android.R.layout.simple_spinner_item, Filter_CityList);
        arrayAdapter_citylist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_city_list.setAdapter(arrayAdapter_citylist);
        if(city_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_citylist.getPosition(city_selectedvalue);
            spinner_city_list.setSelection(spinnerPosition);
        }
        spinner_city_list.setTitle("Select City");
        spinner_city_list.setPositiveButton("OK");


        SearchableSpinner spinner_tag_list = (SearchableSpinner) filter_dialog.findViewById(R.id.spinner_tag_list);
        ArrayAdapter arrayAdapter_tag_list= new ArrayAdapter(context, android.R.layout.simple_spinner_item, Filter_TagList);
        arrayAdapter_tag_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_tag_list.setAdapter(arrayAdapter_tag_list);
        if(tag_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_tag_list.getPosition(tag_selectedvalue);
            spinner_tag_list.setSelection(spinnerPosition);
        }
        spinner_tag_list.setTitle("Select Tag");
        spinner_tag_list.setPositiveButton("OK");
    }


    /**
     * Builds a bottom sheet from the same layout as the filter dialog: sort cards, date fields,
     * and one chip group per filter list. Sort and date choices write their fields as soon as they
     * change; the chip choices are written only when Done is pressed, which then starts a new
     * search from page 0.
     */
    private void showBottomSheetDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);

        bottomSheetDialog.setContentView(R.layout.filter_contact_search_view);


        final ChipGroup ChipGroup_FilterByGroup = bottomSheetDialog.findViewById(R.id.ChipGroup_FilterByGroup);
        View sort_by_name_asc = bottomSheetDialog.findViewById(R.id.sort_by_name_asc);
        View sort_by_date_desc = bottomSheetDialog.findViewById(R.id.sort_by_date_desc);
        View sort_by_date_asc = bottomSheetDialog.findViewById(R.id.sort_by_date_asc);
        View sort_by_status_asc = bottomSheetDialog.findViewById(R.id.sort_by_status_asc);

        // Highlights the card for the current sort, and sets Name ascending as the sort when none
        // has been chosen yet.
        initSortingGridCard(bottomSheetDialog);


        sort_by_name_asc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSortingCardOnClick(bottomSheetDialog, view);
            }
        });

        sort_by_date_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSortingCardOnClick(bottomSheetDialog, view);
            }
        });

        sort_by_date_asc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSortingCardOnClick(bottomSheetDialog, view);
            }
        });

        sort_by_status_asc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSortingCardOnClick(bottomSheetDialog, view);
            }
        });


        initDateRageFilter(bottomSheetDialog);

        Timber.i("11111111:"+campaign_selectedvalue);
        if(Filter_CampaignList != null){
            for(int i = 0; i < Filter_CampaignList.size(); i++){
                final String campaignNameTemp = Filter_CampaignList.get(i);
                // Blank entries, such as the empty first entry added by showInteractionFilter, get
                // no chip.
                if(campaignNameTemp != null && !campaignNameTemp.isEmpty() ){
                    Chip chip = (Chip)getLayoutInflater().inflate(R.layout.single_chip_layout, ChipGroup_FilterByGroup,false);
                    chip.setText(campaignNameTemp);
                    ChipGroup_FilterByGroup.addView(chip);
                    if(campaign_selectedvalue != null && !campaign_selectedvalue.isEmpty()){
                        // Groups and dispositions are preselected by parsing the stored value as a
                        // JSON array and checking whether it holds this chip's text.
                        ArrayList<String> PreSelectedTemp = JSONUtil.parseJsonArrayList(campaign_selectedvalue);
                        if(PreSelectedTemp != null && PreSelectedTemp.contains(campaignNameTemp)) {
                            chip.setChecked(true);
                        }
                    }
                }
            }
        }
        final ChipGroup ChipGroup_FilterByDisposition = bottomSheetDialog.findViewById(R.id.ChipGroup_FilterByDisposition);
        if(Filter_DispositionList != null){
            for(int i = 0; i < Filter_DispositionList.size(); i++){
                final String dispositionTemp = Filter_DispositionList.get(i);
                if(dispositionTemp != null && !dispositionTemp.isEmpty() ){
                    Chip chip = (Chip)getLayoutInflater().inflate(R.layout.single_chip_layout, ChipGroup_FilterByDisposition,false);
                    chip.setText(dispositionTemp);
                    ChipGroup_FilterByDisposition.addView(chip);
                    if(disposition_selectedvalue != null && !disposition_selectedvalue.isEmpty()){
                        ArrayList<String> PreSelectedTemp = JSONUtil.parseJsonArrayList(disposition_selectedvalue);
                        if(PreSelectedTemp != null && PreSelectedTemp.contains(dispositionTemp)) {
                            chip.setChecked(true);
                        }
                    }
                }
            }
        }


        final ChipGroup ChipGroup_FilterByTags = bottomSheetDialog.findViewById(R.id.ChipGroup_FilterByTags);
        if(Filter_TagList != null){
            for(int i = 0; i < Filter_TagList.size(); i++){
                final String tagTemp = Filter_TagList.get(i);
                if(tagTemp != null && !tagTemp.isEmpty() ){
                    Chip chip = (Chip)getLayoutInflater().inflate(R.layout.single_chip_layout, ChipGroup_FilterByTags,false);
                    chip.setText(tagTemp);
                    ChipGroup_FilterByTags.addView(chip);
                    // Tags and cities are matched as whole names: from the parsed JSON array, or the one name
                    // that the filter dialog stores.
                    if(ChipGroupUtil.isPreSelected(tag_selectedvalue, tagTemp)){
                        chip.setChecked(true);
                    }
                }
            }
        }

        // Only shows a toast; the checked tags are read again when Done is pressed.
        ChipGroup_FilterByTags.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {
                Toast.makeText(ContactLookupActivity.this, "Tag Chip selected",Toast.LENGTH_SHORT).show();
            }
        });

        final ChipGroup ChipGroup_FilterByCity = bottomSheetDialog.findViewById(R.id.ChipGroup_FilterByCity);
        if(Filter_CityList != null){
            for(int i = 0; i < Filter_CityList.size(); i++){
                final String cityTemp = Filter_CityList.get(i);
                if(cityTemp != null && !cityTemp.isEmpty() ){
                    Chip chip = (Chip)getLayoutInflater().inflate(R.layout.single_chip_layout, ChipGroup_FilterByCity,false);
                    chip.setText(cityTemp);
                    ChipGroup_FilterByCity.addView(chip);
                    if(ChipGroupUtil.isPreSelected(city_selectedvalue, cityTemp)){
                        chip.setChecked(true);
                    }
                }
            }
        }


       final TextView DoneBtn = bottomSheetDialog.findViewById(R.id.DoneBtn);
        DoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first; the chip groups can still be read afterwards because the local
                // references are kept.
                bottomSheetDialog.dismiss();

                // Each group's checked chip texts are serialized with jsonify and replace the
                // earlier selection, whether it came from the sheet or from the spinner dialog.
                campaign_selectedvalue = JSONUtil.jsonify(ChipGroupUtil.getSelectedChipValues(ChipGroup_FilterByGroup),false);
                disposition_selectedvalue = JSONUtil.jsonify(ChipGroupUtil.getSelectedChipValues(ChipGroup_FilterByDisposition),false);
                tag_selectedvalue = JSONUtil.jsonify(ChipGroupUtil.getSelectedChipValues(ChipGroup_FilterByTags),false);
                city_selectedvalue = JSONUtil.jsonify(ChipGroupUtil.getSelectedChipValues(ChipGroup_FilterByCity),false);

                Timber.i("campaign_selectedvalue: %s disposition_selectedvalue: %s tag_selectedvalue: %s",campaign_selectedvalue, disposition_selectedvalue, tag_selectedvalue);

                // Sort and dates were already written by the card and text listeners, so this
                // search uses them along with the chip values.
                pagenumber = 0;
                fetchSearchContacts();
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Finds the cards tagged SortingCard inside SortingGrid and gives the gradient background to
     * the one that matches OrderBy and OrderSequence. When OrderBy is empty it marks the name card
     * and sets Name ascending as the default. With no tagged cards it returns before changing
     * anything, and any exception is swallowed.
     */
    public void initSortingGridCard(BottomSheetDialog bottomSheetDialog){
        if(bottomSheetDialog == null) return;


        try {
            GridLayout gridLayout = (GridLayout) bottomSheetDialog.findViewById(R.id.SortingGrid);
            ArrayList<View> sortingCard = ViewUtil.getViewsByTag(gridLayout, "SortingCard");
            if (sortingCard == null || sortingCard.isEmpty()) {
                return;
            }
            if(OrderBy == null || OrderBy.isEmpty()){
                bottomSheetDialog.findViewById(R.id.sort_by_name_asc).setBackground(getDrawable(R.drawable.gradient));
                OrderSequence = "ASC";
                OrderBy = "Name";
            }else {
                // Only these four column and direction pairs have a card; any other pair leaves
                // every card unmarked.
                if (OrderBy.equals("Name") && OrderSequence.equals("ASC")) {
                    bottomSheetDialog.findViewById(R.id.sort_by_name_asc).setBackground(getDrawable(R.drawable.gradient));
                } else if (OrderBy.equals("LastUpdateTime") && OrderSequence.equals("ASC")) {
                    bottomSheetDialog.findViewById(R.id.sort_by_date_asc).setBackground(getDrawable(R.drawable.gradient));
                } else if (OrderBy.equals("LastUpdateTime") && OrderSequence.equals("DESC")) {
                    bottomSheetDialog.findViewById(R.id.sort_by_date_desc).setBackground(getDrawable(R.drawable.gradient));
                } else if (OrderBy.equals("Status") && OrderSequence.equals("ASC")) {
                    bottomSheetDialog.findViewById(R.id.sort_by_status_asc).setBackground(getDrawable(R.drawable.gradient));
                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Gives the clicked card the gradient background and every other tagged card a white one, then
     * sets the sort pair for that card. For example, the date descending card gives LastUpdateTime
     * and DESC. No search runs here; the choice is used by the next fetch, such as the one Done
     * starts.
     */
    public void handleSortingCardOnClick(BottomSheetDialog bottomSheetDialog, View view){
        if(bottomSheetDialog == null) return;

        try{
            GridLayout gridLayout = (GridLayout) bottomSheetDialog.findViewById(R.id.SortingGrid);
            ArrayList<View> sortingCard = ViewUtil.getViewsByTag(gridLayout, "SortingCard");
            if(sortingCard == null || sortingCard.isEmpty()) {
                return;
            }
            for(int i = 0; i < sortingCard.size(); i++){
                View viewTemp = sortingCard.get(i);
                // Cards are matched by view id, so each card in the grid needs a distinct id.
                if(viewTemp.getId() == view.getId()){
                    viewTemp.setBackground(getDrawable(R.drawable.gradient));
                    Timber.i("sortingCard Size: - "+viewTemp.getTag());

                    // Reset so the next search with the new order starts at page one.
                    pagenumber = 0;
                    //OrderBy: Name/LastUpdateTime/Status
                    //OrderSequence: ASC/DESC
                    if(viewTemp.getId() == R.id.sort_by_name_asc) {
                        OrderSequence = "ASC";
                        OrderBy = "Name";
                    }else if(viewTemp.getId() == R.id.sort_by_date_asc) {
                        OrderSequence = "ASC";
                        OrderBy = "LastUpdateTime";
                    }else if(viewTemp.getId() == R.id.sort_by_date_desc) {
                        OrderSequence = "DESC";
                        OrderBy = "LastUpdateTime";
                    }else if(viewTemp.getId() == R.id.sort_by_status_asc) {
                        OrderSequence = "ASC";
                        OrderBy = "Status";
                    }

                }else{
                    viewTemp.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Connects the two date fields of the sheet: a tap opens the picker for that field, and text
     * watchers copy every change into FilterDateFrom or FilterDateTo. Any exception is logged and
     * the rest of the setup is skipped.
     */
    public void initDateRageFilter(final BottomSheetDialog bottomSheetDialog){
        if(bottomSheetDialog == null) return;


        try{
            final TextInputEditText filter_date_from = bottomSheetDialog.findViewById((R.id.filter_date_from));
            final TextInputEditText filter_date_to = bottomSheetDialog.findViewById((R.id.filter_date_to));

            filter_date_from.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar calendar = Calendar.getInstance();
                    showDateChooserDialogBox(calendar, filter_date_from);

                }
            });
            filter_date_from.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs for any change, including a clear from the picker's Clear button, which
                    // stores an empty string.
                    FilterDateFrom = editable.toString();
                }
            });

            filter_date_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar calendar = Calendar.getInstance();
                    showDateChooserDialogBox(calendar, filter_date_to);

                }
            });
            filter_date_to.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    FilterDateTo = editable.toString();
                }
            });

            // Runs after the watchers are attached, so restoring a saved date fires the watcher
            // and writes the same value back.
            String dateFrom = FilterDateFrom;
            if(dateFrom != null){
                filter_date_from.setText(dateFrom);
            }

            String dateTo = FilterDateTo;
            if(dateTo != null){
                filter_date_to.setText(dateTo);
            }

        } catch (Exception e) {
            Timber.e("Exception in initDateRageFilter :%s",e.getMessage());
        }
    }

    /**
     * Opens a picker starting at the given calendar's date and writes the chosen day into the
     * given field as two-digit day, two-digit month and four-digit year, joined by dashes. The
     * field's text watcher then stores it in the matching filter field.
     */
    public void showDateChooserDialogBox(Calendar calendar, final TextInputEditText DateTextField) {
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                // The picker's month is zero-based like Calendar.MONTH, so it goes in unchanged.
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                DateTextField.setText("" + sdf_temp.format(calendar.getTime()));

                if(datePickerDialog != null){
                    datePickerDialog.dismiss();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The cancel button is relabelled Clear: cancelling empties the field, which also clears
        // the stored filter date through the watcher.
        datePickerDialog.setCancelText("Clear");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DateTextField.setText("");
                if(datePickerDialog != null){
                    datePickerDialog.dismiss();
                }
            }
        });

        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setTitle("Date Picker");
        datePickerDialog.show(getFragmentManager(), "Date Picker");
    }


    /**
     * Returns the tapped contact to the caller as a JSON string in the Contact extra with
     * RESULT_OK, then closes the screen.
     */
    public void contactSelected(Contacts contact){
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Contact", JSONUtil.jsonify(contact, false));
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
