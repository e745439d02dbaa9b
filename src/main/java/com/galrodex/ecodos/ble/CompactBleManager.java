package com.galrodex.ecodos.ble;

/**
 * Commands of the Compact dispenser.
 */
public class CompactBleManager extends BaseBleDeviceManager {

    /**
     * Followed by the EC setpoint in mS, e.g. "1.5".
     */
    public static final String COMMAND_EC_SETPOINT = "EC=";
    /**
     * Followed by seconds.
     */
    public static final String COMMAND_EC_PROCESS_TIMEOUT = "ECT=";
    public static final String COMMAND_EC_DOSING_TIME = "ECD=";
    /**
     * Followed by a percentage.
     */
    public static final String COMMAND_NEAR_SET = "NEAR=";
    /**
     * Followed by seconds, e.g. "2.5".
     */
    public static final String COMMAND_RINSE_TIME = "RINSE=";
    /**
     * Answered as COMMAND_READ_LOGS, with every record kept.
     */
    public static final String COMMAND_READ_ALL_LOGS = "LOGALL";

    public CompactBleManager(BleDeviceManager bleDeviceManager) {
        super(bleDeviceManager);
    }

    public boolean setEcSetpoint(String ec) {
        return send(COMMAND_EC_SETPOINT + ec);
    }

    public boolean setEcProcessTimeout(int seconds) {
        return send(COMMAND_EC_PROCESS_TIMEOUT + seconds);
    }

    public boolean setEcDosingTime(int seconds) {
        return send(COMMAND_EC_DOSING_TIME + seconds);
    }

    public boolean setNearSet(String percent) {
        return send(COMMAND_NEAR_SET + percent);
    }

    public boolean setRinseTime(String seconds) {
        return send(COMMAND_RINSE_TIME + seconds);
    }

    public boolean sendReadAllLogsCommand() {
        return send(COMMAND_READ_ALL_LOGS);
    }
}
