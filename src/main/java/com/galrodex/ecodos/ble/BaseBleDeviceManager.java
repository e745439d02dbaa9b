package com.galrodex.ecodos.ble;

import com.galrodex.ecodos.Constants;

/**
 * Commands both dispenser models understand, written through the shared BleDeviceManager. Each is
 * a keyword, for settings followed by '=' and the value, ended by Constants.COMMAND_END.
 */
public class BaseBleDeviceManager {

    /**
     * Answered with the info reply that DeviceModelParser reads.
     */
    public static final String COMMAND_ENTER = "ENTER";
    public static final String COMMAND_NAME = "NAME=";
    /**
     * Followed by the date as ddMMyy.
     */
    public static final String COMMAND_DATE = "DATE=";
    /**
     * Followed by the time as HHmm.
     */
    public static final String COMMAND_TIME = "TIME=";
    /**
     * Followed by the wait time in seconds.
     */
    public static final String COMMAND_WAIT = "WAIT=";
    /**
     * Zeroes the counters.
     */
    public static final String COMMAND_CLEAR = "CLEAR";
    /**
     * Answered with the records, one a line, then a line holding OK. The Compact answers with its
     * latest records only, and may send SEARCHING first.
     */
    public static final String COMMAND_READ_LOGS = "LOG";
    public static final String COMMAND_ERASE = "ERASE";

    protected final BleDeviceManager bleDeviceManager;

    public BaseBleDeviceManager(BleDeviceManager bleDeviceManager) {
        this.bleDeviceManager = bleDeviceManager;
    }

    /**
     * False when the command could not be written, so no reply will come.
     */
    protected boolean send(String command) {
        return bleDeviceManager.write(command + Constants.COMMAND_END);
    }

    public boolean sendEnterCommand() {
        return send(COMMAND_ENTER);
    }

    public boolean setDeviceName(String name) {
        return send(COMMAND_NAME + name);
    }

    public boolean setDeviceDate(String date) {
        return send(COMMAND_DATE + date);
    }

    public boolean setDeviceTime(String time) {
        return send(COMMAND_TIME + time);
    }

    public boolean setWaitTime(String seconds) {
        return send(COMMAND_WAIT + seconds);
    }

    public boolean sendClearCommand() {
        return send(COMMAND_CLEAR);
    }

    public boolean sendReadLogsCommand() {
        return send(COMMAND_READ_LOGS);
    }

    public boolean sendEraseCommand() {
        return send(COMMAND_ERASE);
    }
}
