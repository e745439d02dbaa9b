/*
 * Splits the device scan screen into a view, which shows scan progress, found devices, errors and
 * connection progress and opens the dashboard, and a presenter, which receives lifecycle, scan and
 * device click events and a replacement Bluetooth adapter.
 */
package com.galrodex.ecodos.scan_device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.galrodex.ecodos.ble.devices.DeviceModel;

import java.util.List;

public interface ScanDeviceContract {

    interface View {
        boolean isActive();

        void showProgress();

        void hideProgress();

        void showData(List<BluetoothDevice> data);

        void showError();

        void showDashboard(DeviceModel deviceModel);

        void showDeviceConnectProgress();

        void hideDeviceConnectProgress();
    }

    interface Presenter {
        void onUiReady();

        void onUiUnready();

        void onScanClick();

        void onStopScanClick();

        void setBleAdapter(BluetoothAdapter adapter);

        void onDeviceClick(BluetoothDevice bluetoothDevice);
    }

}
