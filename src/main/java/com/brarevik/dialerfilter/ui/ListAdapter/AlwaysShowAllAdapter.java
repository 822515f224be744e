/*
 * An ArrayAdapter whose filter ignores the typed text and always restores the full list captured
 * at construction, so a dropdown shows every entry whatever is typed.
 */
package com.brarevik.dialerfilter.ui.ListAdapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class AlwaysShowAllAdapter<T> extends ArrayAdapter<T> {
    private List<T> items;
    private List<T> itemsAll;
    private int viewResourceId;

    public AlwaysShowAllAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
        this.items = items;
        // A separate copy is needed because ArrayAdapter's clear() empties the list passed to the
        // constructor, which would otherwise wipe the source of the next filter pass.
        this.itemsAll = new ArrayList<>(items);
        this.viewResourceId = resource;
    }



    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                filterResults.values = itemsAll;
                filterResults.count = itemsAll.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
