/*
 * Binds each Reminder in a list to a row that shows its creator, how long ago it was created, when
 * it is due and its note text. It holds the same list object that the fragment clears and refills,
 * so changes appear only after the fragment calls notifyDataSetChanged. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder, and each holder logs its bound reminder when
 * tapped.
 */
package com.brarevik.dialerfilter.ui.editcontact;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.Beans.Reminder;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.uiutil.TimeAgo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.ViewHolder> {

    public static Context context;
    public static Activity activity;
    /**
     * This is the caller's list, not a copy, so edits made by the caller change what getItemCount
     * and onBindViewHolder see.
     */
    ArrayList<Reminder> ItemList;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");
    SimpleDateFormat simpleDateFormat_gui = new SimpleDateFormat("dd-MMM-yy HH:mm");

    public ReminderListAdapter(Context context, Activity activity, ArrayList<Reminder> ItemList) {
        this.ItemList = ItemList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reminder_list, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        final Reminder itembean = ItemList.get(position);
        // A null entry clears the holder.
        if (itembean == null) {
            viewHolder.item = null;
            viewHolder.CreatedByName.setText("");
            viewHolder.CreatedAt.setText("");
            viewHolder.DueAt.setText("");
            viewHolder.NoteText.setText("");
            return;
        }
        viewHolder.item = itembean;
        viewHolder.CreatedByName.setText(itembean.getCreatedByName());
        // The creation time is shown as relative text produced by TimeAgo.getTimeAgo.
        viewHolder.CreatedAt.setText(TimeAgo.getTimeAgo(itembean.getCreatedAt()));
        // The due time is shown in the day-abbreviated-month-two-digit-year form with 24-hour
        // time, using the device's default locale and time zone.
        viewHolder.DueAt.setText(simpleDateFormat_gui.format(itembean.getDueAt()));
        viewHolder.NoteText.setText(itembean.getNoteText());
    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    /**
     * The holder is also the row's click listener, so a tap reports whichever reminder was bound
     * to the row most recently.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Reminder item;
        public TextView CreatedByName;
        public TextView CreatedAt;
        public TextView DueAt;
        public TextView NoteText;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            CreatedByName = (TextView) itemLayoutView.findViewById(R.id.CreatedByName);
            CreatedAt = (TextView) itemLayoutView.findViewById(R.id.CreatedAt);
            DueAt = (TextView) itemLayoutView.findViewById(R.id.DueAt);
            NoteText = (TextView) itemLayoutView.findViewById(R.id.NoteText);

            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Logs "null" when the row was bound to a null entry.
            Log.d("ItemClicked", "" + item);
        }
    }
}
