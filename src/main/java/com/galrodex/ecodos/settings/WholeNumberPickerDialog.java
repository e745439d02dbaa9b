/*
 * Lets the user pick an integer within a range. Minimum, maximum and default travel in the
 * arguments bundle. OK passes the selected integer to the listener, while Cancel dismisses without
 * a callback.
 */
package com.galrodex.ecodos.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.galrodex.ecodos.R;

public class WholeNumberPickerDialog extends DialogFragment {
    public static final String TAG = "WholeNumberPickerDialog";

    private static final String KEY_MIN_VALUE = "MIN_VALUE";
    private static final String KEY_MAX_VALUE = "MAX_VALUE";
    private static final String KEY_DEFAULT_VALUE = "DEFAULT_VALUE";

    private WholeNumberListener numberListener;

    public static WholeNumberPickerDialog newInstance(int min, int max, int defaultValue) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MIN_VALUE, min);
        bundle.putInt(KEY_MAX_VALUE, max);
        bundle.putInt(KEY_DEFAULT_VALUE, defaultValue);

        WholeNumberPickerDialog dialogFragment = new WholeNumberPickerDialog();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setNumberListener(WholeNumberListener listener) {
        numberListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.number_picker, null, false);
        Bundle arguments = getArguments();
        int minValue = arguments.getInt(KEY_MIN_VALUE);
        int maxValue = arguments.getInt(KEY_MAX_VALUE);
        int defaultValue = arguments.getInt(KEY_DEFAULT_VALUE);

        final NumberPicker np = view.findViewById(R.id.np);
        // The range is set before the value, so the default is placed against the final bounds and
        // not the picker's initial range.
        np.setMinValue(minValue);
        np.setMaxValue(maxValue);
        np.setValue(defaultValue);

        return new AlertDialog.Builder(getContext())
                .setView(view).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Needs a listener to be set, since it is called without a null check.
                        numberListener.onWholeNumberSelected(np.getValue());
                        dialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                }).create();
    }

    public interface WholeNumberListener {
        void onWholeNumberSelected(int value);
    }
}
