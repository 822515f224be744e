/*
 * Renders a list of Contacts into item_reschedule_contact_list rows and routes taps on a row or
 * its buttons to share, call, edit, move or share-contact actions. The constructor stores the list
 * and writes the static context and activity, and onCreateViewHolder copies those into each
 * ViewHolder. onBindViewHolder fills the row's views and stores the contact in the holder's item
 * field, which onClick later reads to act on the contact that was tapped. Optional fields are
 * hidden with GONE when empty, while the note line is always shown.
 */
package com.brarevik.dialerfilter.ui.NewLeadToday;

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

public class NewLeadTodayListAdapter extends RecyclerView.Adapter<NewLeadTodayListAdapter.ViewHolder> {

    /**
     * The pattern gives day, short month name, two-digit year and 24-hour time, in the device's
     * default locale and time zone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");
    /**
     * These are static and each new adapter overwrites them. Every ViewHolder keeps its own copy,
     * taken from the adapter that created it.
     */
    public static Context context;
    public static Activity activity;
    /**
     * The list is kept by reference, not copied, so later changes by the caller show up in
     * getItemCount and onBindViewHolder once the adapter is notified.
     */
    ArrayList<Contacts> ItemList;

    public NewLeadTodayListAdapter(Context context, Activity activity, ArrayList<Contacts> itemList) {
        this.ItemList = itemList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public NewLeadTodayListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout parameters resolve.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reschedule_contact_list, parent, false);
        NewLeadTodayListAdapter.ViewHolder viewHolder = new NewLeadTodayListAdapter.ViewHolder(itemLayoutView);
        viewHolder.context = context;
        viewHolder.activity = activity;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewLeadTodayListAdapter.ViewHolder viewHolder, final int position) {

        // A null entry is skipped, and the row's views and item are left untouched.
        Contacts itembean = ItemList.get(position);
        if (itembean == null){
            return;
        }
        // onClick reads this field, so it must be set before any tap on the row can be handled.
        viewHolder.item = itembean;
        viewHolder.PhoneNumber.setText(""+ContactUiUtil.getUiPhoneNumberDisplayed(viewHolder.context, itembean.getPhoneNumber()));

        // Each optional field follows the same rule: it is shown with its prefix when non-empty,
        // and otherwise cleared and set to GONE. Both branches are needed because holders are
        // recycled, and a row must not keep a value from an earlier contact.
        if (itembean.getName() != null && !itembean.getName().isEmpty()) {
            viewHolder.Name.setText("(" + itembean.getName() + ")");
            viewHolder.Name.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Name.setText("");
            viewHolder.Name.setVisibility(View.GONE);
        }

        // getCampName is the fallback when getCampaignName is null or empty. For example, an empty
        // campaign name with camp name "Sales" displays "Group: Sales".
        String CampaignName = null;
        if (itembean.getCampaignName() != null && !itembean.getCampaignName().isEmpty()){
            CampaignName = itembean.getCampaignName();
        } else {
            CampaignName = itembean.getCampName();
        }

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

        // Unlike the other fields, the note line stays visible and shows only its label when there
        // is no note text.
        if (itembean.getNoteText() != null && !itembean.getNoteText().isEmpty()) {
            viewHolder.Notes.setText("Note: " + itembean.getNoteText());
        }else{
            viewHolder.Notes.setText("Note: ");
        }

        if (itembean.getCity() != null && !itembean.getCity().isEmpty())
        {
            viewHolder.City.setText("" + itembean.getCity());
            viewHolder.City.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.City.setText("");
            viewHolder.City.setVisibility(View.GONE);
        }

        String productOrSubject = ContactUiUtil.getProductOrSubject(itembean);
        if (productOrSubject != null && !productOrSubject.isEmpty())
        {
            viewHolder.SubjectOrProduct.setText("" + productOrSubject);
            viewHolder.SubjectOrProduct.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.SubjectOrProduct.setText("");
            viewHolder.SubjectOrProduct.setVisibility(View.GONE);
        }
        // Both timestamps go through getConciseDate, while the schedule time below uses this
        // adapter's own formatter.
        if (itembean.getLastUpdateTime() != null)
        {
            viewHolder.Modified.setText("Modified: " + ContactUiUtil.getConciseDate(itembean.getLastUpdateTime()));
            viewHolder.Modified.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Modified.setText("");
            viewHolder.Modified.setVisibility(View.GONE);
        }

        if (itembean.getCreatedAt() != null)
        {
            viewHolder.Created.setText("Created: " + ContactUiUtil.getConciseDate(itembean.getCreatedAt()));
            viewHolder.Created.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Created.setText("");
            viewHolder.Created.setVisibility(View.GONE);
        }
        Date rescheduleTime = itembean.getRescheduleTime();
        if(rescheduleTime != null) {
            viewHolder.ScheduleTime.setText("Schedule Time: "+ simpleDateFormat.format(rescheduleTime));
        }
        // The schedule line is hidden for every contact in this list, and the text set just above
        // stays on the hidden view.
        viewHolder.ScheduleTime.setVisibility(View.GONE);
        viewHolder.callBtn.setVisibility(View.VISIBLE);

        // In the empty case the view is only hidden; its old text is not cleared.
        String DynamicInfo = DynamicFormUtil.getDynamicField(itembean.getContactInfo());
        if (DynamicInfo != null && !DynamicInfo.isEmpty()) {
            viewHolder.CustomInfo.setVisibility(View.VISIBLE);
            viewHolder.CustomInfo.setText(DynamicInfo);
        }
        else {viewHolder.CustomInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    /**
     * Caches the row's views and handles taps on the row and on the five action icons, each acting
     * on the contact stored in item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView Name, CampaignName, PhoneNumber;
        public TextView SubjectOrProduct, City, Status, Notes, CustomInfo, ScheduleTime;
        public TextView Modified, Created;
        public ImageView edit,share, callBtn, Move, ShareContact;
        public Contacts item;
        private Context context;
        private Activity activity;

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

            // A tap on the row background matches none of the icon ids and so falls through to the
            // final branch of onClick.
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
            // Views are matched by their resource id. Any view that matches none of the icons
            // takes the final else branch.
            if(v.getId() == share.getId())
            {
                // DirectShareDocActivity receives its input through static fields. callHistory is reset
                // so a value from an earlier launch is not left beside this contact.
                DirectShareDocActivity.callHistory = null;
                DirectShareDocActivity.contact = item;
                activity.startActivity(new Intent(context, DirectShareDocActivity.class));
            }
            else if(v.getId() == callBtn.getId())
            {
                // The call is started through a static method on ShowNewLeadTodayActivity, so it
                // does not use this holder's context or activity.
                ShowNewLeadTodayActivity.fetchCampaignAndCall(item);
            }
            else if (v.getId() == edit.getId())
            {
                EditContactUtil.fetchCampaignAndEditDisposition(context, item);
            }
            else if(v.getId() == Move.getId())
            {
                // Only the campaign id and phone number are passed on, so the move screen's
                // details come from that lookup rather than from this item.
                CallContactUtil.fetchContactDetailsAndOpenMoveContactActivity(context, activity, item.getCampId(), item.getPhoneNumber());
            }
            else if(v.getId() == ShareContact.getId())
            {
                // Any exception from reading the user id or starting the share is caught and
                // logged. The tap then has no visible effect.
                try
                {
                    UserService userService = new UserService();
                    String userId = userService.getUserId(context);
                    long ContactId;
                    // A positive server id is preferred, and otherwise the unique id is used. For
                    // example, id 0 with unique id 42 shares "42".
                    if (item.getId()>0)
                    {
                        ContactId = item.getId();
                    }
                    else
                    {
                        ContactId = item.getUniqueId();
                    }

                    ShareContactUtil.startSharing(context, activity, ""+ContactId, ""+userId);
                }
                catch(Exception ex)
                {
                    Log.e("NewLeadTodayListAdapter", "Contact share failed", ex);
                }
            }
            else
            {
                // This matches the edit button's action, so tapping the row itself opens the
                // disposition editor.
                EditContactUtil.fetchCampaignAndEditDisposition(context, item);
            }
        }
    }
}
