/*
 * Turns a list of Notes into rows showing author name, creation time and note text. The list
 * passed in is the one NotesHistoryFragment clears and refills in place, so each bind after
 * notifyDataSetChanged reads its current contents. Row clicks only log the bound item.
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

import com.brarevik.dialerfilter.Beans.Notes;
import com.brarevik.dialerfilter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotesHistoryListAdapter extends RecyclerView.Adapter<NotesHistoryListAdapter.ViewHolder> {
    public static Context context;
    public static Activity activity;
    /**
     * Held by reference; the fragment changes its contents directly and then notifies the adapter.
     */
    ArrayList<Notes> ItemList;
    /**
     * Day, abbreviated month in the default locale, two-digit year, then 24-hour time.
     */
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MMM-yy HH:mm");

    public NotesHistoryListAdapter(Context context, Activity activity, ArrayList<Notes> ItemList){
        this.ItemList = ItemList;
        NotesHistoryListAdapter.context=context;
        NotesHistoryListAdapter.activity=activity;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noteshistory_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Holders are recycled, so each branch must set all three text views.
        Notes itembean = ItemList.get(position);

        // A null entry clears the holder.
        if (itembean == null) {
            viewHolder.item = null;
            viewHolder.CreatedByName.setText("");
            viewHolder.CreatedAt.setText("");
            viewHolder.NoteText.setText("");
            return;
        }
        // Stored so onClick can log the note this row shows.
        viewHolder.item = itembean; //set current item

        viewHolder.CreatedByName.setText(itembean.getCreatedByName());
        viewHolder.CreatedAt.setText(simpleDateFormat.format(itembean.getCreatedAt()));
        viewHolder.NoteText.setText(itembean.getNoteText());

    }


    @Override
    public int getItemCount() {
        return ItemList.size();
    }

    public static class ViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        public Notes item;
        public TextView CreatedByName;
        public TextView CreatedAt;
        public TextView NoteText;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            CreatedByName = (TextView) itemLayoutView.findViewById(R.id.CreatedByName);
            CreatedAt = (TextView) itemLayoutView.findViewById(R.id.CreatedAt);
            NoteText = (TextView) itemLayoutView.findViewById(R.id.NoteText);

            // The whole row is the click target, with this holder as its listener.
            itemLayoutView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            Log.d("ItemClicked",""+item);
        }
    }

}
