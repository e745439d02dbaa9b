/*
 * A small working stand-in for the spinner date picker library's DatePickerDialog
 * (com.tsongkha.spinnerdatepicker), written for this project. An AlertDialog showing a
 * spinner DatePicker with OK and Cancel buttons.
 */
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Dialog that reports the chosen date to an {@link OnDateSetListener} when OK is pressed. */
public class DatePickerDialog extends AlertDialog {

    /** Receives the date chosen in the dialog; monthOfYear is 0-based. */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener listener;

    /**
     * @param context context for the dialog and the picker (themed with the spinner theme, if any)
     * @param month   0-based month of the initially selected date
     */
    public DatePickerDialog(Context context, int year, int month, int dayOfMonth,
                            OnDateSetListener listener) {
        super(context);
        this.listener = listener;
        datePicker = new DatePicker(context);
        datePicker.updateDate(year, month, dayOfMonth);
        setView(datePicker);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyDateSet();
                    }
                });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /** The picker shown in the dialog. */
    public DatePicker getDatePicker() {
        return datePicker;
    }

    private void notifyDateSet() {
        if (listener != null) {
            datePicker.clearFocus();
            listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth());
        }
    }
}
