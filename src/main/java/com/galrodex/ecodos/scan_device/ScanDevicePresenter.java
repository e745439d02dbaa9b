/*
 * Runs a Bluetooth low-energy scan and then connects to a device the user picks. onScanClick
 * starts a scan filtered by Constants.SERVICE_UUID and adds each reported device to a set for 5000
 * ms, then stops the scan and gives the view the list. onDeviceClick stores the device in the BLE
 * manager and connects, or reuses an open connection. Once connected, it sends the enter command,
 * and the reply is parsed into a DeviceModel for the dashboard. Callbacks can arrive after
 * onUiUnready has cleared the view, so each one checks isViewActive before touching it.
 */
package com.galrodex.ecodos.scan_device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.util.Log;

import com.galrodex.ecodos.Constants;
import com.galrodex.ecodos.ble.BaseBleDeviceManager;
import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.DeviceResponseListener;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.DeviceModelParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ScanDevicePresenter implements ScanDeviceContract.Presenter {
    private static final String TAG = "ScanDevicePresenter";

    private ScanDeviceContract.View view;

    private BluetoothAdapter bluetoothAdapter;
    private boolean scanning;
    private Handler handler;

    /**
     * A set, so repeated advertisements from one device are counted once. It is replaced on each
     * new scan, and stays null until the first one.
     */
    private Set<BluetoothDevice> devices;

    private BleDeviceManager bleDeviceManager;
    private BaseBleDeviceManager baseBleDeviceManager;

    /**
     * Registered on bleDeviceManager in connectToDevice and removed in onUiUnready. Both the
     * connection result and the device's reply arrive here.
     */
    private DeviceResponseListener deviceResponseListener = new DeviceResponseListener() {
        @Override
        public void onDataReceived(String data) {
            DeviceModelParser deviceModelParser = new DeviceModelParser();
            final DeviceModel deviceModel = deviceModelParser.parseModel(data);

            if(isViewActive()) {
                view.hideDeviceConnectProgress();
                view.showDashboard(deviceModel);
            }
        }

        @Override
        public void onConnectStateChange(boolean isConnected) {
            Log.d(TAG, "onConnectStateChange() called with: connected = [" + isConnected + "]");
            if(isConnected) {
                // The command's reply comes back through onDataReceived.
                sendReadDeviceInfoCommand();
            }
            else {
                if(isViewActive()) {
                    view.hideDeviceConnectProgress();
                    view.showError();
                }
            }
        }

    };

    public ScanDevicePresenter(ScanDeviceContract.View view, BluetoothAdapter bluetoothAdapter, BleDeviceManager bleDeviceManager) {
        this.view = view;
        this.bluetoothAdapter = bluetoothAdapter;
        this.bleDeviceManager = bleDeviceManager;
        // Wraps the same manager, so commands go out over the connection that bleDeviceManager
        // holds.
        baseBleDeviceManager = new BaseBleDeviceManager(bleDeviceManager);

        // Bound to the looper of the thread that builds the presenter. The scan timeout runs on
        // that thread.
        handler = new Handler();
    }

    @Override
    public void setBleAdapter(BluetoothAdapter bleAdapter) {
        bluetoothAdapter = bleAdapter;
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d(TAG, "onLeScan: " + device.getName() + rssi + " " + device.getAddress());
            // devices is never null here, because onScanClick assigns it before it starts the
            // scan.
            devices.add(device);
        }
    };

    @Override
    public void onUiReady() {
    }

    @Override
    public void onUiUnready() {
        // Dropping the view makes isViewActive false for any callback that arrives later. A running
        // scan is stopped while its callback is still known.
        if(view != null){
            onStopScanClick();
            view.hideProgress();
            view = null;
            leScanCallback = null;
        }
        bleDeviceManager.setDeviceResponseListener(null);
    }

    @Override
    public void onScanClick() {
        view.showProgress();
        // A click during a running scan does not start a second scan or reset the timeout.
        if (scanning) {
            view.hideProgress();
            return;
        }

        devices = new HashSet<>();

        // The scan is stopped and the flag cleared even when the view is gone. Only the showing of
        // results is skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: " + devices.size());
                scanning = false;
                bluetoothAdapter.stopLeScan(leScanCallback);
                if(isViewActive()) {
                    view.hideProgress();
                    view.showData(getBluetoothDevices());
                }
            }
        }, 5000L);

        // Set before the scan starts and cleared only by the delayed task, so it stays true even
        // if onStopScanClick stops the scan early.
        scanning = true;
        UUID[] uuids = {Constants.SERVICE_UUID};
        bluetoothAdapter.startLeScan(uuids, leScanCallback);
    }

    @Override
    public void onDeviceClick(BluetoothDevice device) {
        bleDeviceManager.setBluetoothDevice(device);
        connectToDevice();
    }

    private void connectToDevice() {
        if(isViewActive()){
            view.showDeviceConnectProgress();
        }
        bleDeviceManager.setDeviceResponseListener(deviceResponseListener);
        // With an open connection, no connect happens. The command is sent at once and its reply
        // still reaches deviceResponseListener.
        if(!bleDeviceManager.isConnected()) {
            Log.d(TAG, "onUiReady: Connecting to BLE");
            bleDeviceManager.connect();
        }
        else {
            Log.d(TAG, "onUiReady: refreshing data");
            sendReadDeviceInfoCommand();
        }
    }

    @Override
    public void onStopScanClick() {
        // Skipped when no scan is running, the adapter is missing or switched off, or the callback
        // has been cleared by onUiUnready.
        if (scanning && bluetoothAdapter!= null && bluetoothAdapter.isEnabled() && leScanCallback != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * Copies the set into a list for the view. The order follows HashSet iteration, not the order
     * of discovery.
     */
    private List<BluetoothDevice> getBluetoothDevices() {
        List<BluetoothDevice> deviceList = new ArrayList<>();
        deviceList.addAll(devices);
        return deviceList;
    }

    private void sendReadDeviceInfoCommand() {
        // False means the command was not sent, so the view shows an error. On true, the result
        // arrives later in onDataReceived.
        boolean success = baseBleDeviceManager.sendEnterCommand();

        if (!success) {
            if(isViewActive()) {
                view.hideDeviceConnectProgress();
                view.showError();
            }
        }
    }

    private boolean isViewActive(){
        return view != null && view.isActive();
    }
}
