/*
 * Drives the dashboard by talking to the BLE manager and reporting results to the view. onUiReady
 * or a retry shows progress, registers this presenter as the response listener, and either
 * connects or, on a live link, sends the enter command. A successful connect also sends that
 * command, and the reply reaches onDataReceived, which parses it into deviceModel. The settings
 * click reads that stored model together with the login state and the stored permission from
 * preferences. onUiUnReady removes the listener.
 */
package com.galrodex.ecodos.dashboard;

import android.util.Log;

import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.ble.BaseBleDeviceManager;
import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.DeviceResponseListener;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.DeviceModelParser;
import com.galrodex.ecodos.ble.devices.DeviceType;
import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;
import com.galrodex.ecodos.prefs.SharedPreferencesWrapper;

public class DashboardPresenter implements DashboardContract.Presenter, DeviceResponseListener {

    private static final String TAG = "DashboardPresenter";
    protected DashboardContract.View view;
    /**
     * Set only in onDataReceived and replaced on each reply; a reply that fails to parse leaves it
     * null.
     */
    protected DeviceModel deviceModel;
    private final BleDeviceManager bleDeviceManager;
    private final BaseBleDeviceManager baseBleDeviceManager;
    private final SharedPreferencesWrapper sharedPreferencesWrapper;


    public DashboardPresenter(DashboardContract.View view, BleDeviceManager bleDeviceManager) {
        this.view = view;
        this.bleDeviceManager = bleDeviceManager;
        baseBleDeviceManager = new BaseBleDeviceManager(bleDeviceManager);
        sharedPreferencesWrapper = EcodosApp.getInstance().getPreferencesWrapper();
    }


    @Override
    public void onUiReady() {
        loadData();
    }

    @Override
    public void onRetryClick() {
        loadData();
    }

    private void loadData() {
        view.showProgress();
        // Registered before connect so that both the connection result and the later data reply
        // reach this presenter.
        this.bleDeviceManager.setDeviceResponseListener(this);

        if (!bleDeviceManager.isConnected()) {
            Log.d(TAG, "onUiReady: Connecting to BLE");
            this.bleDeviceManager.connect();
        } else {
            Log.d(TAG, "onUiReady: refreshing data");
            sendReadDeviceInfoCommand();
        }
    }

    @Override
    public void onUiUnReady() {
        Log.d(TAG, "onUiUnReady: close");
        view.hideProgress();
        // Clearing the listener stops this presenter from being the target of later BLE callbacks
        // while the view is stopped.
        bleDeviceManager.setDeviceResponseListener(null);
    }

    @Override
    public void onDeviceSettingsClick() {
        if (isLoggedIn()) {
            if (isPermissionAllowed()) {
                view.openDeviceSettings(deviceModel);
            } else {
                String deviceName = null;
                // The name is read per model type; for any other type it stays null, and the
                // message then shows "null" as the dispenser name.
                if (deviceModel instanceof EasyDeviceModel) {
                    deviceName = ((EasyDeviceModel) deviceModel).deviceName;
                } else if (deviceModel instanceof CompactDeviceModel) {
                    deviceName = ((CompactDeviceModel) deviceModel).deviceName;
                }
                view.showPermissionNotAllowed(deviceName);
            }
        } else {
            view.openLoginScreen(deviceModel);
        }
    }

    @Override
    public void onSendEmailClick() {

    }

    private boolean isPermissionAllowed() {
        return DeviceType.hasPermission(sharedPreferencesWrapper.getPermission(), deviceModel.getDeviceType());
    }

    private boolean isLoggedIn() {
        return sharedPreferencesWrapper.isLoggedIn();
    }


    @Override
    public void onDataReceived(String infoData) {
        DeviceModelParser deviceModelParser = new DeviceModelParser();
        deviceModel = deviceModelParser.parseModel(infoData);
        // When the view is not resumed, the parsed model is still kept, so a later settings click
        // can use it, but nothing is drawn.
        if (view.isActive()) {
            if (deviceModel != null) {
                view.hideProgress();
                view.showData(deviceModel);
            } else {
                view.showError();
            }
        }
    }

    @Override
    public void onConnectStateChange(boolean isConnected) {
        Log.d(TAG, "onConnectStateChange() called with: connected = [" + isConnected + "]");
        // Only a successful connect starts the read. A failed connect or a dropped link stops the
        // spinner and offers retry.
        if (isConnected) {
            sendReadDeviceInfoCommand();
        } else {
            view.hideProgress();
            view.showError();
        }

    }

    /**
     * A false result from sendEnterCommand ends loading with an error and the retry button; on
     * true, the reply is awaited in onDataReceived.
     */
    private void sendReadDeviceInfoCommand() {
        if (!baseBleDeviceManager.sendEnterCommand()) {
            view.hideProgress();
            view.showError();
        }
    }
}
