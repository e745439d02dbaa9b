/*
 * A small working stand-in for the spinner date picker library's DatePicker
 * (com.tsongkha.spinnerdatepicker), written for this project. Three NumberPicker
 * spinners side by side: day, month and year.
 */
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Day / month / year spinners. Months are 0-based, as in {@link Calendar#MONTH}. */
public class DatePicker extends LinearLayout {

    static final int MIN_YEAR = 1900;
    static final int MAX_YEAR = 2100;

    private final NumberPicker daySpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;

    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        daySpinner = addSpinner(context);
        monthSpinner = addSpinner(context);
        yearSpinner = addSpinner(context);

        monthSpinner.setMinValue(0);
        monthSpinner.setMaxValue(11);
        monthSpinner.setDisplayedValues(shortMonthNames());
        yearSpinner.setMinValue(MIN_YEAR);
        yearSpinner.setMaxValue(MAX_YEAR);
        yearSpinner.setWrapSelectorWheel(false);
        daySpinner.setMinValue(1);

        NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        monthSpinner.setOnValueChangedListener(rangeUpdater);
        yearSpinner.setOnValueChangedListener(rangeUpdater);

        Calendar today = Calendar.getInstance();
        updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /** Selects the given date; month is 0-based. Out-of-range parts are clamped. */
    public void updateDate(int year, int month, int dayOfMonth) {
        // NumberPicker wraps out-of-range values when its wheel wraps, so clamp them here.
        yearSpinner.setValue(clamp(year, MIN_YEAR, MAX_YEAR));
        monthSpinner.setValue(clamp(month, 0, 11));
        updateDayRange();
        daySpinner.setValue(clamp(dayOfMonth, 1, daySpinner.getMaxValue()));
    }

    public int getYear() {
        return yearSpinner.getValue();
    }

    /** The selected month, 0-based. */
    public int getMonth() {
        return monthSpinner.getValue();
    }

    public int getDayOfMonth() {
        return daySpinner.getValue();
    }

    /** Makes the day spinner run from 1 to the length of the selected month. */
    private void updateDayRange() {
        Calendar month = new GregorianCalendar(getYear(), getMonth(), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = clamp(daySpinner.getValue(), 1, days);
        daySpinner.setMaxValue(days);
        daySpinner.setValue(day);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private NumberPicker addSpinner(Context context) {
        NumberPicker spinner = new NumberPicker(context);
        spinner.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = Math.round(8 * context.getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        addView(spinner, params);
        return spinner;
    }

    private static String[] shortMonthNames() {
        String[] names = DateFormatSymbols.getInstance().getShortMonths();
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = i < names.length && !names[i].isEmpty() ? names[i] : String.valueOf(i + 1);
        }
        return months;
    }
}
