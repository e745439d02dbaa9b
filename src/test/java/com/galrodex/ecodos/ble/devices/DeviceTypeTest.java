/*
 * Checks DeviceType.hasPermission against eight-character binary permission strings: a leading 1
 * grants any type, otherwise every bit of a combined type must be granted, and a non-binary
 * character throws NumberFormatException.
 */
package com.galrodex.ecodos.ble.devices;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceTypeTest {

    @Test
    public void masterBitGrantsEveryType() {
        assertTrue(DeviceType.hasPermission("10000000", DeviceType.EASY));
        assertTrue(DeviceType.hasPermission("10000000", DeviceType.COMPACT | DeviceType.RINSE));
    }

    @Test
    public void everyBitOfTheTypeMustBeGranted() {
        assertTrue(DeviceType.hasPermission("01000000", DeviceType.EASY));
        assertFalse(DeviceType.hasPermission("01000000", DeviceType.COMPACT));
        assertFalse(DeviceType.hasPermission("01000000", DeviceType.EASY | DeviceType.COMPACT));
        // Setting the third character as well grants COMPACT, so the EASY | COMPACT combination
        // now passes.
        assertTrue(DeviceType.hasPermission("01100000", DeviceType.EASY | DeviceType.COMPACT));
    }

    @Test(expected = NumberFormatException.class)
    public void nonBinaryPermissionThrows() {
        DeviceType.hasPermission("01x00000", DeviceType.EASY);
    }
}
