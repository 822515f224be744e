// Stand-in for toptoche's com.toptoche.searchablespinnerlibrary.SearchableSpinner, written for this project.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/** A Spinner whose click opens a dialog listing its items with a search box; tapping an item selects it. */
public class SearchableSpinner extends Spinner {
    private String title, positiveButton = "CLOSE";

    public SearchableSpinner(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setTitle(String title) { this.title = title; }

    public void setPositiveButton(String text) { positiveButton = text; }

    @Override
    public boolean performClick() {
        SpinnerAdapter source = getAdapter();
        if (source == null) return true;
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < source.getCount(); i++) items.add(source.getItem(i));
        Context c = getContext();
        ArrayAdapter<Object> list = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, items);
        EditText search = new EditText(c);
        search.setHint("Search");
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { list.getFilter().filter(s); }
            public void afterTextChanged(Editable s) { }
        });
        ListView listView = new ListView(c);
        listView.setAdapter(list);
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(search);
        box.addView(listView);
        // A new plain AlertDialog is built on each click here, while the library shows its
        // searchable list in a DialogFragment.
        AlertDialog dialog = new AlertDialog.Builder(c).setTitle(title).setView(box)
                .setPositiveButton(positiveButton, null).show();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(items.indexOf(list.getItem(position)));
            dialog.dismiss();
        });
        return true;
    }
}
