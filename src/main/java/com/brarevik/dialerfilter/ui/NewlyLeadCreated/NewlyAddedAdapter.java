/*
 * Binds a list of Contacts records to rows of a RecyclerView and turns taps on a row or its icons
 * into actions on that row's contact. The owning screen passes in its context, activity and list,
 * and the adapter reads that list by reference, so the owner refills it and calls
 * notifyDataSetChanged. onCreateViewHolder inflates a row, and the new ViewHolder finds its views
 * and registers itself as their click listener. onBindViewHolder fills the views from one record
 * and stores that record in the holder, which onClick later acts on. ViewHolder is a static nested
 * class, so it reaches the context and activity through the adapter's static fields, which hold
 * whatever the most recently constructed adapter set.
 */
package com.brarevik.dialerfilter.ui.NewlyLeadCreated;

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

import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.service.UserService;
import com.brarevik.dialerfilter.ui.CallContactUtil;
import com.brarevik.dialerfilter.ui.ContactUiUtil;
import com.brarevik.dialerfilter.ui.ShareContactUtil;
import com.brarevik.dialerfilter.ui.dynamicform.DynamicFormUtil;
import com.brarevik.dialerfilter.ui.editcontact.EditContactUtil;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareDocActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewlyAddedAdapter extends RecyclerView.Adapter<NewlyAddedAdapter.ViewHolder> {

    /**
     * Static so the static ViewHolder can use them to start screens; each new adapter overwrites
     * them for all holders.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Held by reference, not copied: the owning activity clears and refills this same list before
     * notifying the adapter.
     */
    ArrayList<Contacts> ItemList;
    /**
     * Day, short month name, two-digit year and 24-hour time; used only for the schedule line.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");


    public NewlyAddedAdapter(Context context, Activity activity, ArrayList<Contacts> ItemList) {
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public NewlyAddedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reschedule_contact_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Contacts itembean = ItemList.get(position);
        // A null entry returns early, leaving the recycled row showing whatever contact it last
        // held.
        if (itembean == null) return;
        // Stored on every bind so onClick acts on the contact this row shows now, not the one
        // bound when the holder was created.
        viewHolder.item = itembean;

        viewHolder.PhoneNumber.setText("" + ContactUiUtil.getUiPhoneNumberDisplayed(context, itembean.getPhoneNumber()));

        // Each optional line below is either filled and shown, or cleared and set GONE; both
        // branches are needed because rows are recycled and would otherwise keep a previous
        // contact's text or visibility.
        if (itembean.getName() != null && !itembean.getName().isEmpty()) {
            // A name X is displayed as "(X)".
            viewHolder.Name.setText("(" + itembean.getName() + ")");
            viewHolder.Name.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Name.setText("");
            viewHolder.Name.setVisibility(View.GONE);
        }

        // If CampaignName is "" and CampName is "Sales", the row shows "Group: Sales"; if both are
        // null or empty, the group line is hidden.
        String CampaignName;
        // Prefer CampaignName, fall back to CampName
        if (itembean.getCampaignName() != null && !itembean.getCampaignName().isEmpty())
            CampaignName = itembean.getCampaignName();
        else
            CampaignName = itembean.getCampName();

        if (CampaignName != null && !CampaignName.isEmpty()) {
            viewHolder.CampaignName.setText("Group: " + CampaignName);
            viewHolder.CampaignName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.CampaignName.setText("");
            viewHolder.CampaignName.setVisibility(View.GONE);
        }

        if (itembean.getStatus() != null && !itembean.getStatus().isEmpty()) {
            viewHolder.Status.setText("Disposition: " + itembean.getStatus());
            viewHolder.Status.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Status.setText("");
            viewHolder.Status.setVisibility(View.GONE);
        }

        //Note
        if (itembean.getNoteText() != null && !itembean.getNoteText().isEmpty()) {
            // Unlike the other lines, the note line is never hidden and shows only the "Note: "
            // label when there is no note text.
            viewHolder.Notes.setText("Note: " + itembean.getNoteText());
        } else {
            viewHolder.Notes.setText("Note: ");
        }

        if (itembean.getCity() != null && !itembean.getCity().isEmpty()) {
            viewHolder.City.setText("" + itembean.getCity());
            viewHolder.City.setVisibility(View.VISIBLE);
        } else {
            viewHolder.City.setText("");
            viewHolder.City.setVisibility(View.GONE);
        }

        // ContactUiUtil derives this text from the whole record; a null or empty result hides the
        // line.
        String productOrSubject = ContactUiUtil.getProductOrSubject(itembean);
        if (productOrSubject != null && !productOrSubject.isEmpty()) {
            viewHolder.SubjectOrProduct.setText("" + productOrSubject);
            viewHolder.SubjectOrProduct.setVisibility(View.VISIBLE);
        } else {
            viewHolder.SubjectOrProduct.setText("");
            viewHolder.SubjectOrProduct.setVisibility(View.GONE);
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

        //Schedule Time
        Date rescheduleTime  = itembean.getRescheduleTime();
        if(rescheduleTime != null) {
            viewHolder.ScheduleTime.setText("Schedule Time: " +
                    simpleDateFormat.format(rescheduleTime));
        }
        viewHolder.ScheduleTime.setVisibility(View.GONE);


        // Set on every bind so a recycled row always shows the call icon.
        viewHolder.callBtn.setVisibility(View.VISIBLE);

        //Custom Info
        String dynamicField = DynamicFormUtil.getDynamicField(itembean.getContactInfo());
        // DynamicFormUtil builds this text from the contact's ContactInfo; a null or empty result
        // hides the view.
        if (dynamicField == null || dynamicField.isEmpty()) {
            viewHolder.CustomInfo.setVisibility(View.GONE);
        } else {
            viewHolder.CustomInfo.setVisibility(View.VISIBLE);
            viewHolder.CustomInfo.setText(dynamicField);
        }
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }



    /**
     * Holds one row's views and the contact last bound to it, and handles taps on the row and its
     * five icons through a single listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public Contacts item;
        public TextView Name;
        public TextView CampaignName;
        public TextView PhoneNumber;
        public TextView SubjectOrProduct;
        public TextView City;
        public TextView Status;
        public TextView Notes;
        public TextView CustomInfo;
        public TextView ScheduleTime;
        public TextView Modified;
        public TextView Created;
        public ImageView share;
        public ImageView callBtn;
        public ImageView edit;
        public ImageView Move;
        public ImageView ShareContact;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Name = itemLayoutView.findViewById(R.id.Name);
            CampaignName = itemLayoutView.findViewById(R.id.CampaignName);
            PhoneNumber = itemLayoutView.findViewById(R.id.PhoneNumber);
            SubjectOrProduct = itemLayoutView.findViewById(R.id.SubjectOrProduct);
            City = itemLayoutView.findViewById(R.id.City);
            Status = itemLayoutView.findViewById(R.id.Status);
            Notes = itemLayoutView.findViewById(R.id.Notes);
            CustomInfo = itemLayoutView.findViewById(R.id.CustomInfo);
            ScheduleTime = itemLayoutView.findViewById(R.id.ScheduleTime);
            Modified = itemLayoutView.findViewById(R.id.Modified);
            Created = itemLayoutView.findViewById(R.id.Created);
            callBtn = (ImageView) itemLayoutView.findViewById(R.id.callBtn);
            edit = (ImageView) itemLayoutView.findViewById(R.id.edit);
            share = (ImageView) itemLayoutView.findViewById(R.id.share);
            Move = (ImageView) itemLayoutView.findViewById(R.id.Move);
            ShareContact = (ImageView) itemLayoutView.findViewById(R.id.ShareContact);
            // The row itself and each icon share this one listener; onClick tells them apart by
            // view id.
            itemLayoutView.setOnClickListener(this);
            callBtn.setOnClickListener(this);
            edit.setOnClickListener(this);
            share.setOnClickListener(this);
            Move.setOnClickListener(this);
            ShareContact.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            Log.d("ItemClicked", "" + item);
            // Compares against this holder's own icon ids; a tap on the row background matches
            // none of them and falls through to the final branch, which edits the disposition just
            // like the edit icon.
            if (v.getId() == share.getId()) {
                // DirectShareDocActivity takes its input through static fields. callHistory is cleared
                // so a value left by an earlier launch is not carried over with this contact.
                DirectShareDocActivity.callHistory = null;
                DirectShareDocActivity.contact = this.item;
                activity.startActivity(new Intent(context, DirectShareDocActivity.class));
            } else if (v.getId() == callBtn.getId()) {
                ShowNewlyLeadCreatedActivity.fetchCampaignAndCall(this.item);
            } else if (v.getId() == edit.getId()) {
                EditContactUtil.fetchCampaignAndEditDisposition(context, this.item);
            } else if (v.getId() == Move.getId()) {
                // Hands the contact's campaign id and phone number to the move flow rather than
                // the whole record.
                CallContactUtil.fetchContactDetailsAndOpenMoveContactActivity(context, activity,
                        item.getCampId(), item.getPhoneNumber());
            } else if (v.getId() == ShareContact.getId()) {
                try {
                    UserService userService = new UserService();
                    String userId = userService.getUserId(context);
                    long ContactId;
                    // Uses the id when it is positive, otherwise uniqueId; for example, id 0 and
                    // uniqueId 57 share "57". Both the contact id and the user id are passed as
                    // strings.
                    if (this.item.getId() > 0)
                        ContactId = this.item.getId();
                    else
                        ContactId = this.item.getUniqueId();
                    ShareContactUtil.startSharing(context, activity, "" + ContactId, "" + userId);
                } catch (Exception e) {
                    // A failure while reading the user id or starting the share is only logged, so
                    // the tap has no visible effect.
                    Log.e("NewlyAddedAdapter", "Share contact failed", e);
                }
            } else {
                EditContactUtil.fetchCampaignAndEditDisposition(context, this.item);
            }
        }
    }
}
