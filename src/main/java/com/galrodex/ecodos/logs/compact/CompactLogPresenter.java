/*
 * Drives the compact dispenser's log screen. It sends read, read-all and erase commands through a
 * CompactBleManager built on the shared BleDeviceManager, and takes the answers through a listener
 * set on that manager. Each answer, except a SEARCHING notice, has a trailing OK cut off, replaces
 * logs and is shown if the view is active. The last stored logs are what the email sends.
 * onUiReady sets the listener before it sends the first read command.
 */
package com.galrodex.ecodos.logs.compact;

import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.CompactBleManager;
import com.galrodex.ecodos.ble.DeviceResponseListener;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;

public class CompactLogPresenter implements CompactLogContract.Presenter {

    private static final String TAG = "CompactLogPresenter";

    private CompactLogContract.View view;

    private CompactBleManager compactBleManager;
    private BleDeviceManager bluetoothManager;
    private CompactDeviceModel deviceModel;
    /**
     * Latest log text received; null until the first answer, and then the email body is null.
     */
    private String logs;

    public CompactLogPresenter(CompactLogContract.View view, BleDeviceManager bluetoothManager, DeviceModel deviceModel) {
        this.view = view;
        this.bluetoothManager = bluetoothManager;
        // Only compact device models may be passed in; any other type makes this cast throw.
        this.deviceModel = (CompactDeviceModel) deviceModel;
        compactBleManager = new CompactBleManager(bluetoothManager);
    }

    @Override
    public void onUiReady() {
        bluetoothManager.setDeviceResponseListener(new DeviceResponseListener() {
            @Override
            public void onDataReceived(String data) {
                // Searching notices are dropped, so they neither replace logs nor reach the
                // screen.
                if (data.contains("SEARCHING")) {
                    return;
                }

                String[] lines = data.split("\n");

                // Only an OK on the last line is cut. For example, "a\nb\nOK" becomes "a\nb\n",
                // because lastIndexOf finds that final OK; an OK only in earlier lines is left.
                if (lines[lines.length - 1].contains("OK")) {
                    data = data.substring(0, data.lastIndexOf("OK"));
                }

                // Stored even when the view is inactive, so the email carries the newest text.
                logs = data;

                if (view.isActive()) {
                    view.showData(data);
                }
            }

            @Override
            public void onConnectStateChange(boolean isConnected) {

            }
        });

        // Sent after the listener is in place so the reply is not missed.
        compactBleManager.sendReadLogsCommand();
    }

    @Override
    public void onUiUnready() {
        // Passing null takes this presenter off the manager, so later answers no longer reach it
        // or its view.
        bluetoothManager.setDeviceResponseListener(null);
    }

    @Override
    public void onSendEmailClick() {
        // deviceModel was cast to the compact type in the constructor, which is what gives access
        // to deviceName.
        String title = "Report from " + deviceModel.deviceName;
        view.sendEmail(title, logs);
    }

    @Override
    public void onEraseClick() {
        compactBleManager.sendEraseCommand();
    }

    @Override
    public void onReadAllLogsClick() {
        compactBleManager.sendReadAllLogsCommand();
    }
}
