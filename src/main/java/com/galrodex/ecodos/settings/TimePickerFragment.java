/*
 * Wraps a 24-hour TimePickerDialog in a DialogFragment. The initial hour and minute come from the
 * arguments, and the chosen time goes to the listener set through setTimeSetListener.
 */
package com.galrodex.ecodos.settings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class TimePickerFragment extends DialogFragment {
    public static final String TAG = "TimePickerFragment";

    private static final String KEY_HOUR = "HOUR";
    private static final String KEY_MINUTE = "MINUTE";

    private TimePickerDialog.OnTimeSetListener timeSetListener;

    public static TimePickerFragment newInstance(int hour, int minute) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_HOUR, hour);
        bundle.putInt(KEY_MINUTE, minute);
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setArguments(bundle);

        return timePickerFragment;
    }

    public void setTimeSetListener(TimePickerDialog.OnTimeSetListener listener){
        this.timeSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int hour = arguments.getInt(KEY_HOUR);
        int minute = arguments.getInt(KEY_MINUTE);

        // The listener is read once, here, so it must be set before the dialog is created. The
        // true argument selects the 24-hour format.
        return new TimePickerDialog(getActivity(), timeSetListener, hour, minute, true);
    }
}
