package com.galrodex.ecodos.ble;

import com.galrodex.ecodos.ble.devices.easy.EcodosProduct;

import java.util.Locale;

/**
 * Commands of the Easy dispenser.
 */
public class EasyBleManager extends BaseBleDeviceManager {

    /**
     * Followed by the five ProductParameters bytes, each as a three-digit unsigned number.
     */
    public static final String COMMAND_PRODUCT = "F=";
    /**
     * Followed by the left dose in time units, 0 to 255.
     */
    public static final String COMMAND_LEFT_DOSE = "LDOS=";
    public static final String COMMAND_RIGHT_DOSE = "RDOS=";
    /**
     * Followed by 1 for locked, 0 for unlocked.
     */
    public static final String COMMAND_CHILD_LOCK = "K=";

    public EasyBleManager(BleDeviceManager bleDeviceManager) {
        super(bleDeviceManager);
    }

    public boolean setProduct(EcodosProduct product) {
        EcodosProduct.ProductParameters p = product.getParameters();
        return send(COMMAND_PRODUCT + String.format(Locale.US, "%03d%03d%03d%03d%03d",
                p.getCor1() & 0xFF, p.getCor2() & 0xFF, p.getDos1() & 0xFF, p.getDos2() & 0xFF,
                p.getProductCode() & 0xFF));
    }

    public boolean setLeftDose(int time) {
        return send(COMMAND_LEFT_DOSE + time);
    }

    public boolean setRightDose(int time) {
        return send(COMMAND_RIGHT_DOSE + time);
    }

    public boolean setChildLock(boolean lock) {
        return send(COMMAND_CHILD_LOCK + (lock ? "1" : "0"));
    }
}
