/*
 * The library draws its own wheels and offers other layouts, such as year and month only; this
 * stub always shows three stock NumberPicker wheels.
 */
package cn.qqtheme.framework.e;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Stand-in for the wheel-picker library's date picker: a bottom dialog with year, month and day
 * wheels kept inside a date range. On confirm it reports year, month and day (1-based, no zero
 * padding) as strings through d.d_2.
 * c(y, m, d) sets the first date, d(y, m, d) the last date, e(y, m, d) the selected date;
 * r() shows it, q() tells whether it is showing.
 */
public class d {

    private final Activity activity;
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    private int selYear, selMonth, selDay;
    private d_2 listener;
    private Dialog dialog;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public d(Activity activity) {
        this.activity = activity;
        Calendar today = Calendar.getInstance();
        selYear = today.get(Calendar.YEAR);
        selMonth = today.get(Calendar.MONTH) + 1;
        selDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void c(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void d(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void e(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
    }

    public void a(d_2 listener) {
        this.listener = listener;
    }

    public boolean q() {
        return dialog != null && dialog.isShowing();
    }

    public void r() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        applyDates();
        dialog.show();
    }

    private void applyDates() {
        int start = startYear * 10000 + startMonth * 100 + startDay;
        int end = endYear * 10000 + endMonth * 100 + endDay;
        if (end < start) {
            endYear = startYear;
            endMonth = startMonth;
            endDay = startDay;
            end = start;
        }
        int sel = selYear * 10000 + selMonth * 100 + selDay;
        int y = selYear, m = selMonth, dd = selDay;
        if (sel < start) {
            y = startYear;
            m = startMonth;
            dd = startDay;
        } else if (sel > end) {
            y = endYear;
            m = endMonth;
            dd = endDay;
        }
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
        yearWheel.setValue(y);
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        monthWheel.setValue(m);
        dayWheel.setMinValue(1);
        dayWheel.setMaxValue(31);
        dayWheel.setValue(dd);
        refreshRanges();
    }

    private void refreshRanges() {
        int y = yearWheel.getValue();
        setRange(monthWheel, y == startYear ? startMonth : 1, y == endYear ? endMonth : 12);
        int m = monthWheel.getValue();
        int minDay = (y == startYear && m == startMonth) ? startDay : 1;
        int maxDay = (y == endYear && m == endMonth)
                ? Math.min(endDay, daysIn(y, m)) : daysIn(y, m);
        setRange(dayWheel, minDay, maxDay);
    }

    private static void setRange(NumberPicker wheel, int min, int max) {
        int value = wheel.getValue();
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    private static int daysIn(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private Dialog buildDialog() {
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = newWheel(wheels);
        monthWheel = newWheel(wheels);
        dayWheel = newWheel(wheels);

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshRanges();
            }
        };
        yearWheel.setOnValueChangedListener(onChange);
        monthWheel.setOnValueChangedListener(onChange);

        return PickerDialog.build(activity, wheels, new Runnable() {
            @Override
            public void run() {
                selYear = yearWheel.getValue();
                selMonth = monthWheel.getValue();
                selDay = dayWheel.getValue();
                if (listener != null) {
                    listener.a(String.valueOf(selYear), String.valueOf(selMonth), String.valueOf(selDay));
                }
            }
        });
    }

    private NumberPicker newWheel(LinearLayout parent) {
        NumberPicker wheel = PickerDialog.newWheel(activity);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * Gets the chosen year, month and day when the user confirms.
     */
    public interface d_2 {
        void a(String year, String month, String day);
    }
}
