/*
 * RecyclerView adapter that shows the share-file rows with a single radio choice, kept as the
 * chosen file's id in a static field. A click on a row or its radio stores that item's id and asks
 * DirectShareDocActivity to redraw the whole list, so each bind checks only the row whose id
 * matches. getSelectedFile turns the stored id back into the item from the current list. The list,
 * context and activity are static and are replaced by each new adapter instance.
 */
package com.brarevik.dialerfilter.ui.directsharedoc;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarevik.dialerfilter.Beans.FileShare;
import com.brarevik.dialerfilter.R;
import com.brarevik.dialerfilter.ui.ContactUiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DirectShareFileListAdapter extends RecyclerView.Adapter<DirectShareFileListAdapter.ViewHolder> {

    /**
     * This is the same instance as the activity's ListItems, passed in by the constructor and not
     * copied, so changes the activity makes appear here.
     */
    public static ArrayList<FileShare> ItemList;
    public static Context context;
    public static Activity activity;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy HH:mm");
    /**
     * -1 means nothing is selected. getSelectedFile treats any value of zero or less as no
     * selection.
     */
    public static long mSelectedItemId = -1;

    public DirectShareFileListAdapter(Context context, Activity activity, ArrayList<FileShare> ItemList) {
        DirectShareFileListAdapter.ItemList = ItemList;
        DirectShareFileListAdapter.context = context;
        DirectShareFileListAdapter.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filesharing_list, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        // A null entry returns early, so the recycled holder keeps whatever it showed before.
        FileShare itembean = ItemList.get(position);
        if (itembean == null) {
            return;
        }

        viewHolder.item = itembean;

        // Empty fields are hidden rather than left blank, so rows without them take less space.
        if (itembean.getName() != null && !itembean.getName().isEmpty()) {
            viewHolder.Name.setText("" + itembean.getName());
            viewHolder.Name.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Name.setText("");
            viewHolder.Name.setVisibility(View.GONE);
        }

        if (itembean.getModifiedAt() != null) {
            viewHolder.ModifiedAt.setText("Modified: " + ContactUiUtil.getConciseDate(itembean.getModifiedAt()));
            viewHolder.ModifiedAt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ModifiedAt.setText("");
            viewHolder.ModifiedAt.setVisibility(View.GONE);
        }

        if (itembean.getCreatedAt() != null) {
            viewHolder.CreatedAt.setText("Created: " + ContactUiUtil.getConciseDate(itembean.getCreatedAt()));
            viewHolder.CreatedAt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.CreatedAt.setText("");
            viewHolder.CreatedAt.setVisibility(View.GONE);
        }

        // The radio state comes from the stored id on every bind, not from the view, so a recycled
        // row never shows an old check.
        if (mSelectedItemId == itembean.getId()) {
            viewHolder.radioButtonSelect.setChecked(true);
        } else {
            viewHolder.radioButtonSelect.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        // Assumes ItemList is non-null; the activity passes a new list to the constructor before
        // setting the adapter.
        int CpListSize = ItemList.size();
        return CpListSize;
    }


    /**
     * Scans the list in order for the stored id. It returns null if the list is empty, nothing is
     * selected, or the id is no longer present, for example after a refetch drops that file.
     */
    static public FileShare getSelectedFile() {
        FileShare fileShareTemp = null;
        FileShare result = null;

        try {
            if (ItemList == null || ItemList.isEmpty()) {
                return null;
            }
            if (mSelectedItemId <= 0)
                return null;


            for (int i = 0; i < ItemList.size(); i++) {
                fileShareTemp = ItemList.get(i);
                if (fileShareTemp != null && fileShareTemp.getId() == mSelectedItemId) {
                    result = fileShareTemp;
                    break;
                }
            }

        } catch (Exception e) {
        }

        return result;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FileShare item;
        public TextView Name;
        public TextView ModifiedAt;
        public TextView CreatedAt;
        public RadioButton radioButtonSelect;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            Name = (TextView) itemLayoutView.findViewById(R.id.Name);
            ModifiedAt = (TextView) itemLayoutView.findViewById(R.id.Modified);
            CreatedAt = (TextView) itemLayoutView.findViewById(R.id.Created);
            radioButtonSelect = (RadioButton) itemLayoutView.findViewById(R.id.radioButtonSelect);

            // The row and its radio share this listener, so a click on either one selects the row.
            itemLayoutView.setOnClickListener(this);
            radioButtonSelect.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            Log.d("ItemClicked", ""+item);

            if(v.getId() == radioButtonSelect.getId()) {
                // Both branches store the id and redraw the full list, which unchecks the previous
                // row's radio.
                mSelectedItemId = item.getId();
                DirectShareDocActivity.notifyDataSetChanged();
            } else {
                mSelectedItemId = item.getId();
                DirectShareDocActivity.notifyDataSetChanged();
            }

        }
    }

}
