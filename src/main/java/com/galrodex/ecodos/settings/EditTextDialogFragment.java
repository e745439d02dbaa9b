/*
 * Shows an alert dialog with one text field, filled in beforehand from the arguments. OK passes
 * the edited text to the listener, and Cancel calls its negative callback. Text and title live in
 * the arguments bundle, which the framework restores when the fragment is recreated. The listener
 * is a plain field set through setDialogListener, so it must be set again after a recreation
 * before a button is pressed.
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
import android.widget.EditText;

import com.galrodex.ecodos.R;

public class EditTextDialogFragment extends DialogFragment {
    public static final String TAG = "EditTextDialogFragment";

    private static final String KEY_TEXT = "TEXT";
    private static final String KEY_TITLE = "TITLE";

    private EditTextDialogListener dialogListener;

    /**
     * Use this factory rather than the constructor, so that the arguments bundle is present when
     * onCreateDialog reads it.
     */
    public static EditTextDialogFragment newInstance(String text, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TEXT, text);
        bundle.putString(KEY_TITLE, title);

        EditTextDialogFragment dialogFragment = new EditTextDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setDialogListener(EditTextDialogListener listener) {
        dialogListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text, null, false);

        Bundle arguments = getArguments();
        // Yields an empty string when the key is absent or holds null, so text.length() below
        // always works.
        String text = arguments.getString(KEY_TEXT, "");

        final EditText editText = view.findViewById(R.id.editText);
        editText.setText(text);
        // Puts the cursor after the last character of the text filled in beforehand.
        editText.setSelection(text.length());

        String title = arguments.getString(KEY_TITLE);

        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = editText.getText().toString();
                        // Needs a listener to be set, since it is called without a null check.
                        dialogListener.onEditTextPositiveClick(s);
                        dialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogListener.onEditTextNegativeClick();
                        dismiss();
                    }
                }).create();
    }

    public interface EditTextDialogListener {
        void onEditTextPositiveClick(String text);

        /**
         * Empty by default, so implementers only have to handle the OK case.
         */
        default void onEditTextNegativeClick() {
        }
    }
}
