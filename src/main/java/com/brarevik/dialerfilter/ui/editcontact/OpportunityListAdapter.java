/*
 * Shows a list of strings as chips in a RecyclerView. A tap on a chip or on its row hands the chip
 * view to InfoFragment.OpportunityChipClicked.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

public class OpportunityListAdapter extends RecyclerView.Adapter<OpportunityListAdapter.ViewHolder> {

    /**
     * Held by reference and read fresh by getItemCount and onBindViewHolder, so the owner must
     * notify the adapter after changing it.
     */
    ArrayList<String> ItemList;
    /**
     * Held per adapter, so each adapter keeps only the context and activity it was created with.
     */
    public Context context;
    public Activity activity;

    public OpportunityListAdapter(Context c, Activity a, ArrayList<String> mItemList) {
        ItemList = mItemList;
        context = c;
        activity = a;
    }

    //  Create new views (invoked by the layout manager)

    @Override
    public OpportunityListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_opportunity_suggestion__list, parent, false);

        OpportunityListAdapter.ViewHolder viewHolder = new OpportunityListAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OpportunityListAdapter.ViewHolder holder, final int position) {

        String itembean = ItemList.get(position);

        // A null entry returns early, so a recycled holder keeps the text and item from its last
        // binding.
        if (itembean == null) {
            return;
        }
        holder.item = itembean;
        holder.Label.setText(itembean);
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public String item;
        public Chip Label;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Label = itemLayoutView.findViewById(R.id.Label);
            // The chip and the whole row share this holder as their listener, so either tap takes
            // the same path.
            Label.setOnClickListener(this);
            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the chip view itself, not the bound item string.
            InfoFragment.OpportunityChipClicked(Label);
        }
    }

}
