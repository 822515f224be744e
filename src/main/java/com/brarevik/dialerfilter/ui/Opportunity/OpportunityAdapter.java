/*
 * Binds a list of OpportunityFull beans to rows, blanking each text field whose value is null or
 * empty, and routes taps on a row's contact, call, edit and delete controls. Delete first asks for
 * confirmation, then deleteOpportunityRequest posts the opportunity id to the server and answers
 * through a GenericRequest callback. A success code shows a dialog whose button asks
 * ViewOpportunityActivity to refetch its list. Edit places the bean in a static field of
 * EditOpportunity just before starting that activity.
 */
package com.brarevik.dialerfilter.ui.Opportunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brarevik.dialerfilter.Beans.OpportunityFull;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JaksonJasonUtil;
import com.brarevik.dialerfilter.serverinterface.GenericRequest;
import com.brarevik.dialerfilter.service.ContactService;
import com.brarevik.dialerfilter.service.TelephonyService;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists opportunities with edit, delete, call and contact actions. The context, activity and
 * editability are static, so every adapter uses whichever values the most recent constructor
 * stored; holders use the context and activity kept by their own adapter instead.
 */
public class OpportunityAdapter extends RecyclerView.Adapter<OpportunityAdapter.ViewHolder> {

    ArrayList<OpportunityFull> ItemList;
    public static Context context;
    public static Activity activity;
    /**
     * Day and month are padded to two digits and the year has four digits, separated by slashes;
     * used only for the closing date.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Acts as three states: null or true shows ContactView, and only an explicit false hides it.
     * The constructor never sets it, so a caller must assign it before rows are bound.
     */
    public Boolean ShowContactLabel = null;
    public static boolean isEditable = true;
    private final Context adapterContext;
    private final Activity adapterActivity;

    /**
     * The list is kept by reference rather than copied, so the caller's later changes appear once
     * the adapter is notified.
     */
    public OpportunityAdapter(Context context, Activity activity, ArrayList<OpportunityFull> ItemList, boolean isEditable) {
        this.ItemList = ItemList;
        this.adapterContext = context;
        this.adapterActivity = activity;
        OpportunityAdapter.context = context;
        OpportunityAdapter.activity = activity;
        OpportunityAdapter.isEditable = isEditable;

    }

    @NonNull
    @Override
    public OpportunityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oportunity, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        // The holder's constructor already registers click listeners, so these fields must be set
        // here, before the holder is returned, for onClick to have a context and activity.
        viewHolder.holderContext = adapterContext;
        viewHolder.holderActivity = adapterActivity;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // A null entry returns before any view is touched, so the recycled holder keeps the texts
        // and item it had for its previous position.
        final OpportunityFull itembean = ItemList.get(position);
        if (itembean == null) return;
        viewHolder.item = itembean;
        String getOpportunityName = itembean.getOpportunityName();
        if (getOpportunityName == null || getOpportunityName.isEmpty()) {
            viewHolder.OpportunityName.setText("");
        } else {
            viewHolder.OpportunityName.setText("" + getOpportunityName);
        }

        if (itembean.getClosingDate() == null) {
            viewHolder.ClosingDate.setText("");
        } else {
            // A closing date shows through simpleDateFormat; a null date leaves the field blank.
            viewHolder.ClosingDate.setText("" + simpleDateFormat.format(itembean.getClosingDate()));
        }
        if (itembean.getContactName() == null || itembean.getContactName().isEmpty()) {
            viewHolder.Contact.setText("");
        } else {
            viewHolder.Contact.setText("" + itembean.getContactName());
        }
        if (itembean.getDescription() == null || itembean.getDescription().isEmpty()) {
            viewHolder.Description.setText("");
        } else {
            viewHolder.Description.setText("" + itembean.getDescription());
        }
        if (itembean.getProbability() == null) {
            viewHolder.Probability.setText("");
        } else {
            // The value is followed by a space and a percent sign, so 40 shows as "40 %".
            viewHolder.Probability.setText(itembean.getProbability() + " %");
        }
        // Only a null or negative amount is blanked, so zero is still shown. Otherwise the
        // currency comes first, so "EUR" and 250.50 give "EUR 250.50".
        if (itembean.getOpportunityAmount() == null || itembean.getOpportunityAmount().compareTo(BigDecimal.ZERO) < 0) {
            viewHolder.OpportunityAmount.setText("");
        } else {
            viewHolder.OpportunityAmount.setText(itembean.getCurrency() + " " + itembean.getOpportunityAmount());
        }
        if (itembean.getStage() == null || itembean.getStage().isEmpty()) {
            viewHolder.Stage.setText("");
        } else {
            viewHolder.Stage.setText("" + itembean.getStage());
        }
        if (itembean.getOpportunityType() == null || itembean.getOpportunityType().isEmpty()) {
            viewHolder.Type.setText("");
        } else {
            viewHolder.Type.setText("" + itembean.getOpportunityType());
        }
        if (itembean.getNextStep() == null || itembean.getNextStep().isEmpty()) {
            viewHolder.NextStep.setText("");
        } else {
            viewHolder.NextStep.setText("" + itembean.getNextStep());
        }
        if (itembean.getLeadSource() == null || itembean.getLeadSource().isEmpty()) {
            viewHolder.LeadSource.setText("");
        } else {
            viewHolder.LeadSource.setText("" + itembean.getLeadSource());
        }
        if (itembean.getProduct() == null || itembean.getProduct().isEmpty()) {
            viewHolder.Product.setText("");
        } else {
            viewHolder.Product.setText("" + itembean.getProduct());
        }


        if (ShowContactLabel != null && ShowContactLabel == false) {
            viewHolder.ContactView.setVisibility(View.GONE);
        } else {
            viewHolder.ContactView.setVisibility(View.VISIBLE);
        }

        // Only the non-editable case changes visibility here; when editable, edit and delete keep
        // whatever visibility their views already have. The check reads the static flag, so it
        // reflects the most recently constructed adapter.
        if (!isEditable) {
            viewHolder.edit.setVisibility(View.GONE);
            viewHolder.delete.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    /**
     * Looks up each row view once and serves as the single click listener for the contact text,
     * call, edit and delete controls. onClick tells them apart by view id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView OpportunityName, ClosingDate, Probability, OpportunityAmount, Stage, Type, NextStep, LeadSource, Product, Contact, Description;
        public ImageView edit, Callbtn, delete;
        public LinearLayout ContactView;
        public OpportunityFull item;
        Context holderContext;
        Activity holderActivity;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            OpportunityName = itemLayoutView.findViewById(R.id.OpportunityName);
            ClosingDate = itemLayoutView.findViewById(R.id.ClosingDate);
            Probability = itemLayoutView.findViewById(R.id.Probability);
            OpportunityAmount = itemLayoutView.findViewById(R.id.OpportunityAmount);
            Stage = itemLayoutView.findViewById(R.id.Stage);
            Type = itemLayoutView.findViewById(R.id.Type);
            NextStep = itemLayoutView.findViewById(R.id.NextStep);
            LeadSource = itemLayoutView.findViewById(R.id.LeadSource);
            Product = itemLayoutView.findViewById(R.id.Product);
            Contact = itemLayoutView.findViewById(R.id.Contact);
            Description = itemLayoutView.findViewById(R.id.Description);
            edit = itemLayoutView.findViewById(R.id.edit);
            Callbtn = itemLayoutView.findViewById(R.id.Callbtn);
            delete = itemLayoutView.findViewById(R.id.delete);
            ContactView = itemLayoutView.findViewById(R.id.ContactView);

            // Only these four views get the listener; taps elsewhere on the row do nothing.
            Contact.setOnClickListener(this);
            Callbtn.setOnClickListener(this);
            edit.setOnClickListener(this);
            delete.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            Log.d("ItemClicked", "" + item);
            // Dispatch compares the clicked view's id with the holder's own views, so each branch
            // handles exactly one control.
            if (v.getId() == Contact.getId()) {
                // Unlike the call branch, this passes the contact id on without checking it for
                // null or empty.
                ContactService.editContact(holderContext, item.getContactId());
            } else if (v.getId() == Callbtn.getId()) {
                // A missing or empty contact id shows a short toast and stops, so TelephonyService
                // is only reached with a non-empty id.
                if (item.getContactId() == null || item.getContactId().isEmpty()) {
                    Toast.makeText(holderContext, "Invalid Contact", Toast.LENGTH_SHORT).show();
                    return;
                }
                TelephonyService telephonyService = new TelephonyService();
                telephonyService.callContactUUID(holderContext, holderActivity, item.getContactId());
            } else if (v.getId() == delete.getId()) {

                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(holderContext, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("Message");
                sweetAlertDialog.setContentText("Are you sure you want to delete opportunity '" + item.getOpportunityName() + "' ?");
                sweetAlertDialog.setConfirmText("Delete");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The confirmation is dismissed before the request starts; the request
                        // then shows its own progress text and result dialogs.
                        sDialog.dismiss();
                        deleteOpportunityRequest(holderContext, item);
                    }
                });
                sweetAlertDialog.setCancelText("Cancel");
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                });
                // With cancel disabled, back presses and outside touches leave the dialog open, so
                // it closes only through Delete or Cancel.
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();
            } else if (v.getId() == edit.getId()) {
                // The bean must be stored before the activity starts; the intent itself carries no
                // data.
                EditOpportunity.OpportunityItemObj = item;
                holderActivity.startActivity(new Intent(holderContext, EditOpportunity.class));
            }
        }
    }

    /**
     * Static so it needs no adapter instance; the given context is used for the toast, both result
     * dialogs and the request. A null item shows a toast and sends nothing.
     */
    public static void deleteOpportunityRequest(Context context, OpportunityFull item) {

        if (item == null) {
            Toast.makeText(context, "Invalid opportunity is selected", Toast.LENGTH_SHORT).show();
            return;
        }

        GenericRequest requestGetLeadList = new GenericRequest() {
            @Override
            public void updateUResponse(int responseBody, JSONObject xml) {
                // The int is a response status. Only 200 has its body read; any other value shows
                // a toast such as "Network Error :500".
                switch (responseBody) {
                    case 200:
                        String ResponseCode = null;
                        try {
                            // A missing key or unreadable body is swallowed and leaves
                            // ResponseCode null. It is then turned into an empty string, because
                            // switching on a null String throws a NullPointerException; the empty
                            // string falls to the failure branch.
                            ResponseCode = xml.getString("ResponseCode");
                        } catch (Exception e) {
                        }
                        if (ResponseCode == null) ResponseCode = "";
                        switch (ResponseCode) {
                            // Only the code "1" counts as success; every other code, the empty one
                            // included, shows the server's ResponseMessage in an error dialog.
                            case "1":
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                sweetAlertDialog.setTitleText("Message");
                                sweetAlertDialog.setContentText("Successfully deleted");
                                sweetAlertDialog.setConfirmText("Okay");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The list is refetched before the dialog closes, so the
                                        // deleted row drops out when ViewOpportunityActivity
                                        // reloads.
                                        ViewOpportunityActivity.fetchOpportunityList();
                                        sweetAlertDialog.dismiss();

                                    }
                                });
                                sweetAlertDialog.show();
                                break;
                            default:
                                String ResponseMessage = JaksonJasonUtil.getString("ResponseMessage", xml);
                                SweetAlertDialog swaError = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                                swaError.setTitleText("Failed");
                                swaError.setContentText("" + ResponseMessage);
                                swaError.setConfirmText("Okay");
                                swaError.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                                swaError.show();
                                break;
                        }
                        break;
                    default:
                        Toast.makeText(context, "Network Error :" + responseBody, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        RequestParams req = new RequestParams();
        // The id is sent as text under the OpportunityId form parameter.
        req.add("OpportunityId", "" + item.getOpportunityId());
        // The result arrives through updateUResponse above, not through a return value, and
        // "Processing..." is the progress text passed with the request.
        requestGetLeadList.fetchDataFromServer(context, "/android/associate/opportunity/deleteOpportunity", "Processing...", req, true);
    }


}
