/*
 * Lets the user choose one of a fixed list of string labels. The NumberPicker works with indexes 0
 * to n-1 and shows the labels in their place. On OK, the chosen index is mapped back to its label,
 * and that string goes to the listener. Cancel dismisses without a callback.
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

public class FractionalNumberPickerDialog extends DialogFragment {
    public static final String TAG = "FractionalNumberPickerDialog";

    private static final String KEY_VALUES = "VALUES";
    private static final String KEY_DEFAULT_VALUE = "DEFAULT_VALUE";

    private FractionalNumberListener numberListener;

    /**
     * defaultValue is an index into values, not one of the labels.
     */
    public static FractionalNumberPickerDialog newInstance(String[] values, int defaultValue) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_VALUES, values);
        bundle.putInt(KEY_DEFAULT_VALUE, defaultValue);

        FractionalNumberPickerDialog dialogFragment = new FractionalNumberPickerDialog();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setNumberListener(FractionalNumberListener listener) {
        numberListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.number_picker, null, false);
        Bundle arguments = getArguments();
        final String[] values = arguments.getStringArray(KEY_VALUES);
        int defaultValue = arguments.getInt(KEY_DEFAULT_VALUE);

        final NumberPicker np = view.findViewById(R.id.np);
        // The maximum is set before setValue so the default index is not cut to the picker's
        // initial range. For example, values {"0.5","1.0","1.5"} gives a maximum of 2, and a
        // default of 2 selects "1.5".
        np.setMaxValue(values.length - 1);
        np.setValue(defaultValue);
        np.setDisplayedValues(values);
        np.setMinValue(0);

        return new AlertDialog.Builder(getContext())
                .setView(view).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the index back to its label: index 1 in the example above yields
                        // "1.0".
                        String selectedValue = values[np.getValue()];
                        numberListener.onFractionalNumberSelected(selectedValue);
                        dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                }).create();
    }

    public interface FractionalNumberListener {
        void onFractionalNumberSelected(String value);
    }
}
