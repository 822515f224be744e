/*
 * Binds each scheduled-call contact to a row, hiding optional fields that have no value, and sends
 * taps on the row and its icons to call, edit, move and share helpers. The list passed in is held
 * by reference, so the activity's in-place updates followed by notifyDataSetChanged are what
 * change the rows shown. The context and activity fields are static and are overwritten by each
 * new adapter. The static ViewHolder reads them when a tap arrives. Each holder keeps the contact
 * it last bound in item, and onClick acts on that contact.
 */
package com.brarevik.dialerfilter.ui.followupcalls;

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

public class FollowUpCallsListAdapter extends RecyclerView.Adapter<FollowUpCallsListAdapter.ViewHolder> {

    /**
     * The same list object the activity fills. getItemCount and onBindViewHolder read it directly,
     * without copying it.
     */
    ArrayList<Contacts> ItemList;
    /**
     * Static so the static ViewHolder can reach it. The constructor writes it through this, so the
     * most recently built adapter wins.
     */
    public static Context context;
    public static Activity activity;

    /**
     * Formats the schedule time as a two-digit day, a short month name, a two-digit year and a
     * 24-hour time. Month names follow the device's default locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");

    public FollowUpCallsListAdapter(Context context, Activity activity, ArrayList<Contacts> ItemList) {
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reschedule_contact_list, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // A null entry returns before anything is bound, so the holder keeps whatever it showed
        // before.
        Contacts itembean = (Contacts) ItemList.get(position);
        if (itembean == null) {
            return;
        }

        viewHolder.item = itembean;

        viewHolder.PhoneNumber.setText("" + ContactUiUtil.getUiPhoneNumberDisplayed(context, itembean.getPhoneNumber()));

        // Each optional field sets both its text and its visibility in both branches, because
        // holders are recycled. Without the else branches, a reused row could show an earlier
        // contact's value.
        if (itembean.getName() != null && !itembean.getName().isEmpty()) {
            viewHolder.Name.setText("(" + itembean.getName() + ")");
            viewHolder.Name.setVisibility(View.VISIBLE);

        } else {
            viewHolder.Name.setText("");
            viewHolder.Name.setVisibility(View.GONE);

        }
        if (itembean.getCampName() != null && !itembean.getCampName().isEmpty()) {
            viewHolder.CampaignName.setText("Group: " + itembean.getCampName());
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

        if (itembean.getNoteText() != null && !itembean.getNoteText().isEmpty()) {
            viewHolder.Notes.setText("Note: " + itembean.getNoteText());

        } else {
            // Unlike the other fields, Notes is never hidden: an empty note still shows the bare
            // "Note: " label, and its visibility is whatever the layout gives it.
            viewHolder.Notes.setText("Note: ");

        }

        if (itembean.getCity() != null && !itembean.getCity().isEmpty()) {
            viewHolder.City.setText("" + itembean.getCity());
            viewHolder.City.setVisibility(View.VISIBLE);

        } else {
            viewHolder.City.setText("");
            viewHolder.City.setVisibility(View.GONE);

        }

       String productOrSubject= ContactUiUtil.getProductOrSubject(itembean);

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

        // ScheduleTime is emptied but not hidden when there is no reschedule time.
        Date rescheduleTime = itembean.getRescheduleTime();
        if(rescheduleTime != null) {

            viewHolder.ScheduleTime.setText("Schedule Time: " +simpleDateFormat.format(rescheduleTime));
        } else {
            viewHolder.ScheduleTime.setText("");
        }

        String contactInfo = itembean.getContactInfo();
         // Extra form fields come from the contact's raw contactInfo through DynamicFormUtil. When
         // there are none, only the visibility is changed and the old text stays hidden.
         String dynamicField =   DynamicFormUtil.getDynamicField(contactInfo);

        if (dynamicField != null && !dynamicField.isEmpty()) {
            viewHolder.CustomInfo.setVisibility(View.VISIBLE);
            viewHolder.CustomInfo.setText(dynamicField);

        } else {
            viewHolder.CustomInfo.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    /**
     * One listener handles the row and all five icons, and it picks the action by comparing view
     * ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Contacts item;

        public TextView PhoneNumber,Name,CampaignName,SubjectOrProduct,Status,Notes,City,Modified,Created,ScheduleTime,CustomInfo;
        public ImageView edit;
        public ImageView Move;
        public ImageView callBtn;
        public ImageView share;
        public ImageView ShareContact;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            Name = (TextView) itemLayoutView.findViewById(R.id.Name);
            CampaignName = (TextView) itemLayoutView.findViewById(R.id.CampaignName);
            PhoneNumber = (TextView) itemLayoutView.findViewById(R.id.PhoneNumber);
            SubjectOrProduct = (TextView) itemLayoutView.findViewById(R.id.SubjectOrProduct);
            City = (TextView) itemLayoutView.findViewById(R.id.City);
            Status = (TextView) itemLayoutView.findViewById(R.id.Status);
            Notes = (TextView) itemLayoutView.findViewById(R.id.Notes);
            CustomInfo = (TextView) itemLayoutView.findViewById(R.id.CustomInfo);
            ScheduleTime = (TextView) itemLayoutView.findViewById(R.id.ScheduleTime);
            Modified = (TextView) itemLayoutView.findViewById(R.id.Modified);
            Created = (TextView) itemLayoutView.findViewById(R.id.Created);

            callBtn = (ImageView) itemLayoutView.findViewById(R.id.callBtn);
            edit = (ImageView) itemLayoutView.findViewById(R.id.edit);
            Move = (ImageView) itemLayoutView.findViewById(R.id.Move);
            share = (ImageView) itemLayoutView.findViewById(R.id.share);
            ShareContact = (ImageView) itemLayoutView.findViewById(R.id.ShareContact);

            // The whole row is clickable as well, and taps on it reach the final else branch in
            // onClick.
            itemLayoutView.setOnClickListener(this);
            callBtn.setOnClickListener(this);
            edit.setOnClickListener(this);
            Move.setOnClickListener(this);
            share.setOnClickListener(this);
            ShareContact.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("ItemClicked", "" + item);

            // Each branch uses item, the contact from the most recent bind of this holder.
            if (v.getId() == callBtn.getId()) {
                CallContactUtil.fetchDetailsAndCall(context,activity,item.getCampId(), item.getPhoneNumber());

            } else if (v.getId() == edit.getId()) {
                // The edit icon passes the whole contact, whereas a tap on the row passes only its
                // CampId and phone number.
                EditContactUtil.fetchCampaignAndEditDisposition(context,item);

            } else if (v.getId() == Move.getId()) {
                CallContactUtil.fetchContactDetailsAndOpenMoveContactActivity(context,activity,item.getCampId(), item.getPhoneNumber());
            } else if (v.getId() == share.getId()) {

                // The contact goes to DirectShareDocActivity through static fields. callHistory is
                // cleared first so files are shown for this contact rather than for an earlier
                // call.
                DirectShareDocActivity.callHistory = null;
                // The static contact has to be set before startActivity, because the new screen
                // reads these static fields.
                DirectShareDocActivity.contact=item;
                activity.startActivity(new Intent(context, DirectShareDocActivity.class));

            } else if (v.getId() == ShareContact.getId()) {
                // Any exception from the user lookup or from sharing is logged, and the tap does
                // nothing further.
                try {

                    String userId = new UserService().getUserId(context);
                    // Uses the id when it is positive and otherwise the unique id. For example, an
                    // id of 0 and a unique id of 57 share "57". Both ids are passed as strings.
                    long ContactId =item.getId()>0 ?item.getId(): item.getUniqueId();
                    ShareContactUtil.startSharing(context,activity,""+ContactId,""+userId);

                }catch (Exception ex){
                    Log.e("ShareContact", "Sharing contact failed", ex);
                }

            } else {
                // Reached by a tap on the row outside the icons. It opens disposition editing by
                // campaign id and phone number.
                EditContactUtil.fetchCampaignAndEditDisposition(context,item.getCampId(),item.getPhoneNumber());
            }

        }
    }
}
