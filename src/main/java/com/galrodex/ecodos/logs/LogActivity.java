/*
 * Opens the log screen for a device passed in the intent, picking the fragment class that matches
 * the device model's type. It refuses to start without the extra. The fragment is added to the
 * container only on a first creation.
 */
package com.galrodex.ecodos.logs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;
import com.galrodex.ecodos.logs.compact.CompactLogFragment;
import com.galrodex.ecodos.logs.easy.EasyLogFragment;

public class LogActivity extends AppCompatActivity {

    /**
     * Callers must put the DeviceModel parcelable under this key, or onCreate throws.
     */
    public static final String KEY_DEVICE_MODEL = "DEVICE_MODEL";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);
        // The compact log fragment draws its own toolbar with back and menu actions.
        getSupportActionBar().hide();

        if (!getIntent().hasExtra(KEY_DEVICE_MODEL)) {
            throw new IllegalArgumentException("Device model instance is not specified");
        }

        // The model is read and a fragment built on every creation, but the new instance is used
        // only when there is no saved state.
        DeviceModel deviceModel = getIntent().getParcelableExtra(KEY_DEVICE_MODEL);

        Fragment fragment = null;

        if (deviceModel instanceof EasyDeviceModel) {
            fragment = EasyLogFragment.newInstance(deviceModel);
        } else if (deviceModel instanceof CompactDeviceModel) {
            fragment = CompactLogFragment.newInstance(deviceModel);
        }

        // A recreated activity, e.g. after a rotation, gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }
    }
}
