/*
 * Tests DeviceModelParser on sample info replies of both dispenser models. It checks the field
 * values of each, the defaults when optional lines are missing, no model for text without a marker
 * line, an exception on a truncated reply, and a Parcel round trip. The samples use \n endings,
 * and some tests switch them to \r\n, so both endings are covered.
 */
package com.galrodex.ecodos.ble.devices;

import android.os.Parcel;

import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DeviceModelParserTest {

    private static final String EASY = "ECODOS EASY V2\n"
            + "FW 2.14\n"
            + "RTC 05/01/27 09:05\n"
            + "COUNTS L007/R010/T017/C002/N001\n"
            + "PARAM LDOS=23/RDOS=8/W12/K1/M0/D3/F000255010011010\n"
            + "NAME=Hall\n"
            + "3,46V\n";

    private static final String COMPACT = "ECODOS COMPACT\n"
            + "FW 1.07\n"
            + "RTC 17/12/26 08:30\n"
            + "COUNTS D025/C007/T132\n"
            + "PARAM PIN=0123/Ec=1.50/T=60/D=5/W=10/N=50/R=2.5/Nul=0/Max=255\n"
            + "EC 1.42mS\n"
            + "NAME=Laundry\n";

    private final DeviceModelParser parser = new DeviceModelParser();

    @Test
    public void parsesEasyInfo() {
        EasyDeviceModel model = (EasyDeviceModel) parser.parseModel(EASY.replace("\n", "\r\n"));

        assertEquals(DeviceType.EASY, model.getDeviceType());
        assertEquals("FW 2.14", model.firmwareInfo);
        assertEquals("05/01/27", model.deviceDate);
        assertEquals("09:05", model.deviceTime);
        // Zero-padded counts such as L007 come out as plain numbers, here 7.
        assertEquals("7/10/17/2/1", model.lCount + "/" + model.rCount + "/" + model.tCount + "/" + model.cCount + "/" + model.nCount);
        assertEquals("23/8/12/1/0/3", model.leftDose + "/" + model.rightDose + "/" + model.wCount + "/" + model.kCount + "/" + model.mCount + "/" + model.dCount);
        // F000255010011010 is five three-digit groups, 000, 255, 010, 011 and 010, the same layout
        // EasyBleManager.setProduct writes, and the expected product code 10 is the last group.
        assertEquals(10, model.productCode);
        assertEquals("Hall", model.deviceName);
        // The battery line uses a comma as the decimal mark; 3,46V is expected to give 100, and
        // 3,11V at the Compact check gives 89.
        assertEquals(100, model.batteryLevel);
    }

    @Test
    public void easyInfoWithoutProductAndBatteryKeepsTheirDefaults() {
        // With the F group and the battery line removed, fCount stays null, productCode 0 and
        // batteryLevel -1, while later lines such as the name are still read.
        EasyDeviceModel model = (EasyDeviceModel) parser.parseModel(
                EASY.replace("/F000255010011010", "").replace("3,46V\n", ""));

        assertNull(model.fCount);
        assertEquals(0, model.productCode);
        assertEquals(-1, model.batteryLevel);
        assertEquals("Hall", model.deviceName);
    }

    @Test
    public void parsesCompactInfoWithAndWithoutBattery() {
        CompactDeviceModel model = (CompactDeviceModel) parser.parseModel(COMPACT.replace("\n", "\r\n"));

        assertEquals(DeviceType.COMPACT, model.getDeviceType());
        assertEquals("25/7/132", model.dCount + "/" + model.cCount + "/" + model.tCount);
        assertEquals("0123", model.pin);
        // Ec=1.50 is expected as "1.5", so the trailing zero is dropped.
        assertEquals("1.5", model.ecSetPoint);
        assertEquals("60/5/10/50/2.5/0/255", model.ecProcessTimeout + "/" + model.ecDosingTime + "/" + model.waitTime
                + "/" + model.nearSet + "/" + model.rinseTime + "/" + model.nulParameter + "/" + model.maxParameter);
        assertEquals("Laundry", model.deviceName);
        assertEquals(-1, model.batteryLevel);

        // The same Compact text with "3,11V" appended, without a line end, yields 89 instead of
        // -1.
        assertEquals(89, ((CompactDeviceModel) parser.parseModel(COMPACT + "3,11V")).batteryLevel);
    }

    @Test
    public void textWithoutAModelMarkerGivesNoModel() {
        // The OK line that ends a log reply carries no model marker, so no model is returned.
        assertNull(parser.parseModel("OK\r\n"));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void truncatedInfoThrows() {
        // Only three lines are given, so the parser indexes past the end of its lines and the
        // expected ArrayIndexOutOfBoundsException is thrown.
        parser.parseModel("ECODOS COMPACT\nFW 1.07\nRTC 17/12/26 08:30\n");
    }

    @Test
    public void bothModelsSurviveTheParcelAScreenChangeCarries() {
        // The Compact sample includes a voltage, so a non-default battery level has to survive the
        // parcel.
        for (String info : new String[]{EASY, COMPACT + "3,11V"}) {
            DeviceModel model = parser.parseModel(info);
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(model, 0);
            parcel.setDataPosition(0);
            DeviceModel copy = parcel.readParcelable(DeviceModel.class.getClassLoader());
            parcel.recycle();

            assertNotSame(model, copy);
            assertEquals(model.getClass(), copy.getClass());
            // The copy is compared through toString, so every field that toString renders must be
            // written to and read from the parcel.
            assertEquals(model.toString(), copy.toString());
        }
    }
}
