package com.galrodex.ecodos;

import java.util.UUID;

/**
 * Bluetooth LE identifiers and framing shared by the scan and the GATT link.
 */
public final class Constants {

    /**
     * Service every dispenser advertises; the scan lists only devices with it.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    /**
     * One characteristic carries both directions: commands are written to it and replies arrive
     * as its notifications.
     */
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * Client characteristic configuration descriptor, written to switch notifications on.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Bytes in one write or notification. A reply is sent in chunks of this size and ends with the
     * first shorter chunk, an empty one when the reply fills its last chunk exactly.
     */
    public static final int CHUNK_SIZE = 20;

    /**
     * Ends every command written to the dispenser.
     */
    public static final String COMMAND_END = "\r\n";

    private Constants() {}
}
