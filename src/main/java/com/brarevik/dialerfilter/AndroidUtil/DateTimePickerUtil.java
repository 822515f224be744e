package com.brarevik.dialerfilter.AndroidUtil;

import android.app.Activity;
import android.widget.EditText;


import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerUtil {

    /**
     * Opens a date picker on the calendar's day and writes the picked day into field as
     * dd-MMM-yyyy in the default locale, e.g. "05-Mar-2025", the pattern the forms parse.
     */
    public static void showDateDialogBox(Activity activity, final EditText field, Calendar calendar) {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, monthOfYear, dayOfMonth);
            field.setText(new SimpleDateFormat("dd-MMM-yyyy").format(picked.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setTitle("Date Picker");
        datePickerDialog.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Opens a time picker on the calendar's time and writes the picked time into field as HH:mm,
     * e.g. "09:05" or "17:30".
     */
    public static void showtimeDialogBox(Activity activity, final EditText field, Calendar calendar) {
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((view, hourOfDay, minute, second) ->
                field.setText(String.format("%02d:%02d", hourOfDay, minute)),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.setThemeDark(false);
        timePickerDialog.setTitle("Time Picker");
        timePickerDialog.show(activity.getFragmentManager(), "Time Picker");
    }
}
