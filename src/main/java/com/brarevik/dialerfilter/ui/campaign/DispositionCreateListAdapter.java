/*
 * Shows Disposition names in a RecyclerView, one row per element of the list given to the
 * constructor. That list is held by reference, so its owner updates it in place and then calls
 * notifyDataSetChanged. The constructor also writes static context and activity fields shared by
 * every instance.
 */
package com.brarevik.dialerfilter.ui.campaign;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.Beans.Disposition;
import com.brarevik.dialerfilter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DispositionCreateListAdapter extends RecyclerView.Adapter<DispositionCreateListAdapter.ViewHolder> {

    /**
     * The caller's list, read directly by getItemCount and onBindViewHolder.
     */
    ArrayList<Disposition> ItemList;
    public static Activity activity;
    public static Context context;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");

    public DispositionCreateListAdapter(Context context, Activity activity, ArrayList<Disposition> ItemList) {
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disposition_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final Disposition itembean = ItemList.get(position);
        // On a null entry the method returns before touching the holder, so the row keeps its
        // earlier text.
        if (itembean == null) {
            return;
        }
        viewHolder.item = itembean;
        // Concatenation shows a null name as "null".
        viewHolder.Name.setText("" + itembean.getName());

    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    static public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView Name;

        public Disposition item;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Name = (TextView) itemLayoutView.findViewById(R.id.Name);
        }

        @Override
        public void onClick(View v) {
            // Logs the bound record, which prints "null" if none is set.
            Log.d("ItemClicked", "" + item);
        }
    }
}
