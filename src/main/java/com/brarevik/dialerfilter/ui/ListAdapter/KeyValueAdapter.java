package com.brarevik.dialerfilter.ui.ListAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarevik.dialerfilter.BeansPojo.CustomFields.KeyValue;

import java.util.ArrayList;

/**
 * Drop-down of select options that always lists them all. A row shows the option's label; picking
 * it writes KeyValue.toString(), the stored value, into the field.
 */
public class KeyValueAdapter extends AlwaysShowAllAdapter<KeyValue> {

    public KeyValueAdapter(Context context, ArrayList<KeyValue> values) {
        super(context, android.R.layout.simple_dropdown_item_1line, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getLabel());
        return row;
    }
}
