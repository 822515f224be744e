/*
 * Binds the activity's shared DirectShareHistory list to RecyclerView rows. onCreateViewHolder
 * inflates item_direct_share_history_list, the ViewHolder caches its five text views, and
 * onBindViewHolder fills them from the entry at that position. The adapter keeps the caller's list
 * reference rather than a copy, so the activity updates rows by mutating that list and calling
 * notifyDataSetChanged.
 */
package com.brarevik.dialerfilter.ui.directsharedoc;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.json.JSONUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DirectShareHistoryListAdapter extends RecyclerView.Adapter<DirectShareHistoryListAdapter.ViewHolder> {

    /**
     * Static, so each construction overwrites the context and activity seen by every instance.
     */
    public static Context context;
    public static Activity activity;
    ArrayList<DirectShareHistory> ItemList;
    /**
     * Uses a 12-hour clock with an AM/PM marker, so 14:05 prints as 02:05 PM.
     */
    SimpleDateFormat simpleDateFormat= new SimpleDateFormat("dd-MMM-yy hh:mm a");

    public DirectShareHistoryListAdapter(Context context, Activity activity, ArrayList<DirectShareHistory> ItemList) {
        // Stores the reference, not a copy, so binding and getItemCount read whatever the activity
        // last put in the list.
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    /**
     * item is reassigned on each bind, so a click refers to the entry this recycled row currently
     * shows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public DirectShareHistory item;
        public TextView PhoneNumber;
        public TextView Name;
        public TextView CampaignName;
        public TextView Text;
        public TextView At;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);


            this.PhoneNumber = itemLayoutView.findViewById(R.id.PhoneNumber);
            this.Name = itemLayoutView.findViewById(R.id.Name);
            this.CampaignName = itemLayoutView.findViewById(R.id.CampaignName);
            this.Text = itemLayoutView.findViewById(R.id.Text);
            this.At = itemLayoutView.findViewById(R.id.At);

            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only logs the bound entry through its toString.
            Log.d("ItemClicked", "" + item);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_direct_share_history_list,parent,false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        DirectShareHistory itembean = ItemList.get(position);

        // A null element leaves the row with whatever an earlier bind put in it, since no view is
        // reset.
        if (itembean == null) {
            return;
        }
        viewHolder.item = itembean;
        // Prefixing "" turns a null number into the text "null".
        viewHolder.PhoneNumber.setText("" + itembean.getUniqueContactPhoneNumber());

        // A null or empty name hides the view so it takes no space. Otherwise it shows as, e.g.,
        // "(Alex)".
        if (itembean.getContactName() != null && !itembean.getContactName().isEmpty()) {
            viewHolder.Name.setText("(" + itembean.getContactName() + ")");
            viewHolder.Name.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Name.setText("");
            viewHolder.Name.setVisibility(View.GONE);
        }
        viewHolder.CampaignName.setText("" + itembean.getCampaignName());

        if (itembean.getAtTime() != null) {
            viewHolder.At.setText("At : " + simpleDateFormat.format(itembean.getAtTime()));
        } else {
            viewHolder.At.setText("");
        }

        // message stays "" unless ContactInfoChanged has text. Any exception from quickParsing is
        // swallowed and leaves it empty.
        String message="";
        if(itembean.getContactInfoChanged()!=null && !itembean.getContactInfoChanged().isEmpty()){
            try{
                message= JSONUtil.quickParsing("Message", itembean.getContactInfoChanged() );
            }catch(Exception e){ }
        }

        viewHolder.Text.setText("" + message );

    }


    @Override
    public int getItemCount() {
        // Reflects clear/addAll in the activity once notifyDataSetChanged is called.
        return ItemList.size();
    }
}
