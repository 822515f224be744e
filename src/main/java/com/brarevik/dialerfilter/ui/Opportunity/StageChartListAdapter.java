/*
 * Shows one row per opportunity stage with its count out of the total across all rows, plus a
 * progress bar filled to that share. Tapping a row opens ViewOpportunityActivity with the row's
 * stage passed as the "SelectedStageFilter" extra. getTotal and getPercentage both skip null rows
 * and null or non-positive counts, and the percentage uses integer arithmetic.
 */
package com.brarevik.dialerfilter.ui.Opportunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.brarevik.dialerfilter.BeansPojo.OppStageCount;
import com.brarevik.dialerfilter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StageChartListAdapter extends RecyclerView.Adapter<StageChartListAdapter.ViewHolder> {

    ArrayList<OppStageCount> ItemList;
    public Context context;
    public Activity activity;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
    public StageChartListAdapter(Context context, Activity activity, ArrayList<OppStageCount> ItemList) {
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public StageChartListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opp_stage_chart_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final StageChartListAdapter.ViewHolder viewHolder, final int position) {
        final OppStageCount itembean = ItemList.get(position);
        if (itembean == null) return;
        viewHolder.item = itembean;

        if (itembean.getStage() != null) {
            viewHolder.Status.setText("" + itembean.getStage());
        } else {
            viewHolder.Status.setText("");
        }

        // The total is recomputed over the whole list on every bind, so it always matches the
        // list's current contents.
        int total = StageChartListAdapter.getTotal(ItemList);
        int percentage = getPercentage(total, itembean);
        // With a count of 3 and a total of 12, the text is "3/12" and the bar is set to 25; a null
        // count blanks the text and sets the bar to 0.
        if (itembean.getCount() != null) {
            viewHolder.Count.setText(itembean.getCount() + "/" + total);
            viewHolder.progressbar.setProgress(percentage);
        } else {
            viewHolder.Count.setText("");
            viewHolder.progressbar.setProgress(0);
        }

    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView Status, Count;
        public OppStageCount item;
        public BootstrapProgressBar progressbar;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Status = itemLayoutView.findViewById(R.id.Status);
            Count = itemLayoutView.findViewById(R.id.Count);
            progressbar = itemLayoutView.findViewById(R.id.progressbar);
            // The whole row is the click target, not a single child view.
            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d("ItemClicked", "" + item);
            Intent intent = new Intent(v.getContext(), ViewOpportunityActivity.class);
            intent.putExtra("SelectedStageFilter", "" + item.getStage());
            // The view's own context starts the activity, so the adapter's stored context and
            // activity are not needed here.
            v.getContext().startActivity(intent);
        }
    }
    /**
     * Null entries, null counts and counts of zero or less add nothing, so counts 3, null, -2 and
     * 9 give 12. A null or empty list gives 0.
     */
    public static int getTotal(ArrayList<OppStageCount> ItemListTemp) {
        if (ItemListTemp == null || ItemListTemp.isEmpty()) return 0;
        int total = 0;
        for (int i = 0; i < ItemListTemp.size(); i++) {
            OppStageCount statusCount = ItemListTemp.get(i);
            if (statusCount == null || statusCount.getCount() == null || statusCount.getCount().intValue() <= 0) {
            } else {
                total = total + statusCount.getCount().intValue();
            }
        }
        return total;
    }

    /**
     * Integer division truncates, so 5 of 12 gives 500/12 = 41. A count above 21474836 overflows
     * int when multiplied by 100. A non-positive count or total gives 0, which also avoids
     * division by zero.
     */
    public static int getPercentage(int total, OppStageCount statusCount) {
        if (statusCount == null || statusCount.getCount() == null || statusCount.getCount().intValue() <= 0) return 0;
        if (total <= 0) return 0;
        int parcentage = (statusCount.getCount().intValue() * 100);
        return parcentage/total;
    }
}
