// Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework:WheelPicker, not served): year,
// month (and day) wheels within the range set, starting on the selected date. Values are reported
// as plain numbers ("2019", "3", "8").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends WheelPicker {
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;

    private final int mode;
    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear, endMonth, endDay;
    private int selYear, selMonth, selDay;
    private int monthLo, dayLo;         // first month / day on the wheels now
    private boolean resetWhileWheel = true;
    private NumberPicker months, days;
    private OnYearMonthDayPickListener dayPickListener;
    private OnYearMonthPickListener monthPickListener;
    private OnWheelListener wheelListener;

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar now = Calendar.getInstance();
        endYear = selYear = now.get(Calendar.YEAR);
        endMonth = selMonth = now.get(Calendar.MONTH) + 1;
        endDay = selDay = now.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month) {
        selYear = year;
        selMonth = month;
    }

    public void setSelectedItem(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
    }

    /** true: turning the year (month) wheel moves the lower wheels back to their first item. */
    public void setResetWhileWheel(boolean reset) {
        resetWhileWheel = reset;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        dayPickListener = listener;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        monthPickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        wheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(selYear);
    }

    public String getSelectedMonth() {
        return String.valueOf(selMonth);
    }

    public String getSelectedDay() {
        return String.valueOf(selDay);
    }

    @Override
    void makeWheels(LinearLayout row) {
        NumberPicker years = wheel(row);
        months = wheel(row);
        days = mode == YEAR_MONTH ? null : wheel(row);
        int lastYear = Math.max(startYear, endYear);
        selYear = clamp(selYear, startYear, lastYear);
        fill(years, labels(startYear, lastYear, "年"), selYear - startYear);
        fillMonths();
        years.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selYear = startYear + newVal;
                if (resetWhileWheel) {
                    selMonth = selDay = 0;
                }
                fillMonths();
                if (wheelListener != null) {
                    wheelListener.onYearWheeled(newVal, getSelectedYear());
                }
            }
        });
        months.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selMonth = monthLo + newVal;
                if (resetWhileWheel) {
                    selDay = 0;
                }
                fillDays();
                if (wheelListener != null) {
                    wheelListener.onMonthWheeled(newVal, getSelectedMonth());
                }
            }
        });
        if (days != null) {
            days.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selDay = dayLo + newVal;
                    if (wheelListener != null) {
                        wheelListener.onDayWheeled(newVal, getSelectedDay());
                    }
                }
            });
        }
    }

    // the months of selYear within the range
    private void fillMonths() {
        monthLo = selYear == startYear ? startMonth : 1;
        int hi = Math.max(monthLo, selYear == endYear ? endMonth : 12);
        selMonth = clamp(selMonth, monthLo, hi);
        fill(months, labels(monthLo, hi, "月"), selMonth - monthLo);
        fillDays();
    }

    // the days of selYear-selMonth within the range
    private void fillDays() {
        dayLo = selYear == startYear && selMonth == startMonth ? startDay : 1;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selYear, selMonth - 1, 1);
        int last = selYear == endYear && selMonth == endMonth ? endDay : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int hi = Math.max(dayLo, last);
        selDay = clamp(selDay, dayLo, hi);
        if (days != null) {
            fill(days, labels(dayLo, hi, "日"), selDay - dayLo);
        }
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static String[] labels(int from, int to, String unit) {
        String[] s = new String[to - from + 1];
        for (int i = 0; i < s.length; i++) {
            s[i] = (from + i) + unit;
        }
        return s;
    }

    @Override
    void onSubmit() {
        if (mode == YEAR_MONTH && monthPickListener != null) {
            monthPickListener.onDatePicked(getSelectedYear(), getSelectedMonth());
        } else if (mode != YEAR_MONTH && dayPickListener != null) {
            dayPickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
