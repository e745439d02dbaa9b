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

    /**
     * Ten row layouts looked up by their container ids. All but resetContainer share a name stem
     * with one of the nine TextViews below.
     */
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

    /**
     * Nine TextViews, each looked up by the layout id of the same name.
     */
    public final TextView deviceName;
    public final TextView date;
    public final TextView time;
    public final TextView waitTime;
    public final TextView ecSetpoint;
    public final TextView ecProcessTimeout;
    public final TextView ecDosingTime;
    public final TextView nearSet;
    public final TextView rinseTime;

    /**
     * Private, so instances come only from bind. Each final field is assigned exactly once here.
     */
    private FragmentCompactDeviceSettingsBinding(View root) {
        super(root);
        // Every id is looked up inside root, so root must be the inflated
        // fragment_compact_device_settings layout.
        deviceNameContainer = findView(root, R.id.device_name_container);
        dateContainer = findView(root, R.id.date_container);
        timeContainer = findView(root, R.id.time_container);
        waitTimeContainer = findView(root, R.id.wait_time_container);
        resetContainer = findView(root, R.id.reset_container);
        ecSetpointContainer = findView(root, R.id.ec_setpoint_container);
        ecProcessTimeoutContainer = findView(root, R.id.ec_process_timeout_container);
        ecDosingTimeContainer = findView(root, R.id.ec_dosing_time_container);
        nearSetContainer = findView(root, R.id.near_set_container);
        rinseTimeContainer = findView(root, R.id.rinse_time_container);

        deviceName = findView(root, R.id.device_name);
        date = findView(root, R.id.date);
        time = findView(root, R.id.time);
        waitTime = findView(root, R.id.wait_time);
        ecSetpoint = findView(root, R.id.ec_setpoint);
        ecProcessTimeout = findView(root, R.id.ec_process_timeout);
        ecDosingTime = findView(root, R.id.ec_dosing_time);
        nearSet = findView(root, R.id.near_set);
        rinseTime = findView(root, R.id.rinse_time);
    }

    /** Binds an already inflated fragment_compact_device_settings layout. */
    public static FragmentCompactDeviceSettingsBinding bind(View root) {
        // bind neither inflates nor caches; each call creates a new binding and repeats all
        // nineteen lookups.
        return new FragmentCompactDeviceSettingsBinding(root);
    }
}
