/*
 * Turns the settings the user picks into the text forms passed to deviceManager. The date becomes
 * ddMMyy, the time becomes four digits hhmm, and the wait time becomes its plain decimal form.
 * deviceManager is protected and not assigned here, so it must be set before any setter is called.
 */
package com.galrodex.ecodos.settings;

import android.util.Log;

import com.galrodex.ecodos.ble.BaseBleDeviceManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SettingsPresenter implements SettingsFragmentContract.Presenter {
    private static final String TAG = "SettingsPresenter";

    protected BaseBleDeviceManager deviceManager;

    @Override
    public void setName(String name) {
        deviceManager.setDeviceName(name);
    }

    @Override
    public void setDeviceDate(int year, int month, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy", Locale.getDefault());

        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so month 0 is January and ddMMyy prints it as 01.
        instance.set(Calendar.MONTH, month);
        instance.set(Calendar.DATE, day);

        // Fields not set above, such as hour, keep the current moment's values; only the day,
        // month and two-digit year appear in the output.
        String formattedDate = sdf.format(instance.getTime());
        Log.d(TAG, "setDeviceDate: " + formattedDate);

        deviceManager.setDeviceDate(formattedDate);
    }

    @Override
    public void setDeviceTime(int hour, int minute) {
        // The pattern pads to at least two digits: hour 7 and minute 5 give "0705".
        NumberFormat formatter = new DecimalFormat("00");
        String hourText = formatter.format(hour);
        String minuteText = formatter.format(minute);
        String finalText = hourText + minuteText;

        deviceManager.setDeviceTime(finalText);
        Log.d(TAG, "setDeviceTime: " + finalText);
    }

    @Override
    public void setWaitTime(int seconds) {
        Log.d(TAG, "setWaitTime: " + seconds);
        deviceManager.setWaitTime(String.valueOf(seconds));
    }
}
