/*
 * Binding class for res/layout/fragment_compact_device_settings.xml. In a Gradle build
 * Android's data binding generates this class from the layout; here it is written by
 * hand for this project and binds the layout's views by id.
 */
package com.galrodex.ecodos.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodex.ecodos.R;

/** Views of the compact device settings screen. */
public class FragmentCompactDeviceSettingsBinding extends ViewDataBinding {

    public final LinearLayout deviceNameContainer;
    public final LinearLayout dateContainer;
    public final LinearLayout timeContainer;
    public final LinearLayout waitTimeContainer;
    public final LinearLayout resetContainer;
    public final LinearLayout ecSetpointContainer;
    public final LinearLayout ecProcessTimeoutContainer;
    public final LinearLayout ecDosingTimeContainer;
    public final LinearLayout nearSetContainer;
    public final LinearLayout rinseTimeContainer;

    public final TextView deviceName;
    public final TextView date;
    public final TextView time;
    public final TextView waitTime;
    public final TextView ecSetpoint;
    public final TextView ecProcessTimeout;
    public final TextView ecDosingTime;
    public final TextView nearSet;
    public final TextView rinseTime;

    private FragmentCompactDeviceSettingsBinding(View root) {
        super(root);
        deviceNameContainer = find(root, R.id.device_name_container, "device_name_container");
        dateContainer = find(root, R.id.date_container, "date_container");
        timeContainer = find(root, R.id.time_container, "time_container");
        waitTimeContainer = find(root, R.id.wait_time_container, "wait_time_container");
        resetContainer = find(root, R.id.reset_container, "reset_container");
        ecSetpointContainer = find(root, R.id.ec_setpoint_container, "ec_setpoint_container");
        ecProcessTimeoutContainer = find(root, R.id.ec_process_timeout_container, "ec_process_timeout_container");
        ecDosingTimeContainer = find(root, R.id.ec_dosing_time_container, "ec_dosing_time_container");
        nearSetContainer = find(root, R.id.near_set_container, "near_set_container");
        rinseTimeContainer = find(root, R.id.rinse_time_container, "rinse_time_container");

        deviceName = find(root, R.id.device_name, "device_name");
        date = find(root, R.id.date, "date");
        time = find(root, R.id.time, "time");
        waitTime = find(root, R.id.wait_time, "wait_time");
        ecSetpoint = find(root, R.id.ec_setpoint, "ec_setpoint");
        ecProcessTimeout = find(root, R.id.ec_process_timeout, "ec_process_timeout");
        ecDosingTime = find(root, R.id.ec_dosing_time, "ec_dosing_time");
        nearSet = find(root, R.id.near_set, "near_set");
        rinseTime = find(root, R.id.rinse_time, "rinse_time");
    }

    /** Binds an already inflated fragment_compact_device_settings layout. */
    public static FragmentCompactDeviceSettingsBinding bind(View root) {
        return new FragmentCompactDeviceSettingsBinding(root);
    }

    private static <V extends View> V find(View root, int id, String name) {
        V view = root.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("fragment_compact_device_settings has no view with id " + name);
        }
        return view;
    }
}
