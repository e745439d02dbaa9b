/*
 * Stand-in for a Compact dispenser (see DispenserStandIn): one EC-controlled pump with its
 * counters and EC parameters. A records read answers SEARCHING first, then the latest records;
 * read-all answers every record.
 */
package com.galrodex.ecodos.standin;

import com.galrodex.ecodos.ble.BaseBleDeviceManager;
import com.galrodex.ecodos.ble.CompactBleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Imitates a Compact dispenser on the link: infoReply builds the info reply from the public
 * fields, and modelCommand changes those fields for CLEAR and each EC setting, answering OK. Both
 * record reads send SEARCHING and an empty line first. A plain read sends only the newest
 * LATEST_RECORDS; the four records given in AppStart give the last three. Commands it does not
 * know return null.
 */
public class CompactDispenserStandIn extends DispenserStandIn {

    /** How many of the newest records a plain read answers. */
    public static final int LATEST_RECORDS = 3;

    public int dCount = 25;
    public int cCount = 7;
    public int tCount = 132;

    public int pin = 1234;
    public String ecSetPoint = "1.5";
    public int ecProcessTimeout = 60;
    public int ecDosingTime = 5;
    public int nearSet = 50;
    public String rinseTime = "2.5";
    public int nul = 0;
    public int max = 255;
    /** The EC measured now, on the line the app skips. */
    public String ecReading = "1.42";

    public CompactDispenserStandIn(String address, String name, String... records) {
        super(address, name, "FW 1.07 COMPACT");
        this.records.addAll(Arrays.asList(records));
        waitTime = 10;
    }

    @Override
    public String infoReply() {
        StringBuilder reply = new StringBuilder();
        reply.append("ECODOS COMPACT").append(LINE_END);
        reply.append(firmware).append(LINE_END);
        reply.append("RTC ").append(date).append(' ').append(time).append(LINE_END);
        reply.append(String.format(Locale.US, "COUNTS D%03d/C%03d/T%03d", dCount, cCount, tCount)).append(LINE_END);
        reply.append(String.format(Locale.US, "PARAM PIN=%04d/Ec=%s/T=%d/D=%d/W=%d/N=%d/R=%s/Nul=%d/Max=%d",
                pin, ecSetPoint, ecProcessTimeout, ecDosingTime, waitTime, nearSet, rinseTime, nul, max))
                .append(LINE_END);
        reply.append("EC ").append(ecReading).append("mS").append(LINE_END);
        appendNameAndBattery(reply);
        return reply.toString();
    }

    @Override
    protected List<String> modelCommand(String cmd) {
        if (cmd.equals(BaseBleDeviceManager.COMMAND_CLEAR)) {
            dCount = cCount = tCount = 0;
        } else if (cmd.startsWith(CompactBleManager.COMMAND_EC_SETPOINT)) {
            ecSetPoint = cmd.substring(CompactBleManager.COMMAND_EC_SETPOINT.length());
        } else if (cmd.startsWith(CompactBleManager.COMMAND_EC_PROCESS_TIMEOUT)) {
            ecProcessTimeout = Integer.parseInt(cmd.substring(CompactBleManager.COMMAND_EC_PROCESS_TIMEOUT.length()));
        } else if (cmd.startsWith(CompactBleManager.COMMAND_EC_DOSING_TIME)) {
            ecDosingTime = Integer.parseInt(cmd.substring(CompactBleManager.COMMAND_EC_DOSING_TIME.length()));
        } else if (cmd.startsWith(CompactBleManager.COMMAND_NEAR_SET)) {
            nearSet = Integer.parseInt(cmd.substring(CompactBleManager.COMMAND_NEAR_SET.length()));
        } else if (cmd.startsWith(CompactBleManager.COMMAND_RINSE_TIME)) {
            rinseTime = cmd.substring(CompactBleManager.COMMAND_RINSE_TIME.length());
        } else if (cmd.equals(BaseBleDeviceManager.COMMAND_READ_LOGS)) {
            return recordsReply(records.subList(Math.max(0, records.size() - LATEST_RECORDS), records.size()));
        } else if (cmd.equals(CompactBleManager.COMMAND_READ_ALL_LOGS)) {
            return recordsReply(records);
        } else {
            return null;
        }
        return Arrays.asList(OK);
    }

    /** SEARCHING as a reply of its own (the empty line splits the replies), then the records. */
    private List<String> recordsReply(List<String> chosen) {
        List<String> lines = new ArrayList<>();
        lines.add("SEARCHING");
        lines.add("");
        lines.addAll(chosen);
        lines.add(OK);
        return lines;
    }
}
