// Stand-in for florent37's com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog, written for this project.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Calendar;
import java.util.Date;

/** A dialog holding a SingleDateAndTimePicker; OK hands the picked date to the listener. */
public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public interface DisplayListener {
        void onDisplayed(SingleDateAndTimePicker picker);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private boolean bottomSheet, days = true, daysOfMonth, month, years, hours = true, minutes = true;
        private Listener listener;
        private DisplayListener displayListener;

        public Builder(Context context) { this.context = context; }

        public Builder title(String title) { this.title = title; return this; }

        public Builder bottomSheet() { bottomSheet = true; return this; }

        /** The wheels are drawn flat here. */
        public Builder curved() { return this; }

        public Builder displayDays(boolean show) { days = show; return this; }

        public Builder displayDaysOfMonth(boolean show) { daysOfMonth = show; return this; }

        public Builder displayMonth(boolean show) { month = show; return this; }

        public Builder displayYears(boolean show) { years = show; return this; }

        public Builder displayHours(boolean show) { hours = show; return this; }

        public Builder displayMinutes(boolean show) { minutes = show; return this; }

        public Builder listener(Listener listener) { this.listener = listener; return this; }

        public Builder displayListener(DisplayListener listener) { displayListener = listener; return this; }

        public void display() {
            SingleDateAndTimePicker picker = new SingleDateAndTimePicker(context);
            if (days) picker.addWheel(SingleDateAndTimePicker.DAYS);
            if (daysOfMonth) picker.addWheel(Calendar.DAY_OF_MONTH);
            if (month) picker.addWheel(Calendar.MONTH);
            if (years) picker.addWheel(Calendar.YEAR);
            if (hours) picker.addWheel(Calendar.HOUR_OF_DAY);
            if (minutes) picker.addWheel(Calendar.MINUTE);
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(picker)
                    .setPositiveButton("OK", (d, which) -> {
                        if (listener != null) listener.onDateSelected(picker.getDate());
                    }).create();
            // Here bottomSheet() only moves the dialog window to the bottom of the screen, while
            // the library shows the picker in its own bottom sheet.
            if (bottomSheet) dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
            if (displayListener != null) displayListener.onDisplayed(picker);
        }
    }
}
