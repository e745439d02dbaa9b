/*
 * Stand-in for an Easy dispenser (see DispenserStandIn): two pumps, left and right, with their
 * counters, doses in time units, wait time, child lock and the product bytes.
 */
package com.galrodex.ecodos.standin;

import com.galrodex.ecodos.ble.BaseBleDeviceManager;
import com.galrodex.ecodos.ble.EasyBleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EasyDispenserStandIn extends DispenserStandIn {

    public int lCount = 30;
    public int rCount = 10;
    public int tCount = 40;
    public int cCount = 12;
    public int nCount = 3;

    public int leftDose = 20;
    public int rightDose = 12;
    public boolean childLock;
    public int mCount = 1;
    public int dCount = 0;
    /** cor1, cor2, dos1, dos2, product code: the five ProductParameters bytes, unsigned. */
    public int[] product = {0, 255, 10, 11, 9};
    /** False for a dispenser whose firmware sends no F field. */
    public boolean productReported = true;

    public EasyDispenserStandIn(String address, String name, String... records) {
        super(address, name, "FW 2.14 EASY");
        this.records.addAll(Arrays.asList(records));
        waitTime = 5;
    }

    @Override
    public String infoReply() {
        StringBuilder reply = new StringBuilder();
        reply.append("ECODOS EASY").append(LINE_END);
        reply.append(firmware).append(LINE_END);
        reply.append("RTC ").append(date).append(' ').append(time).append(LINE_END);
        reply.append(String.format(Locale.US, "COUNTS L%03d/R%03d/T%03d/C%03d/N%03d",
                lCount, rCount, tCount, cCount, nCount)).append(LINE_END);
        reply.append(String.format(Locale.US, "PARAM LDOS=%d/RDOS=%d/W%d/K%d/M%d/D%d",
                leftDose, rightDose, waitTime, childLock ? 1 : 0, mCount, dCount));
        if (productReported) {
            reply.append(String.format(Locale.US, "/F%03d%03d%03d%03d%03d",
                    product[0], product[1], product[2], product[3], product[4]));
        }
        reply.append(LINE_END);
        appendNameAndBattery(reply);
        return reply.toString();
    }

    @Override
    protected List<String> modelCommand(String cmd) {
        if (cmd.equals(BaseBleDeviceManager.COMMAND_CLEAR)) {
            lCount = rCount = tCount = cCount = nCount = 0;
        } else if (cmd.startsWith(EasyBleManager.COMMAND_PRODUCT)) {
            String digits = cmd.substring(EasyBleManager.COMMAND_PRODUCT.length());
            for (int i = 0; i < product.length; i++) {
                product[i] = Integer.parseInt(digits.substring(i * 3, i * 3 + 3));
            }
            productReported = true;
        } else if (cmd.startsWith(EasyBleManager.COMMAND_LEFT_DOSE)) {
            leftDose = Integer.parseInt(cmd.substring(EasyBleManager.COMMAND_LEFT_DOSE.length()));
        } else if (cmd.startsWith(EasyBleManager.COMMAND_RIGHT_DOSE)) {
            rightDose = Integer.parseInt(cmd.substring(EasyBleManager.COMMAND_RIGHT_DOSE.length()));
        } else if (cmd.startsWith(EasyBleManager.COMMAND_CHILD_LOCK)) {
            childLock = cmd.substring(EasyBleManager.COMMAND_CHILD_LOCK.length()).equals("1");
        } else if (cmd.equals(BaseBleDeviceManager.COMMAND_READ_LOGS)) {
            List<String> lines = new ArrayList<>(records);
            lines.add(OK);
            return lines;
        } else {
            return null;
        }
        return Arrays.asList(OK);
    }
}
