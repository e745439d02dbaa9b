/*
 * Forwards easy-device settings to the dispenser. The presenter wraps the shared Bluetooth manager
 * in an EasyBleManager and passes each product, dose and child-lock change to it, while
 * SettingsPresenter handles the common settings.
 */
package com.galrodex.ecodos.settings.easy;

import android.util.Log;

import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.EasyBleManager;
import com.galrodex.ecodos.ble.devices.easy.EcodosProduct;
import com.galrodex.ecodos.settings.SettingsPresenter;

public class EasyDeviceSettingsPresenter extends SettingsPresenter implements EasyDeviceSettingsContract.Presenter {

    private static final String TAG = "EasyDeviceSettingsPrese";

    /**
     * Stores the wrapper in the inherited deviceManager field, and every setter below depends on
     * this assignment when it casts back to EasyBleManager.
     */
    public EasyDeviceSettingsPresenter(BleDeviceManager deviceManager) {
        this.deviceManager = new EasyBleManager(deviceManager);
    }

    @Override
    public void setProduct(EcodosProduct product) {
        ((EasyBleManager)deviceManager).setProduct(product);
    }

    @Override
    public void setLeftDose(int leftDose) {
        Log.d(TAG, "setLeftDose: "+leftDose);
        ((EasyBleManager)deviceManager).setLeftDose(leftDose);
    }

    @Override
    public void setRightDose(int rightDose) {
        Log.d(TAG, "setRightDose: "+rightDose);
        ((EasyBleManager)deviceManager).setRightDose(rightDose);
    }

    @Override
    public void setChildLock(boolean lock) {
        Log.d(TAG, "setChildLock: "+lock);
        ((EasyBleManager) deviceManager).setChildLock(lock);
    }
}
