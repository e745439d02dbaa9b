/*
 * Hosts the settings screen for a DeviceModel passed as a parcelable extra. It adds the settings
 * fragment that matches the model's concrete class, EasyDeviceModel or CompactDeviceModel. It also
 * enables the up arrow, which simply closes the activity.
 */
package com.galrodex.ecodos.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;
import com.galrodex.ecodos.settings.compact.CompactDeviceSettingsFragment;
import com.galrodex.ecodos.settings.easy.EasyDeviceSettingsFragment;

public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = "SettingsActivity";
    public static final String EXTRA_DEVICE_MODEL = "DEVICE_MODEL";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // The extra is required, so a missing model stops creation at once with an exception.
        if (!getIntent().hasExtra(EXTRA_DEVICE_MODEL)) {
            throw new IllegalArgumentException("Device model instance is not specified");
        }

        DeviceModel deviceModel = getIntent().getParcelableExtra(EXTRA_DEVICE_MODEL);
        Log.d(TAG, "onCreate: " + deviceModel);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle("Settings");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Any other model class leaves fragment null.
        Fragment fragment = null;
        if(deviceModel instanceof EasyDeviceModel) {
            fragment = EasyDeviceSettingsFragment.newInstance(deviceModel);
        }
        else if(deviceModel instanceof CompactDeviceModel) {
            fragment= CompactDeviceSettingsFragment.newInstance(deviceModel);
        }

        // A recreated activity, e.g. after a rotation, gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow finishes this activity and returns to whatever started it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
