/*
 * Searches contacts on a server by keyword plus optional filters (group, disposition, city, tag,
 * date range and ordering) and shows the results page by page in a RecyclerView. A keyboard
 * search, a preset search term, or confirming either filter UI sets pagenumber to 0 and calls
 * fetchSearchContacts. That method sends every filter field, clears the list for a new search and
 * appends each parsed page through loadDataIntoListAdapter; scrolling calls it again for the next
 * page. The spinner dialog and the chip bottom sheet read and write the same selection fields. The
 * static callToContact and fetchCampaignAndCall rely on the context and activity that onCreate
 * stores.
 */
package com.brarevik.dialerfilter.ui.search;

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

import androidx.annotation.NonNull;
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

/**
 * Filter and paging state lives in instance fields that both filter UIs read and write, so a value
 * chosen in one is sent by the next search from either.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Static so other code can reach the current adapter; onCreate replaces it each time the
     * activity is created.
     */
    public static SearchListAdapter adapter;
    /**
     * The adapter is built on this exact list instance, so loadDataIntoListAdapter changes it in
     * place; assigning a new list without building a new adapter would leave the screen showing
     * the old one.
     */
    public static ArrayList<Contacts> ListItems = new ArrayList<Contacts>();
    public static ArrayList<Contacts> OrignalListItems = new ArrayList<Contacts>();
    /**
     * If this is non-empty when onCreate runs, it is put into the search box and searched once,
     * then reset to null so a later onCreate does not repeat it.
     */
    public static String PreSearchTerm = null;
    TextView empty_list_view;
    Button btn_add_campaign;
    FloatingActionButton fab_filter;
    CustomTextInputEditTextTwo search_box;
    RecyclerView recyclerView;
    ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Set in onCreate and used by the static methods; callToContact and fetchCampaignAndCall
     * therefore need an onCreate to have run first.
     */
    private static Context context;
    private static Activity activity;
    /**
     * Index of the next page to request. 0 marks a new search; fetchSearchContacts advances it
     * before the response arrives, so the first search sends 0 and the next scroll load sends 1.
     */
    public int pagenumber = 0;
    /**
     * Sent as pageSize on every search request.
     */
    public final int pagesize = 20;
    /**
     * Filter choices from the getSearchFilterList response; these stay null until that call, and
     * verifyFilterListValues turns any null into an empty list.
     */
    ArrayList<String> Filter_CampaignList = null ;
    ArrayList<String> Filter_CityList = null;
    ArrayList<String> Filter_DispositionList = null ;
    ArrayList<String> Filter_TagList = null ;
    MaterialDialog filter_dialog = null;
    /**
     * The spinner dialog stores plain single values here, while the bottom sheet's Done button
     * stores JSON array text from JSONUtil.jsonify; whichever UI ran last decides the format that
     * is sent.
     */
    String sortby_value_selectedvalue =null;
    String campaign_selectedvalue =null;
    String disposition_selectedvalue =null;
    String city_selectedvalue =null;
    String tag_selectedvalue =null;

    /**
     * dd-MM-yyyy text mirrored from the bottom sheet date fields. These are sent through string
     * concatenation, so null goes out as the text null, and a cleared field goes out as an empty
     * string.
     */
    String FilterDateFrom = null;
    String FilterDateTo = null;
    /**
     * An empty OrderBy means no ordering has been chosen yet; initSortingGridCard then writes Name
     * and ASC.
     */
    String OrderBy = "";
    String OrderSequence = "";
    /**
     * Holds the latest picker so that its own date and cancel callbacks can dismiss it.
     */
    DatePickerDialog datePickerDialog = null;
    /**
     * Bumped for each new search (page 0); every request keeps the value from its start and
     * ignores its response if the value has changed. Example: search abc takes generation 1, then
     * abcd takes generation 2 before the first reply, so the reply for generation 1 is dropped.
     */
    private int searchGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Search Contacts");

        // The layout must be set before initLayout, because findViewById returns nothing until it
        // is.
        setContentView(R.layout.activity_search);
        // Stored statically for the static call helpers further down.
        context = this;
        activity = this;

        initLayout();

        //Initialise List
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.list_recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // A fresh list for each creation; the adapter built on the next line shares this instance.
        ListItems = new ArrayList<Contacts>();
        adapter = new SearchListAdapter(context,activity,ListItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only onChanged is overridden, and loadDataIntoListAdapter only calls
        // notifyDataSetChanged, which triggers it, so the empty label follows every list update.
        // This includes the page-0 reset before a reply arrives, when 0 items show No Item Found.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int adapterCount = ListItems != null ? ListItems.size() : 0;
                if (adapterCount <= 0) {
                    empty_list_view.setVisibility(View.VISIBLE);
                    empty_list_view.setText("No Item Found");
                } else {
                    empty_list_view.setVisibility(View.GONE);
                }
            }
        });

        // The shimmer placeholder is stopped and hidden at once; no code in this class shows it
        // again.
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);

        // pagenumber is not reset here, so each load-more request fetches the following page and
        // its results are appended to the current list.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                fetchSearchContacts();
            }
        });


        search_box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int action, KeyEvent event) {
                // Only the IME search action is handled; returning false for other actions leaves
                // them to default handling.
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString();
                    // Keywords need at least 3 characters: ab shows the toast and sends nothing,
                    // while abc starts a new search at page 0.
                    if(keyword != null && keyword.length() >= 3) {
                        pagenumber = 0;
                        fetchSearchContacts();
                    }else{
                        Toast.makeText(SearchActivity.this, "At least enter 3 character for search", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        // Tapping the right-hand drawable of the search box first loads the filter lists for the
        // current keyword, then opens the chip bottom sheet; taps on other drawable positions are
        // ignored.
        search_box.setDrawableClickListener(new DrawableClickListener() {

            public void onClick(DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        fetchSearchFilterList();
                        break;
                    default:
                        break;
                }

            }

        });

        // The FAB opens the spinner dialog from the cached filter lists without a server call, so
        // before any filter fetch its spinners hold only the blank entry.
        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilterDialogBox();
            }
        });

        // On a fresh instance pagenumber is still 0, so this fetch is a new search that clears the
        // list and takes a new generation.
        if(PreSearchTerm != null && !PreSearchTerm.isEmpty()) {
            search_box.setText(""+PreSearchTerm);
            PreSearchTerm = null;
            fetchSearchContacts();
        }
    }

    /**
     * Binds the views used by the listeners; it must follow setContentView. The RecyclerView is
     * bound separately in onCreate.
     */
    public void initLayout() {
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        empty_list_view = (TextView) findViewById(R.id.empty_list_view);
        btn_add_campaign = (Button) findViewById(R.id.btn_add_campaign);
        search_box = findViewById(R.id.search_box);
        fab_filter = findViewById(R.id.fab_filter);
    }

    /**
     * Closes the activity directly instead of running the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        finish();
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Sends one page request built from the current box text and every filter field, then appends
     * the reply. A failed or rejected reply does not undo the page advance, so the next load asks
     * for the page after it.
     */
    public void fetchSearchContacts() {


        String KeyWord = search_box.getText().toString();
        // A new search makes responses of earlier requests stale.
        if( pagenumber == 0 ) {
            searchGeneration++;
        }
        // Copied into a final local so the callback can compare it with the live counter when the
        // reply arrives.
        final int requestGeneration = searchGeneration;


        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int statusCode, JSONObject json) {
                switch (statusCode) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // A missing or unreadable ResponseCode throws, is swallowed and
                            // becomes an empty string, so it falls through to the Failed :200
                            // toast below.
                            ResponseCode = json.getString("ResponseCode");
                        } catch(Exception e) {}
                        if(ResponseCode == null) {
                            ResponseCode = "";
                        }
                        // The stale check runs only on 200 replies, after ResponseCode is read; a
                        // stale non-200 reply still shows its failure toast.
                        if (requestGeneration != searchGeneration) {
                            break;
                        }
                        ArrayList<Contacts> ItemList = null;
                        switch (ResponseCode) {
                            case "1":
                                // Parses the List array of the reply into Contacts objects.
                                ItemList = (ArrayList) JSONUtil.parseJsonArrayList("List", Contacts.class, json.toString());
                                Timber.d("ItemList %s", ItemList);

                                break;
                            default:
                                Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        OrignalListItems.clear();
                        // Passing false appends the page. For a new search the list was already
                        // cleared before sending, and when the code is not 1 ItemList stays null,
                        // so the list stays as it was but observers are still notified.
                        loadDataIntoListAdapter(ItemList, false);

                        break;
                    default:
                        Toast.makeText(context, "Failed :" + statusCode, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        // The filter values may be plain text from the spinner dialog or JSON array text from the
        // bottom sheet.
        req.add("KeyWord", KeyWord);
        req.add("Campaign", campaign_selectedvalue);
        req.add("Disposition", disposition_selectedvalue);
        req.add("City", city_selectedvalue);
        req.add("Tag", tag_selectedvalue);
        req.add("FilterDateFrom", ""+FilterDateFrom);
        req.add("FilterDateTo", ""+FilterDateTo);
        // Sends the page index before the increment below, so the first request carries 0.
        req.add("pagenumber", ""+pagenumber);
        req.add("pageSize", ""+pagesize);

        req.add("OrderBy", OrderBy);
        req.add("OrderSequence", OrderSequence);

        Timber.i("SearchParameter: %s",req);

        if( pagenumber == 0 ) {
            // Clears the old results as soon as a new search starts, so they are not shown under
            // the new keyword while the reply is pending.
            loadDataIntoListAdapter(null,true);
        }

        // The page is advanced when the request is sent, not when it succeeds, so a scroll load
        // during a pending request asks for the next index.
        pagenumber++;
        requestGetLeadList.fetchDataFromServer(context, "android/associate/search/searchContact", "Loading...", req, true);

    }

    /**
     * Four cases: null with reset clears the list; null without reset leaves it unchanged; a page
     * with reset replaces the contents; a page without reset appends. Each case ends in
     * notifyDataSetChanged, which updates the empty label. Example: 20 items plus a 20-item page
     * with reset false gives 40.
     */
    public void loadDataIntoListAdapter(List<Contacts> ItemList, boolean resetList) {
        if (ItemList == null) {
            if (resetList == true) {
                ListItems.clear();
            }
        } else {

            if (resetList == true) {
                ListItems.clear();
            }

            ListItems.addAll(ItemList);

        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Hands the contact to DispositionActivity through its static fields, marks the call as
     * rescheduled, then starts that screen with the activity stored by onCreate.
     */
    public static void callToContact(Contacts contacts) {
        DispositionActivity.contacts = contacts;
        DispositionActivity.IsRescheduledCall = true;
        activity.startActivity(new Intent(context, DispositionActivity.class));
    }

    /**
     * Checks that the contact carries a group id, fetches that group's campaign, stores it as the
     * selected campaign and only then calls callToContact. If the code is not 1 or parsing fails,
     * nothing happens and no message is shown; only non-200 statuses show a toast.
     */
    public static void fetchCampaignAndCall(Contacts contacts) {
        if (contacts == null) {
            Toast.makeText(context, "No contact is found", Toast.LENGTH_SHORT).show();
            return;
        }
        String campId = contacts.getCampId();

        // A null or empty group id stops here with a toast and no server request.
        if (campId == null || campId.isEmpty() ) {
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
                        } catch(Exception e) {}
                        if(ResponseCode == null) {
                            ResponseCode = "";
                        }
                        Campaign Item = null;
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    // A parse failure is swallowed and leaves Item null, which
                                    // skips the call below.
                                    Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                } catch(Exception e) {}
                                Timber.d("Item %s", Item);

                                break;
                            default:
                                break;
                        }

                        if(Item != null) {
                            // The campaign is stored before the disposition screen starts, so it
                            // is already set when that screen opens.
                            UserLocalData.SelectedCampaign = Item;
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
     * Loads the filter choices for the current keyword and opens the chip bottom sheet only when
     * ResponseCode is 1; other codes close nothing and show nothing.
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
                        } catch(Exception e) {}
                        if(ResponseCode == null) {
                            ResponseCode = "";
                        }
                        switch (ResponseCode) {
                            case "1":
                                try {
                                    // Each list is parsed in its own try, so a missing key does
                                    // not stop the others; a list that fails keeps whatever value
                                    // it had before.
                                    Filter_CampaignList = (ArrayList) JSONUtil.parseJsonArrayList("CampaignList", String.class , json.toString());
                                } catch (Exception e) {
                                }
                                try {
                                    Filter_CityList = (ArrayList) JSONUtil.parseJsonArrayList("CityList", String.class, json.toString());
                                } catch (Exception e) {
                                }
                                try {
                                    Filter_DispositionList = (ArrayList) JSONUtil.parseJsonArrayList("DispositionList", String.class, json.toString());
                                } catch (Exception e) {
                                }
                                try {
                                    Filter_TagList = (ArrayList) JSONUtil.parseJsonArrayList("TagList", String.class, json.toString());
                                } catch (Exception e) {
                                }
                                // Null lists become empty before the sheet is built, so each chip
                                // group is simply left empty.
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
     * Replaces each null filter list with an empty one so later code can call contains and add on
     * it.
     */
    public void verifyFilterListValues() {
        if(Filter_CampaignList == null ) {
            Filter_CampaignList = new ArrayList<String>();
        }
        if(Filter_DispositionList == null ) {
            Filter_DispositionList = new ArrayList<String>();
        }
        if(Filter_CityList == null ) {
            Filter_CityList = new ArrayList<String>();
        }
        if(Filter_TagList == null ) {
            Filter_TagList = new ArrayList<String>();
        }
    }

    /**
     * Passes the context and activity stored statically in onCreate.
     */
    public void openFilterDialogBox() {
        showInteractionFilter(context, activity, "Search");
    }

    /**
     * Builds the non-cancelable spinner dialog, fills its fields from the current state and, on
     * Search, copies the chosen values back into the fields and starts a new search.
     */
    public void showInteractionFilter(Context context, Activity activity, String title) {

        verifyFilterListValues();
        // An empty first entry lets each spinner be left without a filter; the chip sheet skips it.
        if (!Filter_CampaignList.contains("")) Filter_CampaignList.add(0, "");
        if (!Filter_DispositionList.contains("")) Filter_DispositionList.add(0, "");
        if (!Filter_CityList.contains("")) Filter_CityList.add(0, "");
        if (!Filter_TagList.contains("")) Filter_TagList.add(0, "");

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .customView(R.layout.filter_contact_search_view, true)
                .positiveText("Search")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Values are read from the dialog's views when Search is pressed, not when
                        // they change.
                        EditText dialog_search_box = (EditText) dialog.findViewById(R.id.dialog_search_box);
                        Spinner sort_by_spinner = (Spinner) dialog.findViewById(R.id.sort_by);
                        String sortby_value = (String) sort_by_spinner.getSelectedItem();

                        SearchableSpinner spinner_campaign_list = (SearchableSpinner) dialog.findViewById(R.id.spinner_campaign_list);
                        String campaign = (String) spinner_campaign_list.getSelectedItem();
                        SearchableSpinner spinner_disposition_list = (SearchableSpinner) dialog.findViewById(R.id.spinner_disposition_list);
                        String disposition = (String) spinner_disposition_list.getSelectedItem();
                        SearchableSpinner spinner_city_list = (SearchableSpinner) dialog.findViewById(R.id.spinner_city_list);
                        String city = (String) spinner_city_list.getSelectedItem();
                        SearchableSpinner spinner_tag_list = (SearchableSpinner) dialog.findViewById(R.id.spinner_tag_list);
                        String tag = (String) spinner_tag_list.getSelectedItem();

                        // The dialog keyword is copied into the main box because
                        // fetchSearchContacts reads it from there; this path does not enforce the
                        // 3-character minimum.
                        search_box.setText( dialog_search_box.getText().toString() );
                        sortby_value_selectedvalue = sortby_value;
                        // These labels must match the sort spinner entries below exactly; a value
                        // matching neither leaves OrderBy and OrderSequence unchanged.
                        if ("Date (new to old)".equals(sortby_value)) {
                            OrderBy = "LastUpdateTime";
                            OrderSequence = "DESC";
                        } else if ("Date (old to new)".equals(sortby_value)) {
                            OrderBy = "LastUpdateTime";
                            OrderSequence = "ASC";
                        }
                        // Plain spinner values replace any JSON array text from the bottom sheet;
                        // the blank entry is stored as an empty string.
                        campaign_selectedvalue = campaign;
                        disposition_selectedvalue = disposition;
                        city_selectedvalue = city;
                        tag_selectedvalue = tag;

                        pagenumber = 0;
                        fetchSearchContacts();

                    }
                }).cancelable(false);
        // The custom view's fields are filled after show, and the Search callback reads them back
        // from this same dialog.
        filter_dialog = builder.build();
        filter_dialog.show();


        EditText dialog_search_box = (EditText) filter_dialog.findViewById(R.id.dialog_search_box);
        // Pre-fills the dialog with the current main search text.
        dialog_search_box.setText(search_box.getText().toString() );


        // Other filters
        Spinner spinner_sort_by = (Spinner) filter_dialog.findViewById(R.id.sort_by);

        ArrayList<String> sort_by_list_data = new ArrayList<String>();
        sort_by_list_data.add("Date (new to old)");
        sort_by_list_data.add("Date (old to new)");

        ArrayAdapter<String> arrayAdapter_sortby = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sort_by_list_data);
        // Dropdown layout style
        arrayAdapter_sortby.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_sort_by.setAdapter(arrayAdapter_sortby);

        // getPosition returns -1 when the stored value is not in the list, for example JSON array
        // text written by the bottom sheet.
        if(sortby_value_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_sortby.getPosition(sortby_value_selectedvalue );
            spinner_sort_by.setSelection(spinnerPosition);
        }


        // Backed directly by the shared campaign list, including its blank first entry.
        SearchableSpinner spinner_campaign_list = (SearchableSpinner) filter_dialog.findViewById(R.id.spinner_campaign_list);
        ArrayAdapter<String> arrayAdapter_campaignlist = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,Filter_CampaignList);
        // Dropdown layout style
        arrayAdapter_campaignlist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_campaign_list.setAdapter(arrayAdapter_campaignlist);

        // Restores the last plain-text group choice when it is present in the list.
        if(campaign_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_campaignlist.getPosition(campaign_selectedvalue );
            spinner_campaign_list.setSelection(spinnerPosition);
        }
        spinner_campaign_list.setTitle("Select Group");
        spinner_campaign_list.setPositiveButton("OK");

        // Same setup as the group spinner, backed by the shared disposition list.
        SearchableSpinner spinner_disposition_list = (SearchableSpinner) filter_dialog.findViewById(R.id.spinner_disposition_list);
        ArrayAdapter<String> arrayAdapter_dispositionlist = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,Filter_DispositionList);
        // Dropdown layout style
        arrayAdapter_dispositionlist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_disposition_list.setAdapter(arrayAdapter_dispositionlist);

        if(disposition_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_dispositionlist.getPosition(disposition_selectedvalue );
            spinner_disposition_list.setSelection(spinnerPosition);
        }

        spinner_disposition_list.setTitle("Select Disposition");
        spinner_disposition_list.setPositiveButton("OK");

        // Same setup, backed by the shared city list.
        SearchableSpinner spinner_city_list = (SearchableSpinner) filter_dialog.findViewById(R.id.spinner_city_list);
        ArrayAdapter<String> arrayAdapter_citylist = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,Filter_CityList);
        // Dropdown layout style
        arrayAdapter_citylist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_city_list.setAdapter(arrayAdapter_citylist);

        if(city_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_citylist.getPosition(city_selectedvalue );
            spinner_city_list.setSelection(spinnerPosition);
        }

        spinner_city_list.setTitle("Select City");
        spinner_city_list.setPositiveButton("OK");

        // Same setup, backed by the shared tag list.
        SearchableSpinner spinner_tag_list = (SearchableSpinner) filter_dialog.findViewById(R.id.spinner_tag_list);
        ArrayAdapter<String> arrayAdapter_tag_list = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,Filter_TagList);
        // Dropdown layout style
        arrayAdapter_tag_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_tag_list.setAdapter(arrayAdapter_tag_list);

        if(tag_selectedvalue != null) {
            int spinnerPosition = arrayAdapter_tag_list.getPosition(tag_selectedvalue );
            spinner_tag_list.setSelection(spinnerPosition);
        }

        spinner_tag_list.setTitle("Select Tag");
        spinner_tag_list.setPositiveButton("OK");


    }

    /**
     * Shows the filter layout as a bottom sheet with sort cards, a date range and one chip group
     * per filter list. Sort and date changes write their fields at once, chip choices are saved
     * only on Done, and cancelling restores ordering, dates and page from a snapshot.
     */
    private void showBottomSheetDialog() {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.filter_contact_search_view);

        ChipGroup ChipGroup_FilterByGroup = (ChipGroup) bottomSheetDialog.findViewById(R.id.ChipGroup_FilterByGroup);

        View sort_by_name_asc = bottomSheetDialog.findViewById(R.id.sort_by_name_asc);
        View sort_by_date_desc = bottomSheetDialog.findViewById(R.id.sort_by_date_desc);
        View sort_by_date_asc = bottomSheetDialog.findViewById(R.id.sort_by_date_asc);
        View sort_by_status_asc = bottomSheetDialog.findViewById(R.id.sort_by_status_asc);

        // When no ordering exists yet, this writes Name and ASC before the snapshot below is
        // taken, so that default survives a cancel.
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

        // Restoring saved dates into the fields fires their watchers, which write back the same
        // values before the snapshot is taken.
        initDateRageFilter(bottomSheetDialog);

        // Snapshot used by the cancel listener, because the sort cards and date watchers change
        // these fields while the sheet is open.
        final String savedOrderBy = OrderBy;
        final String savedOrderSequence = OrderSequence;
        final String savedDateFrom = FilterDateFrom;
        final String savedDateTo = FilterDateTo;
        final int savedPageNumber = pagenumber;

        Timber.i("11111111:"+campaign_selectedvalue);

        if (Filter_CampaignList != null) {

            for (int i = 0; i < Filter_CampaignList.size(); i++) {
                String campaignNameTemp = (String) Filter_CampaignList.get(i);
                // Skips the blank entry the spinner dialog inserts, as well as any null names.
                if (campaignNameTemp == null || campaignNameTemp.isEmpty()) continue;

                Chip chip = (Chip) getLayoutInflater().inflate(R.layout.single_chip_layout, ChipGroup_FilterByGroup, false);
                chip.setText(campaignNameTemp);
                ChipGroup_FilterByGroup.addView(chip);

                if (campaign_selectedvalue != null && !campaign_selectedvalue.isEmpty()) {
                    // The stored selection is read as a JSON array of names for each chip; the
                    // chip is checked when its text is in that array.
                    ArrayList<String> PreSelectedTemp = JSONUtil.parseJsonArrayList(campaign_selectedvalue);
                    if (PreSelectedTemp != null && PreSelectedTemp.contains(campaignNameTemp)) {
                        chip.setChecked(true);
                    }
                }
            }
        }

        ChipGroup ChipGroup_FilterByDisposition = (ChipGroup) bottomSheetDialog.findViewById(R.id.ChipGroup_FilterByDisposition);
        if (Filter_DispositionList != null) {

            for (int i = 0; i < Filter_DispositionList.size(); i++) {
                String dispositionTemp = (String) Filter_DispositionList.get(i);
                if (dispositionTemp == null || dispositionTemp.isEmpty()) continue;

                Chip chip = (Chip) getLayoutInflater().inflate(R.layout.single_chip_layout, ChipGroup_FilterByDisposition, false);
                chip.setText(dispositionTemp);
                ChipGroup_FilterByDisposition.addView(chip);

                if (disposition_selectedvalue != null && !disposition_selectedvalue.isEmpty()) {
                    // Same JSON array check as the group chips, against the stored disposition
                    // selection.
                    ArrayList<String> PreSelectedTemp = JSONUtil.parseJsonArrayList(disposition_selectedvalue);
                    if (PreSelectedTemp != null && PreSelectedTemp.contains(dispositionTemp)) {
                        chip.setChecked(true);
                    }
                }
            }
        }

        ChipGroup ChipGroup_FilterByTags = (ChipGroup) bottomSheetDialog.findViewById(R.id.ChipGroup_FilterByTags);
        if (Filter_TagList != null) {

            for (int i = 0; i < Filter_TagList.size(); i++) {
                String tagTemp = (String) Filter_TagList.get(i);
                if (tagTemp == null || tagTemp.isEmpty()) continue;

                Chip chip = (Chip) getLayoutInflater().inflate(R.layout.single_chip_layout, ChipGroup_FilterByTags, false);
                chip.setText(tagTemp);
                ChipGroup_FilterByTags.addView(chip);

                // Tags and cities are checked only on an exact match with the stored selection.
                if (ChipGroupUtil.isPreSelected(tag_selectedvalue, tagTemp)) {
                    chip.setChecked(true);
                }
            }
        }

        // This listener only shows a toast; tag selections are collected when Done is pressed.
        ChipGroup_FilterByTags.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                Toast.makeText(SearchActivity.this, "Tag Chip selected", Toast.LENGTH_SHORT).show();
            }
        });

        ChipGroup ChipGroup_FilterByCity = (ChipGroup) bottomSheetDialog.findViewById(R.id.ChipGroup_FilterByCity);
        if (Filter_CityList != null) {

            for (int i = 0; i < Filter_CityList.size(); i++) {
                String cityTemp = (String) Filter_CityList.get(i);
                if (cityTemp == null || cityTemp.isEmpty()) continue;

                Chip chip = (Chip) getLayoutInflater().inflate(R.layout.single_chip_layout, ChipGroup_FilterByCity, false);
                chip.setText(cityTemp);
                ChipGroup_FilterByCity.addView(chip);

                if (ChipGroupUtil.isPreSelected(city_selectedvalue, cityTemp)) {
                    chip.setChecked(true);
                }
            }
        }

        // Done keeps every change, collects each group's checked chip texts into JSON array text
        // and starts a new search using the current box text.
        TextView DoneBtn = (TextView) bottomSheetDialog.findViewById(R.id.DoneBtn);
        DoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss, unlike cancel, does not fire the cancel listener, so the ordering and
                // dates chosen in the sheet are kept.
                bottomSheetDialog.dismiss();

                campaign_selectedvalue = JSONUtil.jsonify(ChipGroupUtil.getSelectedChipValues(ChipGroup_FilterByGroup), false);
                disposition_selectedvalue = JSONUtil.jsonify(ChipGroupUtil.getSelectedChipValues(ChipGroup_FilterByDisposition), false);
                tag_selectedvalue = JSONUtil.jsonify(ChipGroupUtil.getSelectedChipValues(ChipGroup_FilterByTags), false);
                city_selectedvalue = JSONUtil.jsonify(ChipGroupUtil.getSelectedChipValues(ChipGroup_FilterByCity), false);

                Timber.i("campaign_selectedvalue: %s disposition_selectedvalue: %s tag_selectedvalue: %s", campaign_selectedvalue, disposition_selectedvalue, tag_selectedvalue);

                // A new search clears the list and takes a new generation, which discards any
                // pending page replies.
                pagenumber = 0;
                fetchSearchContacts();
            }
        });

        // On back or an outside tap, the ordering, dates and page return to their snapshot; chip
        // selections need no restore because they are written only on Done.
        bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                OrderBy = savedOrderBy;
                OrderSequence = savedOrderSequence;
                FilterDateFrom = savedDateFrom;
                FilterDateTo = savedDateTo;
                pagenumber = savedPageNumber;
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Highlights the card that matches the current ordering, or the name-ascending card together
     * with a Name and ASC default when none is set. It returns early without the default if the
     * grid has no cards tagged SortingCard, and it swallows exceptions.
     */
    public void initSortingGridCard(BottomSheetDialog bottomSheetDialog) {
        if(bottomSheetDialog == null ) return;
        try {
            ArrayList<View> sortingCard = ViewUtil.getViewsByTag((GridLayout) bottomSheetDialog.findViewById(R.id.SortingGrid), "SortingCard");
            if (sortingCard == null || sortingCard.isEmpty()) return;

            // No ordering chosen yet: default to name ascending
            if(OrderBy == null || OrderBy.isEmpty()) {
                bottomSheetDialog.findViewById(R.id.sort_by_name_asc).setBackground(getDrawable(R.drawable.gradient));

                OrderBy = "Name";
                OrderSequence = "ASC";
                return;
            }

            // A pair not listed here, such as Status with DESC, leaves every card unhighlighted.
            if (OrderBy.equals("Name") && OrderSequence.equals("ASC")) {
                bottomSheetDialog.findViewById(R.id.sort_by_name_asc).setBackground(getDrawable(R.drawable.gradient));
            }else if (OrderBy.equals("LastUpdateTime") && OrderSequence.equals("ASC")) {
                bottomSheetDialog.findViewById(R.id.sort_by_date_asc).setBackground(getDrawable(R.drawable.gradient));
            } else if (OrderBy.equals("LastUpdateTime") && OrderSequence.equals("DESC")) {
                bottomSheetDialog.findViewById(R.id.sort_by_date_desc).setBackground(getDrawable(R.drawable.gradient));
            } else if (OrderBy.equals("Status") && OrderSequence.equals("ASC")) {
                bottomSheetDialog.findViewById(R.id.sort_by_status_asc).setBackground(getDrawable(R.drawable.gradient));
            }
        } catch (Exception e) { }
    }

    /**
     * Matches the tapped card by view id among the tagged cards, highlights it, sets every other
     * card white and writes the matching order fields. No request is sent here; the new order is
     * used at Done.
     */
    public void handleSortingCardOnClick(BottomSheetDialog bottomSheetDialog, View view) {
        if(bottomSheetDialog == null ) return;
        try {
            ArrayList<View> sortingCard = ViewUtil.getViewsByTag((GridLayout) bottomSheetDialog.findViewById(R.id.SortingGrid), "SortingCard");
            if (sortingCard == null || sortingCard.isEmpty()) return;

            for (int i = 0; i < sortingCard.size(); i++) {
                View viewTemp = (View) sortingCard.get(i);

                if (viewTemp.getId() == view.getId()) {
                    viewTemp.setBackground(getDrawable(R.drawable.gradient));
                    Timber.i("sortingCard Size: - " + viewTemp.getTag());

                    // Resetting the page makes the next search start fresh; a cancel of the sheet
                    // restores the saved page.
                    pagenumber = 0;
                    if (viewTemp.getId() == R.id.sort_by_name_asc) {
                        OrderBy = "Name";
                        OrderSequence = "ASC";
                    }else if (viewTemp.getId() == R.id.sort_by_date_asc) {
                        OrderBy = "LastUpdateTime";
                        OrderSequence = "ASC";
                    } else if (viewTemp.getId() == R.id.sort_by_date_desc) {
                        OrderBy = "LastUpdateTime";
                        OrderSequence = "DESC";
                    } else if (viewTemp.getId() == R.id.sort_by_status_asc) {
                        OrderBy = "Status";
                        OrderSequence = "ASC";
                    }
                } else {
                    viewTemp.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        } catch (Exception e) { }
    }


    /**
     * Wires both date fields to the picker and mirrors their text into FilterDateFrom and
     * FilterDateTo on every change. The watchers are attached before the saved values are
     * restored, so restoring rewrites the same strings.
     */
    public void initDateRageFilter(BottomSheetDialog bottomSheetDialog) {
        if(bottomSheetDialog == null ) return;
        try {
            TextInputEditText filter_date_from = (TextInputEditText) bottomSheetDialog.findViewById(R.id.filter_date_from);
            TextInputEditText filter_date_to = (TextInputEditText) bottomSheetDialog.findViewById(R.id.filter_date_to);

            filter_date_from.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar calendar = Calendar.getInstance();
                    showDateChooserDialogBox(calendar , filter_date_from );
                }
            });
            filter_date_from.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                public void afterTextChanged(Editable s) {
                    // Runs on every text change, so a date picked and then cancelled is undone
                    // only by the sheet's cancel listener.
                    FilterDateFrom = s.toString();
                }
            });

            filter_date_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar calendar = Calendar.getInstance();
                    showDateChooserDialogBox(calendar , filter_date_to );
                }
            });
            filter_date_to.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                public void afterTextChanged(Editable s) {

                    FilterDateTo = s.toString();
                }
            });

            // A null field leaves the view empty, while an empty string sets it to empty text.
            if( FilterDateFrom != null ) {
                filter_date_from.setText(FilterDateFrom);
            }
            if( FilterDateTo != null ) {
                filter_date_to.setText(FilterDateTo);
            }
        } catch(Exception e) {
            Timber.e("Exception in initDateRageFilter :%s", e.getMessage());
        }
    }

    /**
     * Opens a date picker starting on the calendar's date and writes the picked date into the
     * given field, which then updates the matching filter field through its watcher.
     */
    public void showDateChooserDialogBox(Calendar calendar, TextInputEditText DateTextField) {

        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                // Starts from the current time and overwrites only year, month and day;
                // monthOfYear goes straight into Calendar.MONTH, which counts from 0. Example: day
                // 5 with month index 2 formats as 05-03 followed by the year.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DATE, dayOfMonth);

                SimpleDateFormat sdf_temp = new SimpleDateFormat("dd-MM-yyyy");
                DateTextField.setText(""+sdf_temp.format(calendar.getTime()));

                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));

        // The cancel button acts as Clear: it empties the field, and the watcher then sets that
        // date filter to an empty string.
        datePickerDialog.setCancelText("Clear");
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                DateTextField.setText("");
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
            }
        });

        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setTitle("Date Picker");
        datePickerDialog.show(this.getFragmentManager(), "Date Picker");
    }

}
