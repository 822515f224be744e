// Stand-in for florent37's com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker, written for this project.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** A row of wheels (NumberPickers) for the shown date and time fields; getDate() gives the picked moment. */
public class SingleDateAndTimePicker extends LinearLayout {
    /** Column code of the "days" wheel: one entry per day, a year either side of today. */
    public static final int DAYS = -1;
    private static final int RANGE = 365;
    private final Calendar cal = Calendar.getInstance(), today = Calendar.getInstance();
    private final List<NumberPicker> wheels = new ArrayList<>();
    private final List<Integer> fields = new ArrayList<>();

    public SingleDateAndTimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Adds a wheel for a Calendar field (DAY_OF_MONTH, MONTH, YEAR, HOUR_OF_DAY, MINUTE) or DAYS. */
    public void addWheel(int field) {
        NumberPicker p = new NumberPicker(getContext());
        int y = today.get(Calendar.YEAR);
        if (field == DAYS) {
            String[] labels = new String[2 * RANGE + 1];
            SimpleDateFormat f = new SimpleDateFormat("EEE d MMM");
            for (int i = 0; i < labels.length; i++) {
                Calendar c = (Calendar) today.clone();
                c.add(Calendar.DAY_OF_YEAR, i - RANGE);
                labels[i] = i == RANGE ? "Today" : f.format(c.getTime());
            }
            p.setMinValue(0); p.setMaxValue(labels.length - 1); p.setDisplayedValues(labels);
        } else if (field == Calendar.MONTH) {
            p.setMinValue(0); p.setMaxValue(11); p.setDisplayedValues(new DateFormatSymbols().getShortMonths());
        } else if (field == Calendar.YEAR) {
            p.setMinValue(y - 100); p.setMaxValue(y + 100);
        } else {
            p.setMinValue(cal.getActualMinimum(field)); p.setMaxValue(cal.getActualMaximum(field));
        }
        p.setOnValueChangedListener((picker, oldVal, newVal) -> set(field, newVal));
        wheels.add(p);
        fields.add(field);
        addView(p);
        refresh();
    }

    private void set(int field, int value) {
        if (field == DAYS) {
            Calendar c = (Calendar) today.clone();
            c.add(Calendar.DAY_OF_YEAR, value - RANGE);
            cal.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        } else if (field == Calendar.MONTH || field == Calendar.YEAR) {
            // keep the day of month inside the new month (31 Jan -> Feb gives 28/29 Feb)
            int day = cal.get(Calendar.DAY_OF_MONTH);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(field, value);
            cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            cal.set(field, value);
        }
        refresh();
    }

    private static long dayNumber(Calendar c) {
        return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L;
    }

    /** Shows the current moment on every wheel. */
    private void refresh() {
        for (int i = 0; i < wheels.size(); i++) {
            NumberPicker p = wheels.get(i);
            int field = fields.get(i);
            if (field == Calendar.DAY_OF_MONTH) p.setMaxValue(cal.getActualMaximum(field));
            int v = field == DAYS ? (int) (dayNumber(cal) - dayNumber(today)) + RANGE : cal.get(field);
            p.setValue(Math.max(p.getMinValue(), Math.min(p.getMaxValue(), v)));
        }
    }

    public Date getDate() {
        Calendar c = (Calendar) cal.clone();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
