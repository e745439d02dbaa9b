/*
 * Builds a plain-text report of an easy device when the email button is clicked and passes the
 * subject and body to the view's sendEmail. The product code selects both the product name and a
 * dosage multiplier. That multiplier converts the left and right dose values into milliliters
 * before they are written.
 */
package com.galrodex.ecodos.dashboard.easy;

import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.devices.EcodosProducts;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;
import com.galrodex.ecodos.dashboard.DashboardContract;
import com.galrodex.ecodos.dashboard.DashboardPresenter;

public class EasyDevicePresenter extends DashboardPresenter implements EasyDeviceContract.Presenter {

    public EasyDevicePresenter(DashboardContract.View view, BleDeviceManager bleDeviceManager) {
        super(view, bleDeviceManager);
    }

    @Override
    public void onSendEmailClick() {

        // deviceModel is inherited and must hold an EasyDeviceModel, or the cast throws.
        EasyDeviceModel deviceModel = (EasyDeviceModel) this.deviceModel;

        // for converting counter value of time to counter of milliliters
        EcodosProducts ecodosProducts = new EcodosProducts();
        double dosageMultiplier = ecodosProducts.getDosageMultiplier(deviceModel.productCode);

        // leftDose and rightDose must be numeric strings, or parseDouble throws.
        double leftDose = ecodosProducts.timeToMilliliters(Double.parseDouble(deviceModel.leftDose), dosageMultiplier);
        double rightDose = ecodosProducts.timeToMilliliters(Double.parseDouble(deviceModel.rightDose), dosageMultiplier);

        // getProduct is static, while the multiplier and the conversion come from the instance
        // created above.
        String productName =  EcodosProducts.getProduct(deviceModel.productCode).getName();

        String subject = "Report from " + deviceModel.deviceName;

        // Fields are appended as "label: value" lines, and null fields print as "null".
        String body = "Device name: " + deviceModel.deviceName + "\n";
        body += "Firmware info: " + deviceModel.firmwareInfo + "\n";
        body += "Product: " + productName + " (code: " + deviceModel.productCode + ")" + "\n";
        body += "Device date: " + deviceModel.deviceDate + "\n";
        body += "Device time: " + deviceModel.deviceTime + "\n";

        body += "L count: " + deviceModel.lCount + "\n";
        body += "R count: " + deviceModel.rCount + "\n";
        body += "T count: " + deviceModel.tCount + "\n";
        body += "C count: " + deviceModel.cCount + "\n";
        body += "N count: " + deviceModel.nCount + "\n";

        body += "Left Dose: " + leftDose + " ml" + " \n";
        body += "Right Dose: " + rightDose + " ml" + " \n";
        // wCount is written with a seconds unit, and the doses with milliliters as converted
        // above.
        body += "Wait time: " + deviceModel.wCount + " sec" + " \n";

        // Only the exact string "1" counts as enabled. Any other value, including "01", reads
        // Disabled, and a null kCount throws NullPointerException.
        String childLock = deviceModel.kCount.equals("1") ? "Enabled" : "Disabled";
        body += "Child lock: " + childLock + "\n";

        body += "M count: " + deviceModel.mCount + "\n";
        body += "D count: " + deviceModel.dCount + "\n";

        body += "F count: " + deviceModel.fCount + "\n";

        // The battery line is omitted when batteryLevel is -1.
        if (deviceModel.batteryLevel != -1) {
            body += "Battery level : " + deviceModel.batteryLevel + " %\n";
        }

        view.sendEmail(subject, body);
    }


}
