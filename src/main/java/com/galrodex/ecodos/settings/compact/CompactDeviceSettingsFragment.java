/*
 * Shows a compact dispenser's settings and lets the user change them one at a time through
 * dialogs. A device model arrives as a Parcelable argument, and onCreateView fills the rows from
 * its string fields. Every row is a clickable container that onClick routes to a picker or text
 * dialog. Each dialog callback sends the new value through the presenter, writes it back into the
 * model as text, then redraws that row from the model, so the model tracks every value sent.
 * onCreate must find a connected Bluetooth device; otherwise it finishes the activity and leaves
 * the presenter and model unset.
 */
package com.galrodex.ecodos.settings.compact;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.databinding.FragmentCompactDeviceSettingsBinding;
import com.galrodex.ecodos.logs.LogActivity;
import com.galrodex.ecodos.settings.EditTextDialogFragment;
import com.galrodex.ecodos.settings.FractionalNumberPickerDialog;
import com.galrodex.ecodos.settings.TimePickerFragment;
import com.galrodex.ecodos.settings.WholeNumberPickerDialog;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment with Compact device settings
 */
public class CompactDeviceSettingsFragment extends Fragment implements CompactDeviceSettingsContract.View,
        DatePickerDialog.OnDateSetListener, EditTextDialogFragment.EditTextDialogListener, TimePickerDialog.OnTimeSetListener,
        View.OnClickListener {

    private static final String TAG = "CompactDeviceSettingsFr";
    /**
     * Bundle key under which newInstance stores the device model and onCreate reads it back.
     */
    private static final String KEY_DEVICE = "DEVICE";
    /**
     * Inflated in onCreateView only when a model is present; every dialog callback writes its new
     * value into these views.
     */
    private FragmentCompactDeviceSettingsBinding binding;
    /**
     * Created in onCreate only when a Bluetooth device is connected, so it stays null while the
     * activity is being finished.
     */
    private CompactDeviceSettingsContract.Presenter presenter;

    /**
     * Holds each setting as text. Dialogs parse it to choose their starting entry, and callbacks
     * overwrite it with the new value, so the rows and the log screen see the latest edits.
     */
    private CompactDeviceModel deviceModel;

    /**
     * Creates a new instance for the given device model.
     *
     * @return A new instance of fragment CompactDeviceSettingsFragment.
     */
    public static CompactDeviceSettingsFragment newInstance(DeviceModel deviceModel) {
        CompactDeviceSettingsFragment fragment = new CompactDeviceSettingsFragment();
        Bundle args = new Bundle();
        // Accepts any DeviceModel, but onCreate reads it back as a CompactDeviceModel.
        args.putParcelable(KEY_DEVICE, deviceModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the read-log item appears.
        setHasOptionsMenu(true);
        BleDeviceManager bleDeviceManager = EcodosApp.getInstance().getBleDeviceManager();
        // Without a connected device nothing can be sent, so the host activity is closed and the
        // presenter and model stay null. onCreateView then returns no view.
        if (bleDeviceManager.getBluetoothDevice() == null) {
            getActivity().finish();
        } else {
            // Each fragment instance gets its own presenter built around the app-wide BLE manager.
            presenter = new CompactDeviceSettingsPresenter(bleDeviceManager);
            deviceModel = getArguments().getParcelable(KEY_DEVICE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a device the activity is finishing and there is no model to show.
        if (deviceModel == null) {
            return null;
        }
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_compact_device_settings, container, false);
        binding.deviceNameContainer.setOnClickListener(this);
        binding.dateContainer.setOnClickListener(this);
        binding.timeContainer.setOnClickListener(this);
        binding.waitTimeContainer.setOnClickListener(this);
        binding.resetContainer.setOnClickListener(this);
        binding.ecSetpointContainer.setOnClickListener(this);
        binding.ecProcessTimeoutContainer.setOnClickListener(this);
        binding.ecDosingTimeContainer.setOnClickListener(this);
        binding.nearSetContainer.setOnClickListener(this);
        binding.rinseTimeContainer.setOnClickListener(this);
        binding.deviceName.setText(deviceModel.deviceName);
        binding.date.setText(deviceModel.deviceDate);
        binding.time.setText(deviceModel.deviceTime);
        // Every row shows the stored text followed by a unit suffix, using the same pattern that
        // the matching dialog callback uses to redraw it.
        binding.waitTime.setText(String.format(Locale.getDefault(),"%s sec", deviceModel.waitTime));
        binding.ecSetpoint.setText(String.format(Locale.getDefault(), "%s mS", deviceModel.ecSetPoint));
        binding.ecProcessTimeout.setText(String.format(Locale.getDefault(),"%s sec", deviceModel.ecProcessTimeout));
        binding.ecDosingTime.setText(String.format(Locale.getDefault(),"%s sec", deviceModel.ecDosingTime));
        // The doubled percent sign in this pattern prints a literal %.
        binding.nearSet.setText(String.format(Locale.getDefault(),"%s %%", deviceModel.nearSet));
        binding.rinseTime.setText(String.format(Locale.getDefault(),"%s sec", deviceModel.rinseTime));

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the read-log item is handled here; the method returns the superclass result in
        // every case.
        switch (item.getItemId()) {
            case R.id.read_log:
                showReadLogsScreen();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showReadLogsScreen() {
        Intent intent = new Intent(getActivity(), LogActivity.class);
        // The log screen receives the model with any edits made on this screen, because each
        // callback updates the model in place.
        intent.putExtra(LogActivity.KEY_DEVICE_MODEL, deviceModel);
        startActivity(intent);
    }

    /**
     * The name sent to the dispenser, kept in the model and shown on screen is capped at 16
     * characters. For example, a 20-character entry keeps its first 16.
     */
    @Override
    public void onEditTextPositiveClick(String name) {
        Log.d(TAG, "onEditTextPositiveClick: " + name);
        String newName = name.length() > 16 ? name.substring(0, 16) : name;
        presenter.setName(newName);
        deviceModel.deviceName = newName;
        binding.deviceName.setText(deviceModel.deviceName);
    }

    @Override
    public void onDateSet(com.tsongkha.spinnerdatepicker.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Log.d(TAG, "onDateSet: year = " + year + " monthOfYear " + monthOfYear + " dayOfMonth " + dayOfMonth);
        // monthOfYear follows the zero-based Calendar.MONTH convention used to build the picker's
        // default date. That is why it goes into the calendar unchanged below, and the presenter
        // receives the same zero-based value.
        presenter.setDeviceDate(year, monthOfYear, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        // Starts from the current moment and replaces only the date fields; the time of day plays
        // no part in the dd/MM/yy text.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String text = sdf.format(cal.getTime());
        deviceModel.deviceDate = text;
        binding.date.setText(deviceModel.deviceDate);
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
        Log.d(TAG, "onTimeSet: hourOfDay " + hourOfDay + " minute " + minute);
        presenter.setDeviceTime(hourOfDay, minute);
        // The 00 pattern pads each part to two digits, so hour 7 and minute 5 become 07:05.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String text = decimalFormat.format(hourOfDay) + ":" + decimalFormat.format(minute);
        deviceModel.deviceTime = text;
        binding.time.setText(deviceModel.deviceTime);
    }

    @Override
    public void onClick(View v) {
        // These IDs match the containers registered in onCreateView; a click on any other view
        // does nothing.
        switch (v.getId()) {
            case R.id.device_name_container:
                onDeviceNameClick();
                break;
            case R.id.date_container:
                showDatePickerDialog();
                break;
            case R.id.time_container:
                showTimePickerDialog();
                break;
            case R.id.wait_time_container:
                showWaitTimeDialog();
                break;
            case R.id.reset_container:
                showResetCounterDialog();
                break;
            case R.id.ec_setpoint_container:
                showEcSetpointDialog();
                break;
            case R.id.ec_process_timeout_container:
                showEcProcessTimeoutDialog();
                break;
            case R.id.ec_dosing_time_container:
                showEcDosingTimeDialog();
                break;
            case R.id.near_set_container:
                showNearSetDialog();
                break;
            case R.id.rinse_time_container:
                showRinseTimeDialog();
                break;
        }
    }

    private void showDatePickerDialog() {
        // The picker opens on today's date. Calendar.MONTH is zero-based, which matches what
        // onDateSet receives.
        final Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        final int yr = c.get(Calendar.YEAR);
        final int mo = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);
        Log.d(TAG, "year: " + yr + "mo = " + mo + " day = " + day);
        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(getContext())
                .callback(this)
                .spinnerTheme(R.style.NumberPickerStyle)
                .defaultDate(yr, mo, day);

        DatePickerDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Opens on the current hour and minute; the result arrives in onTimeSet through the listener
     * set here.
     */
    public void showTimePickerDialog() {
        final Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        final int hod = c.get(Calendar.HOUR_OF_DAY);
        final int min = c.get(Calendar.MINUTE);
        Log.d(TAG, "hourOfDay = " + hod + " minute = " + min);

        TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(hod, min);
        timePickerFragment.setTimeSetListener(this);
        timePickerFragment.show(getFragmentManager(), TimePickerFragment.TAG);
    }

    private void onDeviceNameClick() {
        // Prefilled with the current name; the entered text returns through
        // onEditTextPositiveClick.
        EditTextDialogFragment dialog = EditTextDialogFragment.newInstance(deviceModel.deviceName, "Enter Device name");
        dialog.setDialogListener(this);
        dialog.show(getFragmentManager(), EditTextDialogFragment.TAG);
    }

    private void showWaitTimeDialog() {
        // The stored text must hold a whole number, because Integer.parseInt throws
        // NumberFormatException before any dialog appears.
        int waitTime = Integer.parseInt(deviceModel.waitTime);
        // The picker is given 0, 255 and the current value; the chosen number comes back in the
        // listener below.
        WholeNumberPickerDialog wholeNumberPickerDialog = WholeNumberPickerDialog.newInstance(0, 255, waitTime);
        wholeNumberPickerDialog.setNumberListener(new WholeNumberPickerDialog.WholeNumberListener() {
            @Override
            public void onWholeNumberSelected(int number) {
                Log.d(TAG, "showWaitTimeDialog: " + number);
                presenter.setWaitTime(number);
                deviceModel.waitTime = String.valueOf(number);
                binding.waitTime.setText(String.format(Locale.getDefault(),"%s sec", deviceModel.waitTime));
            }
        });
        wholeNumberPickerDialog.show(getFragmentManager(), WholeNumberPickerDialog.TAG);
    }

    private void showEcSetpointDialog() {
        // The stored setpoint must parse as a decimal. The list runs from 0.0 to 5.0 in 51 steps
        // of 0.1.
        final double ec = Double.parseDouble(deviceModel.ecSetPoint);
        double bound = 0.0;
        int size = 51;
        String[] values = new String[size];
        // If no entry equals the stored value, the first entry, 0.0, stays preselected.
        int selected = 0;
        for (int i = 0; i < size; i++) {
            // Repeated addition of 0.1 drifts slightly, so each value is rounded to one decimal
            // before the comparison. Locale.US gives the dot separator that parseDouble needs. For
            // example, a stored 1.5 matches index 15.
            String number = String.format(Locale.US, "%.1f", bound);
            if (Double.parseDouble(number) == ec) {
                selected = i;
            }
            values[i] = number;
            bound += 0.1;
        }
        FractionalNumberPickerDialog fractionalNumberPickerDialog = FractionalNumberPickerDialog.newInstance(values, selected);
        fractionalNumberPickerDialog.setNumberListener(new FractionalNumberPickerDialog.FractionalNumberListener() {
            @Override
            public void onFractionalNumberSelected(String number) {
                Log.d(TAG, "showEcSetpointDialog: " + number);
                // The picked string is sent and stored as is, in the one-decimal dot format built
                // above.
                presenter.setEcSetpoint(number);
                deviceModel.ecSetPoint = number;
                binding.ecSetpoint.setText(String.format(Locale.getDefault(),"%s mS", deviceModel.ecSetPoint));
            }
        });
        fractionalNumberPickerDialog.show(getFragmentManager(), FractionalNumberPickerDialog.TAG);
    }

    private void showEcProcessTimeoutDialog() {
        // The same whole-number parse requirement as wait time applies here; this picker is given
        // 30 and 255 with the current value.
        int ecProcessTimeout = Integer.parseInt(deviceModel.ecProcessTimeout);
        WholeNumberPickerDialog wholeNumberPickerDialog = WholeNumberPickerDialog.newInstance(30, 255, ecProcessTimeout);
        wholeNumberPickerDialog.setNumberListener(new WholeNumberPickerDialog.WholeNumberListener() {
            @Override
            public void onWholeNumberSelected(int number) {
                Log.d(TAG, "showEcProcessTimeoutDialog: " + number);
                presenter.setEcProcessTimeout(number);
                deviceModel.ecProcessTimeout = String.valueOf(number);
                binding.ecProcessTimeout.setText(String.format(Locale.getDefault(),"%s sec", deviceModel.ecProcessTimeout));
            }
        });
        wholeNumberPickerDialog.show(getFragmentManager(), WholeNumberPickerDialog.TAG);
    }

    private void showEcDosingTimeDialog() {
        int ecDosingTime = Integer.parseInt(deviceModel.ecDosingTime);
        // The same whole-number parse requirement applies here; this picker is given 1 and 25 with
        // the current value.
        WholeNumberPickerDialog wholeNumberPickerDialog = WholeNumberPickerDialog.newInstance(1, 25, ecDosingTime);
        wholeNumberPickerDialog.setNumberListener(new WholeNumberPickerDialog.WholeNumberListener() {
            @Override
            public void onWholeNumberSelected(int number) {
                Log.d(TAG, "showEcDosingTimeDialog: " + number);
                presenter.setEcDosingTime(number);
                deviceModel.ecDosingTime = String.valueOf(number);
                binding.ecDosingTime.setText(String.format(Locale.getDefault(),"%s sec", deviceModel.ecDosingTime));
            }
        });
        wholeNumberPickerDialog.show(getFragmentManager(), WholeNumberPickerDialog.TAG);
    }

    private void showNearSetDialog() {
        // Ten entries, the multiples of ten from 10 to 100. Only those values of i pass the check
        // below, so the array is filled exactly.
        int size = 10;
        String[] values = new String[size];
        int selected = 0;
        int j = 0;
        for (int i = 10; i <= 100; i++) {
            if (i % 10 == 0) {
                String number = String.valueOf(i);
                // The match is done as text, so a stored 50 selects index 4. A value such as 55 or
                // 50.0 matches nothing and leaves the first entry, 10, selected.
                if (deviceModel.nearSet.equals(number)) {
                    selected = j;
                }
                values[j++] = number;
            }
        }

        // The string-list picker serves here with whole-percentage entries, and its callback hands
        // back the chosen text unchanged.
        FractionalNumberPickerDialog fractionalNumberPickerDialog = FractionalNumberPickerDialog.newInstance(values, selected);
        fractionalNumberPickerDialog.setNumberListener(new FractionalNumberPickerDialog.FractionalNumberListener() {
            @Override
            public void onFractionalNumberSelected(String number) {
                Log.d(TAG, "showNearSetDialog: " + number);
                presenter.setNearSet(number);
                deviceModel.nearSet = number;
                binding.nearSet.setText(String.format(Locale.getDefault(),"%s %%", deviceModel.nearSet));
            }
        });
        fractionalNumberPickerDialog.show(getFragmentManager(), FractionalNumberPickerDialog.TAG);
    }

    private void showRinseTimeDialog() {
        // The stored rinse time must parse as a decimal. The list runs from 0.1 to 9.9 in 99
        // entries, rounded as in the setpoint picker. A stored 2.0 matches index 19, and no match
        // leaves 0.1 selected.
        final double rinseTime = Double.parseDouble(deviceModel.rinseTime);
        double bound = 0.1;
        int size = 99;
        String[] values = new String[size];
        int selected = 0;
        for (int i = 0; i < size; i++) {
            String number = String.format(Locale.US, "%.1f", bound);
            if (Double.parseDouble(number) == rinseTime) {
                selected = i;
            }
            values[i] = number;
            bound += 0.1;
        }
        FractionalNumberPickerDialog fractionalNumberPickerDialog = FractionalNumberPickerDialog.newInstance(values, selected);
        fractionalNumberPickerDialog.setNumberListener(new FractionalNumberPickerDialog.FractionalNumberListener() {
            @Override
            public void onFractionalNumberSelected(String number) {
                Log.d(TAG, "showRinseTimeDialog: " + number);
                presenter.setRinseTime(number);
                deviceModel.rinseTime = number;
                binding.rinseTime.setText(String.format(Locale.getDefault(),"%s sec", deviceModel.rinseTime));
            }
        });
        fractionalNumberPickerDialog.show(getFragmentManager(), FractionalNumberPickerDialog.TAG);
    }

    private void showResetCounterDialog() {
        // Nothing is sent unless Reset is pressed; cancel only dismisses. A reset changes neither
        // the model nor any row.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("Reset dealer counter?")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.resetCounters();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }
}
