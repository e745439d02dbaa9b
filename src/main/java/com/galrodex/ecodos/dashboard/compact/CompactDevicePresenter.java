/*
 * Builds a plain-text report of a compact device's readings and settings when the email button is
 * clicked, and hands the subject and body to the view's sendEmail.
 */
package com.galrodex.ecodos.dashboard.compact;

import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.dashboard.DashboardPresenter;

public class CompactDevicePresenter extends DashboardPresenter implements CompactDeviceContract.Presenter {

    public CompactDevicePresenter(CompactDeviceContract.View view, BleDeviceManager bleDeviceManager) {
        super(view, bleDeviceManager);
    }

    @Override
    public void onSendEmailClick() {
        // deviceModel is inherited from DashboardPresenter and must hold a CompactDeviceModel,
        // otherwise the cast throws ClassCastException.
        CompactDeviceModel deviceModel = (CompactDeviceModel) this.deviceModel;

        String subject = "Report from " + deviceModel.deviceName;

        // Each line is "label: value" ending in a newline, and fields are concatenated as they
        // stand, so a null field prints as "null".
        String body = "Device name: " + deviceModel.deviceName + "\n";
        body += "Firmware info: " + deviceModel.firmwareInfo + "\n";
        body += "Device date: " + deviceModel.deviceDate + "\n";
        body += "Device time: " + deviceModel.deviceTime + "\n";

        body += "D count: " + deviceModel.dCount + "\n";
        body += "C count: " + deviceModel.cCount + "\n";
        body += "T count: " + deviceModel.tCount + "\n";

        body += "EC setpoint: " + deviceModel.ecSetPoint + "\n";
        body += "EC process timeout: " + deviceModel.ecProcessTimeout + "\n";
        body += "EC dosing time: " + deviceModel.ecDosingTime + "\n";

        body += "Wait time: " + deviceModel.waitTime + "\n";
        body += "Near set: " + deviceModel.nearSet + "\n";
        body += "Rinse time: " + deviceModel.rinseTime + "\n";

        body += "Nul parameter: " + deviceModel.nulParameter + "\n";
        body += "Max parameter: " + deviceModel.maxParameter + "\n";
        // The battery line is left out when batteryLevel is -1, the same marker the fragment uses
        // to hide its battery views.
        if (deviceModel.batteryLevel != -1) {
            body += "Battery level : " + deviceModel.batteryLevel + " %\n";
        }

        view.sendEmail(subject, body);
    }


}
