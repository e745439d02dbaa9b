/*
 * Turns the multi-line text a device returns into an EasyDeviceModel or a CompactDeviceModel,
 * chosen by which model name appears in the text. Each parser splits on newlines and reads fields
 * at fixed line positions: index 1 is firmware, 2 the RTC line, 3 the counts, 4 the parameters,
 * then the name and an optional battery voltage line. Numeric fields pass through parseInt or
 * parseFloat and back to String, so "0012" is stored as "12". Text with too few lines or fields,
 * or with stray characters inside a number, throws rather than returning a partial model.
 */
package com.galrodex.ecodos.ble.devices;

import android.util.Log;

import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;

public class DeviceModelParser {

    private static final String TAG = "DeviceModelParser";

    private static final String MODEL_EASY = "ECODOS EASY";
    private static final String MODEL_COMPACT = "ECODOS COMPACT";

    public DeviceModelParser() {}

    public DeviceModel parseModel(final String data) {

        // The raw response contains the device PIN, so only its size is logged
        Log.d(TAG, "parseData: " + (data == null ? 0 : data.length()) + " chars");
        // The Easy name is tested first, so text holding both names is parsed as Easy.
        if (data.contains(MODEL_EASY)) {
            return parseEasyData(data);
        } else if (data.contains(MODEL_COMPACT)) {
            return parseCompactData(data);
        }

        // Text naming neither model gives null, which callers must handle.
        return null;
    }

    private DeviceModel parseEasyData(final String data) {
        EasyDeviceModel model = new EasyDeviceModel();

        String[] lines = data.split("\n");
        // Index 0 is skipped; splitting on "\n" leaves any "\r" at line ends, which trim removes.
        model.firmwareInfo = lines[1].trim();
        if (lines[2].startsWith("RTC")) {
            // The date is the eight characters at indexes 4 to 11, after "RTC" and one separator,
            // and the time is everything from index 12, trimmed.
            model.deviceDate = lines[2].substring(4, 12);
            model.deviceTime =
                    lines[2].substring(12, lines[2].length()).trim();
        }
        if (lines[3].startsWith("COUNTS")) {
            // Index 7 skips "COUNTS" and one separator; the rest must hold at least five
            // slash-separated fields in L, R, T, C, N order, so "L0012/R3/T0/C1/N2" sets lCount to
            // "12".
            String dataLine = lines[3].substring(7, lines[3].length())
                    .trim();
            String[] counts = dataLine.split("/");
            model.lCount =
                    String.valueOf(Integer.parseInt(counts[0]
                            .replace("L", "")));
            model.rCount =
                    String.valueOf(Integer.parseInt(counts[1]
                            .replace("R", "")));
            model.tCount =
                    String.valueOf(Integer.parseInt(counts[2]
                            .replace("T", "")));
            model.cCount =
                    String.valueOf(Integer.parseInt(counts[3]
                            .replace("C", "")));
            model.nCount =
                    String.valueOf(Integer.parseInt(counts[4]
                            .replace("N", "")));
        }
        if (lines[4].startsWith("PARAM")) {
            // Index 6 skips "PARAM" and one separator; six fields are required and a seventh is
            // optional.
            String dataLine = lines[4].substring(6, lines[4].length())
                    .trim();
            String[] parameters = dataLine.split("/");
            model.leftDose =
                    String.valueOf(Integer.parseInt(parameters[0]
                            .replace("LDOS=", "")));
            model.rightDose =
                    String.valueOf(Integer.parseInt(parameters[1]
                            .replace("RDOS=", "")));
            model.wCount =
                    String.valueOf(Integer.parseInt(parameters[2]
                            .replace("W", "")));
            model.kCount =
                    String.valueOf(Integer.parseInt(parameters[3]
                            .replace("K", "")));
            model.mCount =
                    String.valueOf(Integer.parseInt(parameters[4]
                            .replace("M", "")));
            model.dCount =
                    String.valueOf(Integer.parseInt(parameters[5]
                            .replace("D", "")));
            if (parameters.length > 6) {
                // replace drops every "F" in the field, not just a prefix; the whole remainder is
                // kept as fCount, and its characters at indexes 12 to 14 are parsed as the product
                // code, so the remainder must be at least 15 characters long.
                String productCode = parameters[6].replace("F", "");
                model.fCount = productCode;
                model.productCode = Integer.parseInt(productCode.substring(12, 15));
            }
        }
        // On Easy output the name is at index 5; splitting on "\r" keeps only the text before a
        // carriage return.
        if (lines[5].startsWith("NAME=")) {
            String val = lines[5].substring(5, lines[5].length())
                    .trim();
            String[] values = val.split("\r");
            model.deviceName = values[0].trim();
        }
        // A seventh line is optional and, when present, must be a voltage such as "3,00V".
        if (lines.length > 6) {
            model.batteryLevel =
                    getBatteryPercent(lines[6]);
        }
        return model;
    }

    private int getBatteryPercent(String batteryStr) {
        // The "V" suffix is removed and a decimal comma turned into a dot so parseDouble accepts
        // it.
        batteryStr =
                batteryStr.replace("V", "")
                        .replace(",", ".");
        double battery = Double.parseDouble(batteryStr);
        // Percent is volts times 100 over 3.46, truncated: "3,00V" gives 86; nothing clamps the
        // result, so "3,60V" gives 104.
        return (int)((100 * battery) / 3.46);
    }

    private DeviceModel parseCompactData(final String data) {
        CompactDeviceModel model = new CompactDeviceModel();

        String[] lines = data.split("\n");
        model.firmwareInfo = lines[1].trim();
        if (lines[2].startsWith("RTC")) {
            model.deviceDate = lines[2].substring(4, 12);
            model.deviceTime =
                    lines[2].substring(12, lines[2].length()).trim();
        }
        if (lines[3].startsWith("COUNTS")) {
            String dataLine = lines[3].substring(7, lines[3].length())
                    .trim();
            // Compact counts hold three fields in D, C, T order.
            String[] counts = dataLine.split("/");
            model.dCount =
                    String.valueOf(Integer.parseInt(counts[0]
                            .replace("D", "")));
            model.cCount =
                    String.valueOf(Integer.parseInt(counts[1]
                            .replace("C", "")));
            model.tCount =
                    String.valueOf(Integer.parseInt(counts[2]
                            .replace("T", "")));
        }
        if (lines[4].startsWith("PARAM")) {
            String dataLine = lines[4].substring(6, lines[4].length())
                    .trim();
            // Nine slash-separated parameters are required, in PIN, Ec, T, D, W, N, R, Nul, Max
            // order.
            String[] parameters = dataLine.split("/");
            // The PIN is kept as sent, so "PIN=0123" is stored as "0123".
            model.pin = parameters[0].replace("PIN=", "");
            // Ec and R go through parseFloat, so "Ec=2" is stored as "2.0", while the integer
            // fields only lose leading zeros.
            model.ecSetPoint =
                    String.valueOf(Float.parseFloat(parameters[1]
                            .replace("Ec=", "")));
            model.ecProcessTimeout =
                    String.valueOf(Integer.parseInt(parameters[2]
                            .replace("T=", "")));
            model.ecDosingTime =
                    String.valueOf(Integer.parseInt(parameters[3]
                            .replace("D=", "")));
            model.waitTime =
                    String.valueOf(Integer.parseInt(parameters[4]
                            .replace("W=", "")));
            model.nearSet =
                    String.valueOf(Integer.parseInt(parameters[5]
                            .replace("N=", "")));
            model.rinseTime =
                    String.valueOf(Float.parseFloat(parameters[6]
                            .replace("R=", "")));
            model.nulParameter =
                    String.valueOf(Integer.parseInt(parameters[7]
                            .replace("Nul=", "")));
            model.maxParameter =
                    String.valueOf(Integer.parseInt(parameters[8]
                            .replace("Max=", "")));
        }
        // Compact output has its name at index 6; index 5 is not read, and the optional battery
        // line moves to index 7.
        if (lines[6].startsWith("NAME=")) {
            String val = lines[6].substring(5, lines[6].length())
                    .trim();
            String[] values = val.split("\r");
            model.deviceName = values[0].trim();
        }
        if (lines.length > 7) {
            model.batteryLevel =
                    getBatteryPercent(lines[7]);
        }
        return model;
    }

}
