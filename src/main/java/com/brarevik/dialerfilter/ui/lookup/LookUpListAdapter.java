/*
 * Binds call history records into rows showing the phone number and, when present, name, group,
 * city, disposition, product or subject and three concise dates. Each optional field is either
 * filled and shown, or cleared and hidden, so recycled rows keep no older text. One click handler
 * per row serves three targets. The share icon opens DirectShareDocActivity with the record, the
 * call icon goes through CallContactUtil, and the rest of the row goes through EditContactUtil.
 * The context and activity are static and shared by every holder.
 */
package com.brarevik.dialerfilter.ui.lookup;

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
import com.brarevik.dialerfilter.ui.callhistory.CallHistory;
import com.brarevik.dialerfilter.ui.editcontact.EditContactUtil;
import com.brarevik.dialerfilter.ui.directsharedoc.DirectShareDocActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LookUpListAdapter extends RecyclerView.Adapter<LookUpListAdapter.ViewHolder> {
    ArrayList<CallHistory> ItemList ;
    /**
     * Static so the static ViewHolder can start activities; each new adapter replaces them for all
     * existing holders.
     */
    public static Context context;
    public static Activity activity;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");
    public LookUpListAdapter(Context context,Activity activity, ArrayList<CallHistory> ItemList) {
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public LookUpListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_callhistory_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final LookUpListAdapter.ViewHolder viewHolder, int position) {

        final CallHistory itembean = ItemList.get(position);
        // A null record returns before binding, leaving the holder's earlier item and text in
        // place.
        if(itembean==null)return;
        viewHolder.item = itembean;

        // Always shown; string concatenation turns a null number into the text "null".
        viewHolder.PhoneNumber.setText("" + itembean.getPhoneNumber() );

        // A non-empty name is wrapped in parentheses. A null or empty name clears the text and
        // sets GONE, so the row collapses and shows no stale name.
        if(itembean.getName()!=null && !itembean.getName().isEmpty()) {
            viewHolder.Name.setText("("+ itembean.getName()+")" );
            viewHolder.Name.setVisibility(View.VISIBLE);
        }else{
            viewHolder.Name.setText("");
            viewHolder.Name.setVisibility(View.GONE);
        }


        // Prefixed with "Group: " and follows the same show-or-hide rule as the name.
        if(itembean.getCampaignName()!=null && !itembean.getCampaignName().isEmpty()) {
            viewHolder.CampaignName.setText("Group: "+ itembean.getCampaignName() );
            viewHolder.CampaignName.setVisibility(View.VISIBLE);
        }else{
            viewHolder.CampaignName.setText("");
            viewHolder.CampaignName.setVisibility(View.GONE);
        }


        if(itembean.getCity()!=null && !itembean.getCity().isEmpty()) {
            viewHolder.City.setText("" + itembean.getCity());
            viewHolder.City.setVisibility(View.VISIBLE);
        }else{
            viewHolder.City.setText("");
            viewHolder.City.setVisibility(View.GONE);
        }


        // Shown as "Disposition: " plus the status; an empty or null status hides it like the
        // fields above.
        if(itembean.getStatus()!=null && !itembean.getStatus().isEmpty()) {
            viewHolder.Disposition.setText("Disposition: "+ itembean.getStatus() );
            viewHolder.Disposition.setVisibility(View.VISIBLE);
        }else{
            viewHolder.Disposition.setText("");
            viewHolder.Disposition.setVisibility(View.GONE);
        }


        // Only null is checked for the three timestamps; ContactUiUtil.getConciseDate formats each
        // one after its own label.
        if(itembean.getLastTimeCalled()!=null) {
            viewHolder.CalledAt.setText("Called: " + ContactUiUtil.getConciseDate(itembean.getLastTimeCalled()));
            viewHolder.CalledAt.setVisibility(View.VISIBLE);
        }else{
            viewHolder.CalledAt.setText("");
            viewHolder.CalledAt.setVisibility(View.GONE);
        }

        if(itembean.getLastUpdateTime()!=null) {
            viewHolder.Modified.setText("Modified: " +ContactUiUtil.getConciseDate(itembean.getLastUpdateTime()));
            viewHolder.Modified.setVisibility(View.VISIBLE);
        }else{
            viewHolder.Modified.setText("");
            viewHolder.Modified.setVisibility(View.GONE);
        }

        if(itembean.getCreatedAt()!=null) {
            viewHolder.Created.setText("Created: " + ContactUiUtil.getConciseDate(itembean.getCreatedAt()));
            viewHolder.Created.setVisibility(View.VISIBLE);
        }else{
            viewHolder.Created.setText("");
            viewHolder.Created.setVisibility(View.GONE);
        }

        // ContactUiUtil.getProductOrSubject derives this text from the whole record, and it is
        // hidden when null or empty.
        String product = ContactUiUtil.getProductOrSubject(itembean);
        if(product!=null && !product.isEmpty()) {
            viewHolder.SubjectOrProduct.setText("" + product);
            viewHolder.SubjectOrProduct.setVisibility(View.VISIBLE);
        }else{
            viewHolder.SubjectOrProduct.setText("");
            viewHolder.SubjectOrProduct.setVisibility(View.GONE);
        }
    }

    public int getItemCount() {
        return ItemList.size();
    }



    public static class ViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView PhoneNumber;
        public TextView Name;
        public TextView CampaignName;
        public TextView SubjectOrProduct;
        public TextView City;
        public TextView Disposition;
        public TextView CalledAt;
        public TextView Modified;
        public TextView Created;
        public ImageView share;
        public ImageView Callbtn;


        /**
         * Set on each bind and read by onClick to know which record the row shows.
         */
        public CallHistory item;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            PhoneNumber = (TextView) itemLayoutView.findViewById(R.id.PhoneNumber);
            Name = (TextView) itemLayoutView.findViewById(R.id.Name);
            CampaignName = (TextView) itemLayoutView.findViewById(R.id.CampaignName);
            City = (TextView) itemLayoutView.findViewById(R.id.City);
            SubjectOrProduct = (TextView) itemLayoutView.findViewById(R.id.SubjectOrProduct);
            Disposition = (TextView) itemLayoutView.findViewById(R.id.Disposition);
            CalledAt = (TextView) itemLayoutView.findViewById(R.id.CalledAt);
            Modified = (TextView) itemLayoutView.findViewById(R.id.Modified);
            Created = (TextView) itemLayoutView.findViewById(R.id.Created);
            share = (ImageView) itemLayoutView.findViewById(R.id.share);
            Callbtn = (ImageView) itemLayoutView.findViewById(R.id.Callbtn);

            // The row, share and call views all use this one handler, which tells them apart by
            // view id.
            itemLayoutView.setOnClickListener(this);
            share.setOnClickListener(this);
            Callbtn.setOnClickListener(this);
        }

        public void onClick(View v) {
            Log.d("ItemClicked", "" + item);
            // Sharing passes the record through DirectShareDocActivity's static fields and sets
            // its contact field to null before starting it.
            if (v.getId() == share.getId()) {
                DirectShareDocActivity.callHistory = item;
                DirectShareDocActivity.contact = null;
                (activity).startActivity(new Intent(context, DirectShareDocActivity.class));
            } else if (v.getId() == Callbtn.getId()) {
                // The call icon and a plain row tap both pass the record's campaign id and phone
                // number to a utility: one calls, the other opens the disposition edit flow.
                CallContactUtil.fetchDetailsAndCall( context,  activity, item.getCampId() ,  item.getPhoneNumber());
            }else {
                EditContactUtil.fetchCampaignAndEditDisposition( context , item.getCampId(), item.getPhoneNumber());
            }
        }
    }

}
