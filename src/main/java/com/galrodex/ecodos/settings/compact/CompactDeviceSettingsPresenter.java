/*
 * Turns the compact settings screen's requests into Bluetooth commands. The constructor wraps the
 * given BleDeviceManager in a CompactBleManager and stores it in the deviceManager field inherited
 * from SettingsPresenter. Each compact-specific setter casts that field back to reach its command,
 * while resetCounters calls sendClearCommand on the base type.
 */
package com.galrodex.ecodos.settings.compact;

import android.util.Log;

import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.CompactBleManager;
import com.galrodex.ecodos.settings.SettingsPresenter;

public class CompactDeviceSettingsPresenter extends SettingsPresenter implements CompactDeviceSettingsContract.Presenter {

    private static final String TAG = "CompactDeviceSettingsPr";

    public CompactDeviceSettingsPresenter(BleDeviceManager deviceManager) {
        // The casts in the setters below rely on this field holding the CompactBleManager created
        // here.
        this.deviceManager = new CompactBleManager(deviceManager);
    }

    @Override
    public void setEcSetpoint(String ecSetpoint) {
        ((CompactBleManager)deviceManager).setEcSetpoint(ecSetpoint);
    }

    @Override
    public void resetCounters() {
        Log.d(TAG, "resetCounters: ");
        deviceManager.sendClearCommand();
    }

    @Override
    public void setEcProcessTimeout(int val) {
        ((CompactBleManager)deviceManager).setEcProcessTimeout(val);
    }

    @Override
    public void setEcDosingTime(int val) {
        ((CompactBleManager)deviceManager).setEcDosingTime(val);
    }

    @Override
    public void setNearSet(String nearSet) {
        ((CompactBleManager)deviceManager).setNearSet(nearSet);
    }

    @Override
    public void setRinseTime(String rinseTime) {
        ((CompactBleManager)deviceManager).setRinseTime(rinseTime);
    }
}
