/*
 * Binds each Contacts entry to a reschedule list row and turns taps on the row or its icons into
 * actions: call, edit, share documents, move, or share the contact. The list it holds is the
 * activity's own list object, so it shows whatever the activity puts there once notified. Context
 * and activity are static because the static nested ViewHolder reads them in its click handler,
 * and each new adapter overwrites them. onBindViewHolder stores the bound entry in the holder, and
 * onClick later acts on that entry.
 */
package com.brarevik.dialerfilter.ui.reschedule;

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

public class RescheduleContactListAdapter extends RecyclerView.Adapter<RescheduleContactListAdapter.ViewHolder>{
    public static Context context;
    public static Activity activity;
    ArrayList<Contacts> ItemList;
    /**
     * One formatter per adapter, used only while binding. The pattern gives a two-digit day, an
     * abbreviated month name, a two-digit year and 24-hour time.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");

    /**
     * Keeps the given list reference, not a copy, so clear and addAll on the activity's list
     * change what this adapter shows.
     */
    public RescheduleContactListAdapter(Context context, Activity activity, ArrayList<Contacts> Items){
        this.ItemList = Items;
        RescheduleContactListAdapter.context= context;
        RescheduleContactListAdapter.activity= activity;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The entry last bound to this holder. It is set in onBindViewHolder and left as it was
         * when the entry at that position is null.
         */
        public Contacts item;
        public TextView Name, CampaignName, PhoneNumber, SubjectOrProduct, City, Status, Notes,Created,Modified,ScheduleTime,CustomInfo;
        public ImageView callBtn,edit,share,ShareContact,Move;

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
            share = (ImageView) itemLayoutView.findViewById(R.id.share);
            Move = (ImageView) itemLayoutView.findViewById(R.id.Move);
            ShareContact = (ImageView) itemLayoutView.findViewById(R.id.ShareContact);




            // The row and all five icons share this one listener, and onClick tells them apart by
            // view id. A tap on the row itself falls to the final else, which opens editing just
            // like the edit icon.
            itemLayoutView.setOnClickListener(this);
            callBtn.setOnClickListener(this);
            edit.setOnClickListener(this);
            share.setOnClickListener(this);
            Move.setOnClickListener(this);
            ShareContact.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("ItemClicked",""+item);
            if(v.getId() == callBtn.getId()){
                RescheduleContacListActivity.fetchCampaignAndCall(item);
            }else if(v.getId() == edit.getId()){
                EditContactUtil.fetchCampaignAndEditDisposition(context,item);
            }else if(v.getId() == share.getId()){
                // DirectShareDocActivity takes its input from static fields. callHistory is
                // cleared here so that any value set earlier does not remain alongside this row's
                // contact.
                DirectShareDocActivity.callHistory = null;
                DirectShareDocActivity.contact = item;
                activity.startActivity(new Intent(context, DirectShareDocActivity.class));
            }else if(v.getId() == Move.getId()){
                // Passes only the entry's group id and phone number, not the entry itself.
                CallContactUtil.fetchContactDetailsAndOpenMoveContactActivity(context,activity, item.getCampId(),item.getPhoneNumber());
            }else if(v.getId() == ShareContact.getId()){
                try{
                    UserService userService = new UserService();
                    String userId = userService.getUserId(context);
                    // Falls back to the unique id when getId is not positive. For example, with id
                    // 0 and unique id 42, the contact is shared as "42".
                    long ContactId = (item.getId()>0) ? item.getId() : item.getUniqueId();

                    // Any exception while sharing is caught and logged.
                    ShareContactUtil.startSharing(context, activity, ""+ContactId, ""+userId);
                }catch(Exception exception){
                    Log.e("ShareContact", "Sharing contact failed", exception);
                }
            }else {
                EditContactUtil.fetchCampaignAndEditDisposition(context,item);
            }
        }
    }

    @Override
    public RescheduleContactListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reschedule_contact_list, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    /**
     * Each optional text view is both cleared and hidden when its value is null or empty, because
     * holders are recycled and would otherwise keep a previous contact's text. Notes stays visible
     * with a bare "Note: " label, ScheduleTime only has its text cleared, and CustomInfo is hidden
     * without clearing its text.
     */
    @Override
    public void onBindViewHolder(RescheduleContactListAdapter.ViewHolder viewHolder, int position) {

        // Get the data model based on position
        Contacts itembean = this.ItemList.get(position);


        // Return if null
        if(itembean==null){
            // A null entry leaves the recycled holder's views and item as they were from its
            // previous binding.
            return;
        }
        viewHolder.item=itembean;

        //Bind Data into View
        viewHolder.PhoneNumber.setText(""+ ContactUiUtil.getUiPhoneNumberDisplayed(context,itembean.getPhoneNumber()));

        if(itembean.getName()!=null && !itembean.getName().isEmpty()) {
            // A name X is shown as (X). An empty or missing name hides the view, so no empty
            // parentheses appear.
            viewHolder.Name.setText("("+itembean.getName()+")");
            viewHolder.Name.setVisibility(View.VISIBLE);
        }else{
            viewHolder.Name.setText("");
            viewHolder.Name.setVisibility(View.GONE);
        }

        if(itembean.getCampaignName()!=null && !itembean.getCampaignName().isEmpty()) {
            viewHolder.CampaignName.setText("Group: "+itembean.getCampaignName());
            viewHolder.CampaignName.setVisibility(View.VISIBLE);
        }else{
            viewHolder.CampaignName.setText("");
            viewHolder.CampaignName.setVisibility(View.GONE);
        }

        if(itembean.getStatus()!=null && !itembean.getStatus().isEmpty()) {
            viewHolder.Status.setText("Disposition: "+itembean.getStatus());
            viewHolder.Status.setVisibility(View.VISIBLE);
        }else{
            viewHolder.Status.setText("");
            viewHolder.Status.setVisibility(View.GONE);
        }

        if(itembean.getNoteText()!=null && !itembean.getNoteText().isEmpty()) {
            viewHolder.Notes.setText("Note: "+itembean.getNoteText());
        }else{
            viewHolder.Notes.setText("Note: ");
        }

        if(itembean.getCity()!=null && !itembean.getCity().isEmpty()) {
            viewHolder.City.setText(""+itembean.getCity());
            viewHolder.City.setVisibility(View.VISIBLE);
        }else{
            viewHolder.City.setText("");
            viewHolder.City.setVisibility(View.GONE);
        }



        String productOrSubject = ContactUiUtil.getProductOrSubject(itembean);
        if(productOrSubject!=null && !productOrSubject.isEmpty()) {
            viewHolder.SubjectOrProduct.setText(""+productOrSubject);
            viewHolder.SubjectOrProduct.setVisibility(View.VISIBLE);
        }else{
            viewHolder.SubjectOrProduct.setText("");
            viewHolder.SubjectOrProduct.setVisibility(View.GONE);
        }

        if(itembean.getLastUpdateTime()!=null) {
            viewHolder.Modified.setText("Modified: "+ ContactUiUtil.getConciseDate(itembean.getLastUpdateTime()));
            viewHolder.Modified.setVisibility(View.VISIBLE);
        }else{
            viewHolder.Modified.setText("");
            viewHolder.Modified.setVisibility(View.GONE);
        }

        if(itembean.getCreatedAt()!=null) {
            viewHolder.Created.setText("Created: "+ ContactUiUtil.getConciseDate(itembean.getCreatedAt()));
            viewHolder.Created.setVisibility(View.VISIBLE);
        }else{
            viewHolder.Created.setText("");
            viewHolder.Created.setVisibility(View.GONE);
        }

        Date rescheduleTime = itembean.getRescheduleTime();
        // Cleared when no reschedule time exists.
        if(rescheduleTime!=null){
            viewHolder.ScheduleTime.setText("Schedule Time: "+simpleDateFormat.format(rescheduleTime));
        }else{
            viewHolder.ScheduleTime.setText("");
        }

        // Set on every bind, so the call icon is visible on each row whatever the holder's earlier
        // state.
        viewHolder.callBtn.setVisibility(View.VISIBLE);

        // Extra fields come from the contact's ContactInfo through DynamicFormUtil, and the view
        // is hidden when none are returned.
        String dynamicField = DynamicFormUtil.getDynamicField(itembean.getContactInfo());
        if(dynamicField !=null && !dynamicField.isEmpty()) {
            viewHolder.CustomInfo.setVisibility(View.VISIBLE);
            viewHolder.CustomInfo.setText(dynamicField);
        }else{
            viewHolder.CustomInfo.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count follows the activity's refills after
        // notifyDataSetChanged.
        return this.ItemList.size();
    }


}
