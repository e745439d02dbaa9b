package com.galrodex.ecodos.ble.devices;

public class DeviceType {

    public static final int ECODET =   0x0008;     // 00001000
    public static final int RINSE =    0x0010;     // 00010000
    public static final int COMPACT =  0x0020;     // 00100000
    public static final int EASY =     0x0040;     // 01000000
    public static final int MASTER =   0x0080;     // 10000000

    /**
     * 5 is not a single bit, unlike the flags above.
     */
    public static final int UNKNOWN =  5;

    /**
     * `permission` is a binary string, e.g. "01000000" is 64, which is `EASY`. The master bit
     * grants every type. Non-binary input throws `NumberFormatException`.
     */
    public static boolean hasPermission(final String permission, int type) {

        long val = Long.parseLong(permission, 2);
        if ((val & MASTER) == MASTER) {
            // Master
            return true;
        }
        // Every bit set in `type` must also be set in the company value.
        return ((val & type) == type);
    }

}
