/*
 * Hosts the dashboard screen for one dispenser. It takes the DeviceModel passed in the launching
 * intent, picks the Easy or Compact fragment by the model's runtime type, and adds that fragment
 * to the container only on first creation. Pressing back runs the default handling and then
 * disconnects the app's shared BLE GATT connection.
 */
package com.galrodex.ecodos.dashboard;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;
import com.galrodex.ecodos.dashboard.compact.CompactDeviceFragment;
import com.galrodex.ecodos.dashboard.easy.EasyDeviceFragment;

public class DashboardActivity extends AppCompatActivity {

    public static final String EXTRA_DEVICE_MODEL = "DEVICE_MODEL";
    private static final String TAG = "DashboardActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        getSupportActionBar().hide();

        // The model arrives under EXTRA_DEVICE_MODEL, the same key DashboardFragment uses when it
        // opens settings or login, and the concrete class's CREATOR rebuilds it.
        DeviceModel deviceModel = getIntent().getParcelableExtra(EXTRA_DEVICE_MODEL);
        Log.d(TAG, "onCreate: " + deviceModel);

        DashboardFragment fragment = null;
        if (deviceModel instanceof EasyDeviceModel) {
            fragment = new EasyDeviceFragment();
        } else if (deviceModel instanceof CompactDeviceModel) {
            fragment = new CompactDeviceFragment();
        }

        // A recreated activity, e.g. after a rotation, gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, DashboardFragment.TAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so the disconnect follows the default back handling on
        // every back press from this screen.
        EcodosApp.getInstance().getBleDeviceManager().disconnectGattServer();
    }
}
