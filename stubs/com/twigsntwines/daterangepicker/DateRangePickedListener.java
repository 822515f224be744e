// Stand-in for twigsntwines' com.twigsntwines.daterangepicker.DateRangePickedListener, written for this project.
package com.twigsntwines.daterangepicker;

import java.util.Calendar;

public interface DateRangePickedListener {
    void OnDateRangePicked(Calendar fromDate, Calendar toDate);
}
