/*
 * Lists call-history records in a RecyclerView and turns taps on each row into contact actions.
 * onCreateViewHolder inflates a row and its ViewHolder looks up the views once; onBindViewHolder
 * then fills them from the CallHistory at that position, hiding each optional field that is null
 * or empty. The ViewHolder keeps the bound record and uses it in onClick, handing the record's
 * campaign id, phone number or ids to the call, edit, move and share helpers. Context and Activity
 * are static fields written by the constructor, so every row's click handler uses whatever the
 * most recently built adapter stored.
 */
package com.brarevik.dialerfilter.ui.callhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.CallContactUtil;
import com.brarevik.dialerfilter.ui.ContactUiUtil;
import com.brarevik.dialerfilter.ui.ShareContactUtil;
import com.brarevik.dialerfilter.ui.dynamicform.DynamicFormUtil;
import com.brarevik.dialerfilter.ui.editcontact.EditContactUtil;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareDocActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CallHistoryListAdapter extends RecyclerView.Adapter<CallHistoryListAdapter.ViewHolder> {

    /**
     * The caller's own list, not a copy. getItemCount and onBindViewHolder read it directly, so
     * the caller must call a notify method after changing it.
     */
    ArrayList<CallHistory> ItemList;
    /**
     * Static, so each new adapter overwrites these for all adapters. Every ViewHolder's onClick
     * uses them to start activities.
     */
    public static Activity activity;
    public static Context context;

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");

    /**
     * Assigning through this still writes the class-wide static fields.
     */
    public CallHistoryListAdapter(Context context, Activity activity, ArrayList<CallHistory> ItemList) {
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params resolve against the list.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_callhistory_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final CallHistory itembean = ItemList.get(position);

        // On a null entry the method returns before touching any view, so a recycled row keeps
        // what an earlier bind wrote, and item still points to that earlier record.
        if (itembean == null) {
            return;
        }
        // onClick acts on this field, so each bind must replace it for the row's taps to reach the
        // record now shown.
        viewHolder.item = itembean;

        // String concatenation turns a null number into the text "null" rather than throwing.
        viewHolder.PhoneNumber.setText("" + itembean.getPhoneNumber());

        // Each optional field follows one rule: when it has text it gets its label and VISIBLE;
        // otherwise it is cleared and set GONE, so a recycled row never shows another record's
        // value and the gap collapses. For example, name "X" shows as "(X)".
        if (itembean.getName() != null && !itembean.getName().isEmpty()) {
            viewHolder.Name.setText("(" + itembean.getName() + ")");
            viewHolder.Name.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Name.setText("");
            viewHolder.Name.setVisibility(View.GONE);
        }

        if (itembean.getCampaignName() != null && !itembean.getCampaignName().isEmpty()) {
            viewHolder.CampaignName.setText("Group: " + itembean.getCampaignName());
            viewHolder.CampaignName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.CampaignName.setText("");
            viewHolder.CampaignName.setVisibility(View.GONE);
        }

        if (itembean.getCity() != null && !itembean.getCity().isEmpty()) {
            viewHolder.City.setText("" + itembean.getCity());
            viewHolder.City.setVisibility(View.VISIBLE);
        } else {
            viewHolder.City.setText("");
            viewHolder.City.setVisibility(View.GONE);
        }

        if (itembean.getStatus() != null && !itembean.getStatus().isEmpty()) {
            viewHolder.Disposition.setText("Disposition: " + itembean.getStatus());
            viewHolder.Disposition.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Disposition.setText("");
            viewHolder.Disposition.setVisibility(View.GONE);
        }

        // Notes is never hidden: with no note the row still shows the bare label "Note: ".
        if (itembean.getNoteText() != null && !itembean.getNoteText().isEmpty()) {
            viewHolder.Notes.setText("Note: " + itembean.getNoteText());
        } else {
            viewHolder.Notes.setText("Note: ");
        }

        // The three timestamps are formatted by ContactUiUtil.getConciseDate; a null timestamp
        // hides its line.
        if (itembean.getLastTimeCalled() != null) {
            viewHolder.CalledAt.setText("Called: " + ContactUiUtil.getConciseDate(itembean.getLastTimeCalled()));
            viewHolder.CalledAt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.CalledAt.setText("");
            viewHolder.CalledAt.setVisibility(View.GONE);
        }

        if (itembean.getLastUpdateTime() != null) {
            viewHolder.Modified.setText("Modified: " + ContactUiUtil.getConciseDate(itembean.getLastUpdateTime()));
            viewHolder.Modified.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Modified.setText("");
            viewHolder.Modified.setVisibility(View.GONE);
        }

        if (itembean.getCreatedAt() != null) {
            viewHolder.Created.setText("Created: " + ContactUiUtil.getConciseDate(itembean.getCreatedAt()));
            viewHolder.Created.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Created.setText("");
            viewHolder.Created.setVisibility(View.GONE);
        }


        // ContactUiUtil derives this text from the whole record, and the result gets no label
        // prefix.
        String productOrSubject = ContactUiUtil.getProductOrSubject(itembean);
        if (productOrSubject != null && !productOrSubject.isEmpty()) {
            viewHolder.SubjectOrProduct.setText("" + productOrSubject);
            viewHolder.SubjectOrProduct.setVisibility(View.VISIBLE);
        } else {
            viewHolder.SubjectOrProduct.setText("");
            viewHolder.SubjectOrProduct.setVisibility(View.GONE);
        }


        // The custom text comes from the record's contact info. On the empty branch only
        // visibility changes, so old text stays in the view but is hidden.
        String dynamicField = DynamicFormUtil.getDynamicField(itembean.getContactInfo());
        if (dynamicField != null && !dynamicField.isEmpty()) {
            viewHolder.CustomInfo.setVisibility(View.VISIBLE);
            viewHolder.CustomInfo.setText(dynamicField);
        } else {
            viewHolder.CustomInfo.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Null elements are counted too; onBindViewHolder skips them.
        return ItemList.size();
    }

    /**
     * Holds the row's view references and serves as the click listener for the row and its five
     * icons.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView PhoneNumber;
        public TextView Name;
        public TextView CampaignName;
        public TextView City;
        public TextView SubjectOrProduct;
        public TextView Disposition;
        public TextView Notes;
        public TextView CustomInfo;
        public TextView CalledAt;
        public TextView Modified;
        public TextView Created;
        public ImageView share;
        public ImageView Callbtn;
        public ImageView edit;
        public ImageView Move;
        public ImageView ShareContact;


        public CallHistory item;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            PhoneNumber = (TextView) itemLayoutView.findViewById(R.id.PhoneNumber);
            Name = (TextView) itemLayoutView.findViewById(R.id.Name);
            CampaignName = (TextView) itemLayoutView.findViewById(R.id.CampaignName);
            City = (TextView) itemLayoutView.findViewById(R.id.City);
            SubjectOrProduct = (TextView) itemLayoutView.findViewById(R.id.SubjectOrProduct);
            Disposition = (TextView) itemLayoutView.findViewById(R.id.Disposition);
            Notes = (TextView) itemLayoutView.findViewById(R.id.Notes);
            CustomInfo = (TextView) itemLayoutView.findViewById(R.id.CustomInfo);
            CalledAt = (TextView) itemLayoutView.findViewById(R.id.CalledAt);
            Modified = (TextView) itemLayoutView.findViewById(R.id.Modified);
            Created = (TextView) itemLayoutView.findViewById(R.id.Created);
            share = (ImageView) itemLayoutView.findViewById(R.id.share);
            Callbtn = (ImageView) itemLayoutView.findViewById(R.id.Callbtn);
            edit = (ImageView) itemLayoutView.findViewById(R.id.edit);
            Move = (ImageView) itemLayoutView.findViewById(R.id.Move);
            ShareContact = (ImageView) itemLayoutView.findViewById(R.id.ShareContact);

            // One listener serves the whole row and the icons; onClick tells them apart by the
            // clicked view's id.
            itemLayoutView.setOnClickListener(this);
            share.setOnClickListener(this);
            Callbtn.setOnClickListener(this);
            edit.setOnClickListener(this);
            Move.setOnClickListener(this);
            ShareContact.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // String concatenation logs "null" if no record has been bound yet.
            Log.d("ItemClicked", "" + item);

            if (v.getId() == share.getId()) {
                // DirectShareDocActivity takes its record from static fields, so they must be set
                // before the start. Clearing contact leaves callHistory as the only source.
                DirectShareDocActivity.callHistory = item;
                DirectShareDocActivity.contact = null;
                activity.startActivity(new Intent(context, DirectShareDocActivity.class));
            } else if (v.getId() == Callbtn.getId()) {
                CallContactUtil.fetchDetailsAndCall(context, activity, item.getCampId(), item.getPhoneNumber());
            } else if (v.getId() == edit.getId()) {
                // Tapping the edit icon does the same as tapping the row itself, which falls
                // through to the final else.
                EditContactUtil.fetchCampaignAndEditDisposition(context, item.getCampId(), item.getPhoneNumber());
            } else if (v.getId() == Move.getId()) {
                CallContactUtil.fetchContactDetailsAndOpenMoveContactActivity(context, activity, item.getCampId(), item.getPhoneNumber());
            } else if (v.getId() == ShareContact.getId()) {
                // Any exception from sharing is logged, and the tap then does nothing further.
                try {
                    // Both ids are turned into strings by concatenation, so a null id is passed on
                    // as "null".
                    ShareContactUtil.startSharing(context, activity, "" + item.getUniqueId(),""+item.getAssociateUserId());
                }catch (Exception e){
                    Log.e("CallHistoryListAdapter", "Sharing contact failed", e);
                }
            } else {
                EditContactUtil.fetchCampaignAndEditDisposition(context, item.getCampId(), item.getPhoneNumber());
            }
        }
    }
}
