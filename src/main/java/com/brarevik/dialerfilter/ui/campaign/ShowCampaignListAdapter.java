/*
 * Binds a list of campaigns to RecyclerView rows that show each campaign's name and creation time.
 * A row's edit icon hands that campaign to EditCampaignActivity through its static campaign field,
 * then starts the activity. The context used for that start is a static field shared by all
 * instances, and each constructor call overwrites it.
 */
package com.brarevik.dialerfilter.ui.campaign;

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

import com.brarevik.dialerfilter.Beans.Campaign;
import com.brarevik.dialerfilter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ShowCampaignListAdapter extends RecyclerView.Adapter<ShowCampaignListAdapter.ViewHolder> {
    ArrayList<Campaign> ItemList;
    public static Context context;
    public static Activity activity;

    /**
     * Formats creation times as day, abbreviated month, two-digit year and 24-hour time with
     * seconds, in the default locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");


    public ShowCampaignListAdapter(Context context, Activity activity, ArrayList<Campaign> arrayList) {
        // The caller's list is kept by reference, so later changes to it are what the adapter
        // reads; the static context and activity take this instance's values for every holder.
        this.ItemList = arrayList;
        this.context = context;
        this.activity = activity;

    }


    @Override
    public ShowCampaignListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_campaign_list, parent, false);
        ShowCampaignListAdapter.ViewHolder viewHolder = new ShowCampaignListAdapter.ViewHolder(itemLayoutView);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShowCampaignListAdapter.ViewHolder holder, int position) {
        //set the data in items
        Campaign itembean = ItemList.get(position);
        if (itembean == null) {
            return;
        }
        holder.item = itembean;
        holder.Name.setText("" + itembean.getName());
        if (itembean.getCreateTime() != null) {
            holder.CreatedAt.setText("Created At: " + simpleDateFormat.format(itembean.getCreateTime()));
        } else {
            holder.CreatedAt.setText("Created At: " + "NA");
        }
        // Every bind sets the edit icon to GONE, whatever the row's campaign.
        holder.edit.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return ItemList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView Name;

        public TextView CreatedAt;
        public Campaign item;
        public ImageView edit;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);


            Name = (TextView) itemLayoutView.findViewById(R.id.Name);
            CreatedAt = (TextView) itemLayoutView.findViewById(R.id.CreatedAt);

            edit = (ImageView) itemLayoutView.findViewById(R.id.edit);

            edit.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Log.d("ItemClicked", "" + item);
            if (view.getId() == edit.getId()) {
               // The campaign travels through the static field rather than the intent, and must be
               // set before startActivity so that EditCampaignActivity.onCreate finds it.
               EditCampaignActivity.campaign = item;
                context.startActivity(new Intent(context, EditCampaignActivity.class));
            }

        }
    }


}
