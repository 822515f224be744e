// Stand-in for twigsntwines' com.twigsntwines.daterangepicker.DatePickerDialog (date range picker), written for this project.
package com.twigsntwines.daterangepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/** Lets the user pick a start and an end date; OK hands both (earlier first) to the listener. */
public class DatePickerDialog extends DialogFragment {
    private DateRangePickedListener listener;

    public static DatePickerDialog newInstance() { return new DatePickerDialog(); }

    public void setOnDateRangePickedListener(DateRangePickedListener listener) { this.listener = listener; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout box = new LinearLayout(requireContext());
        box.setOrientation(LinearLayout.VERTICAL);
        DatePicker from = addPicker(box, "From"), to = addPicker(box, "To");
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(box);
        return new AlertDialog.Builder(requireContext()).setView(scroll)
                .setPositiveButton("OK", (d, which) -> {
                    Calendar a = day(from), b = day(to);
                    if (listener != null) {
                        if (a.after(b)) listener.OnDateRangePicked(b, a); else listener.OnDateRangePicked(a, b);
                    }
                }).create();
    }

    private DatePicker addPicker(LinearLayout box, String label) {
        TextView title = new TextView(requireContext());
        title.setText(label);
        title.setPadding(32, 24, 32, 0);
        DatePicker picker = new DatePicker(requireContext());
        box.addView(title);
        box.addView(picker);
        return picker;
    }

    private static Calendar day(DatePicker picker) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c;
    }
}
