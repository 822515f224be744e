/*
 * Shows one row per disposition status with its count, that count over the sum of all counts, and
 * a progress bar filled to that share. Row taps go through the static onCLickDisposition. It needs
 * a selected group in UserLocalData, then opens either the follow-up calls list or the contact
 * list for that status. The static helpers start activities from the static context and activity
 * fields, which the most recent constructor call sets.
 */
package com.brarevik.dialerfilter.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beardedhen.androidbootstrap.BootstrapProgressBar;
import com.brarevik.dialerfilter.Beans.Contacts;
import com.brarevik.dialerfilter.Beans.StatusCount;
import com.brarevik.dialerfilter.Beans.UserLocalData;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.ShowContacts.ShowContactsActivity;
import com.brarevik.dialerfilter.ui.disposition.DispositionActivity;
import com.brarevik.dialerfilter.ui.editcontact.EditContactActivity;
import com.brarevik.dialerfilter.ui.followupcalls.FollowUpCallsListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DispositionChartListAdapter extends RecyclerView.Adapter<DispositionChartListAdapter.ViewHolder> {
    ArrayList<StatusCount> ItemList ;
    /**
     * Static, so each new adapter replaces these for every holder and static helper at once.
     */
    public static Context context;
    public static Activity activity;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");

    public DispositionChartListAdapter(Context context,Activity activity, ArrayList<StatusCount> ItemList) {
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public DispositionChartListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_disposition_chart_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DispositionChartListAdapter.ViewHolder viewHolder, int position) {

        final StatusCount itembean = ItemList.get(position);
        // A null entry returns without touching the views, so a recycled holder keeps its earlier
        // text.
        if(itembean==null)return;
        viewHolder.item = itembean;

        if(itembean.getStatus()!=null) {
            viewHolder.Status.setText(""+ itembean.getStatus());
        }else {
            viewHolder.Status.setText("");
        }

        // The total is recomputed over the whole list on every bind; with counts 3, 5 and null it
        // is 8.
        int total = getTotal(ItemList);
        int percentage = getPercentage(total,itembean);

        if(itembean.getCount()!=null) {
            // For the count 3 above this reads "3/8", and the bar gets 300 / 8 = 37 after integer
            // division.
            viewHolder.Count.setText(""+ itembean.getCount()+"/"+total);
            viewHolder.progressbar.setProgress(percentage);
        }else {
            viewHolder.Count.setText("");
            viewHolder.progressbar.setProgress(0);
        }
    }

    public int getItemCount() {
        return ItemList.size();
    }



    public static class ViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView Status;
        public TextView Count;
        public BootstrapProgressBar progressbar;
        public StatusCount item;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            Status = (TextView) itemLayoutView.findViewById(R.id.Status);
            Count = (TextView) itemLayoutView.findViewById(R.id.Count);
            progressbar = (BootstrapProgressBar) itemLayoutView.findViewById(R.id.progressbar);

            itemLayoutView.setOnClickListener(this);
        }
        /**
         * Only the row view registers this listener. A click whose view id matches the Status view
         * does nothing; every other click opens the matching disposition screen.
         */
        public void onClick(View v) {
            Log.d("ItemClicked", ""+item);
            if ( v.getId()==Status.getId() ) {
            } else {
                onCLickDisposition(item);
            }
        }
    }

    /**
     * Hands the contact to DispositionActivity through its static fields and marks the call as
     * rescheduled before starting it.
     */
    public static void callToContact(Contacts contacts){
        DispositionActivity.contacts = contacts;
        DispositionActivity.IsRescheduledCall =  true;
        (activity).startActivity(new Intent(context, DispositionActivity.class));
    }


    public static void editContactInfo(Contacts contacts){
        EditContactActivity.contacts = contacts;
        (activity).startActivity(new Intent(context, EditContactActivity.class));
    }

    /**
     * Sums only positive counts. Null entries, null counts and counts whose signum is zero or
     * negative are skipped, and a null or empty list gives 0.
     */
    public static int getTotal(ArrayList<StatusCount> ItemListTemp){
        if(ItemListTemp==null ||  ItemListTemp.isEmpty() ) return 0;
        int total = 0;
        for (int i = 0; i <  ItemListTemp.size() ; i++) {
            StatusCount statusCount = ItemListTemp.get(i);
            if(statusCount==null || statusCount.getCount()==null || statusCount.getCount().signum()<=0 )continue;
            total = total+statusCount.getCount().intValue();
        }
        return total;
    }


    /**
     * Returns the truncated percent count*100/total, so count 1 of total 3 gives 33. It returns 0
     * when the entry or its count is missing, or when the count or the total is not positive.
     */
    public static int getPercentage(int total,StatusCount statusCount){
        if(  statusCount==null || statusCount.getCount()==null || statusCount.getCount().signum()<=0) return 0;
        if(total<=0) return 0;
        int count = (statusCount.getCount().intValue()*100);
        int percent = count/total;
        return percent;
    }

    /**
     * Without a selected group only a toast is shown. A "Reschedule" row with a count opens the
     * follow-up calls list. Any other row stores the group on ShowContactsActivity and the status
     * as the disposition code, and both are set before the start call.
     */
    public static void onCLickDisposition(StatusCount item){
        if(UserLocalData.SelectedCampaign==null){
            Toast.makeText(context,"Please select Group first",Toast.LENGTH_SHORT).show();
            return;
        }
        if(item.getCount()!=null &&  "Reschedule".equals(item.getStatus())) {
            (activity).startActivity(new Intent(context, FollowUpCallsListActivity.class));
            return;
        }
        ShowContactsActivity.campaign =  UserLocalData.SelectedCampaign ;
        UserLocalData.setDispositionCode(item.getStatus());
        (activity).startActivity(new Intent(context, ShowContactsActivity.class));
    }

}
