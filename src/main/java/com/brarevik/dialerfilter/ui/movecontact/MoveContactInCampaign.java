/*
 * Moves an existing contact, supplied through the static contactObj, into another campaign with a
 * chosen disposition. onCreate fills the name and number fields from contactObj, locks them, and
 * requests the campaign list. The response fills the campaign spinner. Selecting a campaign sets
 * SelectedCampaign and requests that campaign's dispositions, which fill the second spinner.
 * Submit checks the phone number, then posts the contact's current campaign and id, the new
 * campaign and the chosen disposition to the move endpoint, and closes the screen when the server
 * answers ResponseCode "1". SelectedCampaign is the state shared by the selection listener, the
 * disposition request and the submit.
 */
package com.brarevik.dialerfilter.ui.movecontact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.FakeDb.LocalDb;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.uiutil.MobileNumberUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class MoveContactInCampaign extends AppCompatActivity {

    private Context context;
    private Activity activity;
    /**
     * onCreate reads the number and name from this at once, so callers must set it before starting
     * the activity.
     */
    public static Contacts contactObj = null;
    Button btn_submit;
    Button btn_cancel;
    TextInputEditText Name, PhoneNumber;
    AppCompatSpinner ActiveDispositionSpinner, CampaignSpinner;
    ArrayList<String> DispositionCodeList = new ArrayList<>();
    ArrayAdapter<String> DispositionArrayAdapter;
    ArrayAdapter<String> CampaignSpinnerArrayAdapter;
    ArrayList<String> CampaignSpinnerList= new ArrayList<>();
    ArrayList<Campaign> CampaignList = new ArrayList<>();
    /**
     * Stays null until the campaign list has loaded and the spinner reports a selection. It guards
     * both the disposition request and the submit.
     */
    Campaign SelectedCampaign=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//returns a ref to the app toolbar.home icon appears in top left
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Move Contact");
        // The layout must be set before initLayout, because its findViewById lookups need the
        // inflated views.
        setContentView(R.layout.activity_move_contact_in_campaign);
        context = this;
        activity = this;
        initLayout();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The move request is sent only when the phone number passes validation.
                boolean VerifyBeforeSave = verifyBeforeSubmit();
                if (VerifyBeforeSave== true) {
                    onSubmitButtonClicked();
                }
            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        String PhoneNumberToBeAdd = contactObj.getPhoneNumber();
        String nameStr = contactObj.getName();


        // A non-empty number is shown normalised and locked. If the number or name is missing,
        // that field stays editable.
        if (PhoneNumberToBeAdd != null && !PhoneNumberToBeAdd.isEmpty()) {
            String normalisedNumber = MobileNumberUtil.getNormalisedNumber(PhoneNumberToBeAdd);
            PhoneNumber.setText("" + normalisedNumber);
            PhoneNumber.setEnabled(false);
        }
        if (nameStr != null) {
            Name.setText("" + nameStr);
            Name.setEnabled(false);
        }


        // Starts the request chain: campaigns, then the first selection, then dispositions.
        fetchCampaignList();
    }



    public void initLayout() {
        Name = (TextInputEditText) findViewById(R.id.Name);
        PhoneNumber = (TextInputEditText) findViewById(R.id.PhoneNumber);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        ActiveDispositionSpinner = (AppCompatSpinner) findViewById(R.id.ActiveDispositionSpinner);
        CampaignSpinner= (AppCompatSpinner) findViewById(R.id.CampaignSpinner);
    }



    /**
     * Saves a new contact in the local store under the selected campaign and returns early when no
     * campaign is chosen. The id is the current time in milliseconds, and the status starts as
     * "None".
     */
    public void addContact() {
        if(SelectedCampaign==null)
            return;
        String phonenumber = PhoneNumber.getText().toString();
        if (phonenumber == null || phonenumber.isEmpty()) {
            Toast.makeText(context, "Please enter mobile number", Toast.LENGTH_SHORT).show();
            PhoneNumber.requestFocus();
            return;
        }
        Date date = new Date();

        Contacts contact2Bsaved = new Contacts();

        contact2Bsaved.setId(date.getTime());
        contact2Bsaved.setPhoneNumber(phonenumber);
        contact2Bsaved.setName(Name.getText().toString());
        contact2Bsaved.setStatus("None");
        contact2Bsaved.setCampId(SelectedCampaign.getCampId());


        LocalDb.addContact(SelectedCampaign.getCampId(),contact2Bsaved);


        Toast.makeText(context, "Successfully added", Toast.LENGTH_SHORT).show();
        finish();
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow, closes the screen.
        switch (item.getItemId()) {
            default:
                finish();
                return true;
        }
    }



    /**
     * Returns false, shows a message and focuses the number field when MobileNumberUtil rejects
     * the number. An exception is logged and also gives false.
     */
    public boolean verifyBeforeSubmit() {
        boolean VerifyBeforeSubmit = false;
        try {
            String PhoneNumberStr = PhoneNumber.getText().toString();
            boolean isValid = MobileNumberUtil.isValidPhoneNumber(PhoneNumberStr);
            if (!isValid) {
                Toast.makeText(context, "Please enter phone number", Toast.LENGTH_SHORT).show();
                PhoneNumber.requestFocus();
                return VerifyBeforeSubmit;
            }
            VerifyBeforeSubmit = true;
        }
        catch (Exception ex){
            Timber.e("Exception in verifyBeforeSubmit %s",ex);
        }
        return VerifyBeforeSubmit;
    }



    /**
     * Must run only after SelectedCampaign's disposition list has been set by
     * fetchDispositionList. Disposition names are rebuilt from scratch into a fresh adapter each
     * time, and null entries are skipped.
     */
    public void loadDispositionSpinner() {

        List<Disposition> dispositionList=null;

        dispositionList=SelectedCampaign.getDispositionList();




        DispositionCodeList.clear();
        if (dispositionList != null) {
            for (Disposition item : dispositionList) {
                if (DispositionCodeList != null && item != null) {
                    DispositionCodeList.add(item.getName());
                }
            }
        }
        DispositionArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row, DispositionCodeList);
        ActiveDispositionSpinner.setAdapter(DispositionArrayAdapter);
        ActiveDispositionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }


    /**
     * Tries to select the "None" disposition in the spinner. ArrayAdapter.getPosition returns -1
     * when no entry has that name.
     */
    public void setSpinnerSelectedValue() {
        try {
            String DispositionCode = "None";
            int spinnerPosition = DispositionArrayAdapter.getPosition(DispositionCode);
            ActiveDispositionSpinner.setSelection(spinnerPosition);
        } catch (Exception ex) {
        } finally {
            DispositionArrayAdapter.notifyDataSetChanged();
        }
    }


    public void onSubmitButtonClicked() {
        // The submit needs both a campaign and a disposition. The disposition spinner is empty
        // until the disposition request for the selected campaign has returned.
        if (SelectedCampaign == null || ActiveDispositionSpinner.getSelectedItem() == null) {
            Toast.makeText(context, "Please select campaign and disposition", Toast.LENGTH_SHORT).show();
            return;
        }
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int StatusCode, JSONObject json) {

                switch (StatusCode) {

                    case 200: {
                        String ResponseCode = null;
                        String ResponseMessage = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }

                        try {
                            ResponseMessage = json.getString("ResponseMessage");
                        } catch (Exception e) {
                        }

                        // A switch on a null String throws, so a missing code is turned into ""
                        // and falls to the failure branch.
                        if (ResponseCode == null) ResponseCode = "";

                        switch (ResponseCode) {
                            case "1":

                                Toast.makeText(MoveContactInCampaign.this, "Contact successfully moved", Toast.LENGTH_LONG).show();
                                finish();

                                break;
                            default:
                                // A response with no message shows "Failed: null".
                                Toast.makeText(context, "Failed: " + ResponseMessage, Toast.LENGTH_LONG).show();
                                break;
                        }

                        break;
                    }

                    default: {
                        Toast.makeText(context, "Failed: Network error (" + StatusCode + ")", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        };
        RequestParams req = new RequestParams();

            req.add("CampId", "" + contactObj.getCampId());
            // A contact whose stored id is zero or negative is identified by its unique id
            // instead. For example, an id of 0 sends getUniqueId().
            if (contactObj.getId() <= 0) {
                req.add("Id", "" + contactObj.getUniqueId());
            } else {
                req.add("Id", "" + contactObj.getId());
            }

            // The target campaign comes from the spinner selection, and the source campaign comes
            // from contactObj.
            req.add("NewCampId", "" + SelectedCampaign.getCampId());


            // A campaign is selected and the disposition spinner has an item, because both are
            // checked at the start of this method.
            String Status = ActiveDispositionSpinner.getSelectedItem().toString();
            req.add("DispositionCode", "" + Status);

        Timber.i("MoveContext Params: %s", req);
        requestGetLeadList.fetchDataFromServer(context, "android/associate/movecontacttocampaign", "Processing...", req, true);
    }



    /**
     * Rebuilds the campaign spinner from CampaignList. The selection listener maps the spinner
     * position straight to an index in CampaignList.
     */
    public void loadCampaignSpinner() {
        CampaignSpinnerList.clear();

        if (CampaignList != null) {
            for (Campaign item : CampaignList) {
                if (CampaignSpinnerList != null && item != null) {
                    CampaignSpinnerList.add(item.getName());
                }
            }
        }
        CampaignSpinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row, CampaignSpinnerList);
        CampaignSpinner.setAdapter(CampaignSpinnerArrayAdapter);
        CampaignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // A Spinner reports its initial selection once an adapter is set, so the first
                // campaign is chosen, and its dispositions requested, without any user tap.
                SelectedCampaign=CampaignList.get(position);
                fetchDispositionList();

            }



            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * On HTTP 200 the spinner is always rebuilt. A failed ResponseCode gives an empty list, so the
     * spinner ends up empty rather than keeping stale entries.
     */
    public void fetchCampaignList() {
        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int StatusCode, JSONObject json) {

                switch (StatusCode) {

                    case 200: {
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) ResponseCode = "";
                        ArrayList<Campaign> ItemList=null;

                        switch (ResponseCode) {
                            case "1":
                                ItemList = (ArrayList) JSONUtil.parseJsonArrayList("List", Campaign.class, json.toString());
                                Timber.d("ItemList %s", ItemList);
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + StatusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        // An unparsable or failed response leaves the list null, and an empty list
                        // is put in its place so loadCampaignSpinner can run over it.
                        if(ItemList==null)
                        {
                            ItemList=new ArrayList<>();
                        }

                        CampaignList = ItemList;
                        loadCampaignSpinner();
                        break;
                    }

                    default: {
                        Toast.makeText(context, "Failed :" + StatusCode, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        };
        RequestParams req = new RequestParams();
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaignList", "Loading...", req, true);
    }



    /**
     * Fetches the full campaign record for SelectedCampaign and copies its disposition list onto
     * the selected campaign before refreshing the disposition spinner.
     */
    public void fetchDispositionList() {

        if(SelectedCampaign==null)
        {
            Toast.makeText(context, "Please select campaign first from above", Toast.LENGTH_SHORT).show();
            return;
        }

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int StatusCode, JSONObject json) {

                switch (StatusCode) {

                    case 200: {
                        String ResponseCode = null;
                        try {
                            ResponseCode = json.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) ResponseCode = "";

                        Campaign Item=null;

                        switch (ResponseCode) {
                            case "1":
                                Item = (Campaign) JSONUtil.parseJsonObject("Campaign", Campaign.class, json.toString());
                                Timber.d("ItemList %s", Item);
                                break;
                            default:
                                Toast.makeText(context, "Failed :" + StatusCode, Toast.LENGTH_SHORT).show();
                                break;
                        }

                        // When no campaign comes back, a single "None" disposition is put in
                        // place, so the spinner always has one item and a submit is still
                        // possible.
                        if(Item==null)
                        {
                            List<Disposition> DispositionListTemp = new ArrayList<>();
                            Disposition disposition_none_temp =new Disposition();
                            disposition_none_temp.setCampId(SelectedCampaign.getCampId());
                            disposition_none_temp.setName("None");
                            DispositionListTemp.add(disposition_none_temp);
                            SelectedCampaign.setDispositionList(DispositionListTemp);
                        }
                        else
                        {
                            SelectedCampaign.setDispositionList(Item.getDispositionList());
                        }
                        loadDispositionSpinner();
                        break;
                    }

                    default: {
                        Toast.makeText(context, "Failed :" + StatusCode, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        };
        RequestParams req = new RequestParams();
        if(SelectedCampaign!=null)
            req.add("CampId",""+SelectedCampaign.getCampId());
        else
            req.add("CampId","---------------");
        // The response is handled in updateUResponse, so the disposition spinner fills only after
        // the server answers.
        requestGetLeadList.fetchDataFromServer(context, "android/associate/getCampaign", "Loading...", req, true);
    }



}
