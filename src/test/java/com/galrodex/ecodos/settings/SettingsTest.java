/*
 * Drives each settings field of the EASY and COMPACT screens through its dialog. It checks both
 * the screen and the test dispenser's stored state and info reply, then reconnects through a new
 * scan to see that the changes hold. The last test builds each screen with only a model extra and
 * expects it to be finishing. rename, setDateAndTime and reconnect are steps shared by both
 * dispenser tests.
 */
package com.galrodex.ecodos.settings;

import android.app.TimePickerDialog;

import android.content.Intent;

import com.galrodex.ecodos.AppTest;
import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;
import com.galrodex.ecodos.dashboard.DashboardActivity;
import com.galrodex.ecodos.logs.LogActivity;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTest {

    @Test
    public void easySettingsReachTheDispenser() {
        openDashboard(easy);
        logIn("service@example.com");
        assertScreen(SettingsActivity.class);

        rename("EASY Kitchen", "EASY Hall Cupboard");
        // The left dose shows 8.7 ml, which is 20 units. Picking 10.0 stores 23 units, as checked
        // on the dispenser below.
        phone.tap("8.7 ml");
        phone.pick("10.0");
        phone.tap("OK");
        assertEquals("10.0 ml", text(R.id.left_dose));
        phone.tap("Kitchen Cleaner");
        phone.pick("Degreaser");
        phone.tap("OK");
        // The same 23 time units at the Degreaser's 0.3125 ml each.
        assertEquals("7.2 ml", text(R.id.left_dose));
        setDateAndTime();
        phone.tap("5 sec");
        phone.picker().setValue(12);
        phone.tap("OK");
        phone.tap("Child lock");

        // Names are cut to 16 characters, so EASY Hall Cupboard is stored and shown as EASY Hall
        // Cupboa.
        assertEquals("EASY Hall Cupboa", text(R.id.device_name));
        assertEquals("Degreaser", text(R.id.product_name));
        assertEquals("12 sec", text(R.id.wait_time));
        assertEquals("EASY Hall Cupboa", easy.name);
        assertEquals(23, easy.leftDose);
        // Index 4 of the product bytes holds the chosen product's code, 10 for Degreaser.
        assertEquals(10, easy.product[4]);
        assertEquals(12, easy.waitTime);
        assertTrue(easy.childLock);
        // The info reply carries the new left dose as LDOS=23 and the wait time as W12.
        assertTrue(easy.infoReply(), easy.infoReply().contains("PARAM LDOS=23/RDOS=12/W12/K1/M1/D0/F100150012015010"));

        reconnect("EASY Hall Cupboa");
        assertEquals("EASY Hall Cupboa", text(R.id.connected_device));
        assertEquals("Degreaser", text(R.id.product_name));
    }

    @Test
    public void compactSettingsReachTheDispenser() {
        openDashboard(compact);
        logIn("compact@example.com");
        assertScreen(SettingsActivity.class);

        rename("COMPACT Laundry", "COMPACT Wash Room 2");
        setDateAndTime();
        phone.tap("10 sec");
        phone.picker().setValue(30);
        phone.tap("OK");
        phone.tap("1.5 mS");
        phone.pick("2.0");
        phone.tap("OK");
        phone.tap("50 %");
        phone.pick("70");
        phone.tap("OK");
        phone.tap("2.5 sec");
        phone.pick("3.0");
        phone.tap("OK");
        // Reset counters asks for confirmation. After Reset, the info reply's counts read
        // D000/C000/T000, and the reconnected dashboard shows D as 0.
        phone.tap("Reset counters");
        phone.tap("Reset");

        assertEquals("30 sec", text(R.id.wait_time));
        assertEquals("2.0 mS", text(R.id.ec_setpoint));
        assertEquals("70 %", text(R.id.near_set));
        assertEquals("3.0 sec", text(R.id.rinse_time));
        assertEquals("COMPACT Wash Roo", compact.name);
        assertTrue(compact.infoReply(), compact.infoReply().contains("COUNTS D000/C000/T000"));
        // The reply carries the new setpoint 2.0, wait 30, near set 70 and rinse 3.0, while the
        // timeout 60 and dosing time 5 keep the values shown in the dashboard email.
        assertTrue(compact.infoReply(), compact.infoReply().contains("/Ec=2.0/T=60/D=5/W=30/N=70/R=3.0/"));

        reconnect("COMPACT Wash Roo");
        assertEquals("COMPACT Wash Roo", text(R.id.connected_device));
        assertEquals("0", text(R.id.d_count));
    }

    /** As after the app was restarted on a screen of an earlier run: no dispenser is chosen. */
    @Test
    public void screensWithoutAChosenDispenserClose() {
        // Each row pairs a screen with the model passed as its DEVICE_MODEL extra. The extra alone
        // must not keep the screen open, so each activity must already be finishing after setup.
        Object[][] screens = {
                {DashboardActivity.class, new EasyDeviceModel()},
                {SettingsActivity.class, new EasyDeviceModel()},
                {SettingsActivity.class, new CompactDeviceModel()},
                {LogActivity.class, new CompactDeviceModel()}};
        for (Object[] screen : screens) {
            Intent intent = new Intent(app, (Class<?>) screen[0]).putExtra("DEVICE_MODEL", (DeviceModel) screen[1]);
            assertTrue(screen[0] + " stays open",
                    Robolectric.buildActivity((Class<? extends android.app.Activity>) screen[0], intent).setup().get().isFinishing());
        }
    }

    /**
     * Taps the shown name, types the new one into the field found by the old name, and confirms.
     */
    private void rename(String name, String newName) {
        phone.tap(name);
        phone.type(name, newName);
        phone.tap("OK");
    }

    private void setDateAndTime() {
        // The pickers open from the shown 17/12/26 and 08:30. The date picker's month is
        // zero-based, so 2027, 0, 5 shows as 05/01/27.
        phone.tap("17/12/26");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(2027, 0, 5);
        phone.tap("OK");
        phone.tap("08:30");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 5);
        phone.tap("OK");

        assertEquals("05/01/27", text(R.id.date));
        assertEquals("09:05", text(R.id.time));
        // Shared by both dispenser tests, so either the EASY or the COMPACT test dispenser must
        // hold the new date and time.
        assertTrue(easy.date.equals("05/01/27") || compact.date.equals("05/01/27"));
        assertTrue(easy.time.equals("09:05") || compact.time.equals("09:05"));
    }

    /** Back to the list, which disconnects, then a new scan and a tap on the renamed dispenser. */
    private void reconnect(String name) {
        // Two backs are needed: settings to dashboard, then dashboard to the list. Six seconds
        // then let the new scan list the dispenser under its truncated name.
        phone.back();
        phone.back();
        phone.tap("Refresh");
        phone.pass(Duration.ofSeconds(6));
        phone.tap(name);
        assertScreen(DashboardActivity.class);
    }
}
