/*
 * Reads logs from a device over the shared BleDeviceManager. onUiReady installs a response
 * listener and then sends the read command. Each reply is trimmed of its closing OK, stored, and
 * shown if the view is active. The stored text becomes the email body, and onUiUnready removes the
 * listener.
 */
package com.galrodex.ecodos.logs.easy;

import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.DeviceResponseListener;
import com.galrodex.ecodos.ble.EasyBleManager;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;

public class EasyLogPresenter implements EasyLogContract.Presenter {

    private EasyLogContract.View view;
    private BleDeviceManager bluetoothManager;
    private EasyBleManager easyBleManager;
    private EasyDeviceModel deviceModel;
    /**
     * Last received log text; null until the first reply, so an email started earlier gets a null
     * body.
     */
    private String logs;

    public EasyLogPresenter(EasyLogContract.View view, BleDeviceManager bluetoothManager,
                            DeviceModel deviceModel) {
        this.view = view;
        this.bluetoothManager = bluetoothManager;
        // Callers must pass an EasyDeviceModel; any other model makes this cast throw.
        this.deviceModel = (EasyDeviceModel) deviceModel;
        easyBleManager = new EasyBleManager(bluetoothManager);
    }

    @Override
    public void onUiReady() {
        bluetoothManager.setDeviceResponseListener(new DeviceResponseListener() {
            @Override
            public void onConnectStateChange(boolean isConnected) {

            }

            @Override
            public void onDataReceived(String data) {
                // Only the last line is checked for OK, but the cut is made at the last OK in the
                // whole text: for a\nb\nOK the index is 4 and the result is a\nb\n.
                String[] lines = data.split("\n");
                String lastLine = lines[lines.length - 1];
                if(lastLine.contains("OK")) {
                    int index = data.lastIndexOf("OK");
                    data = data.substring(0, index);
                }
                logs = data;
                if (view.isActive()) view.showData(data);
            }
        });
        easyBleManager.sendReadLogsCommand();
    }

    @Override
    public void onUiUnready() {
        bluetoothManager.setDeviceResponseListener(null);
    }

    @Override
    public void onSendEmailClick() {
        String subject = "Report from " + deviceModel.deviceName;
        view.sendEmail(subject, logs);
    }

    @Override
    public void onEraseClick() {
        easyBleManager.sendEraseCommand();
    }
}
