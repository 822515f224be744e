package com.brarevik.dialerfilter.ui.manager.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.brarevik.dialerfilter.Beans.DispositionCount;
import com.brarevik.dialerfilter.R;

import java.util.ArrayList;

/**
 * The manager's disposition-wise counts in the rows of the associate chart
 * (item_disposition_chart_list): name, "count/total" and the share in percent. Rows only show;
 * the associate chart's row tap works on the associate's own campaign.
 */
public class ManagerDispositionChartListAdapter extends RecyclerView.Adapter<ManagerDispositionChartListAdapter.ViewHolder> {
    ArrayList<DispositionCount> ItemList;
    public static Context context;
    public static Activity activity;

    public ManagerDispositionChartListAdapter(Context context, Activity activity, ArrayList<DispositionCount> ItemList) {
        this.ItemList = ItemList;
        ManagerDispositionChartListAdapter.context = context;
        ManagerDispositionChartListAdapter.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_disposition_chart_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        DispositionCount item = ItemList.get(position);
        if (item == null) return;
        // Counts that are null or not positive are left out of the total, as in the associate chart.
        long total = 0;
        for (DispositionCount c : ItemList) total += count(c);
        viewHolder.Status.setText(item.getStatus() == null ? "" : item.getStatus());
        viewHolder.Count.setText(item.getCount() == null ? "" : item.getCount() + "/" + total);
        viewHolder.progressbar.setProgress(total <= 0 ? 0 : (int) (count(item) * 100 / total));
    }

    static long count(DispositionCount c) {
        if (c == null || c.getCount() == null) return 0;
        return Math.max(0, c.getCount());
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView Status, Count;
        public BootstrapProgressBar progressbar;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Status = itemLayoutView.findViewById(R.id.Status);
            Count = itemLayoutView.findViewById(R.id.Count);
            progressbar = itemLayoutView.findViewById(R.id.progressbar);
        }
    }
}
