/*
 * Checks the scan list: advertising dispensers are listed by name, Refresh scans again, and an
 * empty scan shows a title. Bluetooth and then location are asked for before scanning. A failed
 * entry command closes the connecting dialog, and leaving the list stops a running scan.
 */
package com.galrodex.ecodos.scan_device;

import android.Manifest;

import com.galrodex.ecodos.AppTest;
import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanDeviceTest extends AppTest {

    @Test
    public void scanListsTheAdvertisingDispensersAndRefreshScansAgain() {
        openList(easy);
        assertEquals(Arrays.asList("Please click on the device which you would like to connect", "EASY Kitchen", "Refresh"),
                phone.texts());

        // The second dispenser starts advertising only now, so it can appear only after the
        // Refresh scan; six seconds of clock time pass before the list is checked.
        compact.powerOn();
        phone.tap("Refresh");
        phone.pass(Duration.ofSeconds(6));
        assertTrue(phone.texts().containsAll(Arrays.asList("EASY Kitchen", "COMPACT Laundry")));
    }

    @Test
    public void noDispenserShowsNoDevicesFound() {
        openList();
        assertEquals("No devices found", text(R.id.title));
    }

    @Test
    public void scanAsksForBluetoothThenLocation() {
        // Terms are marked as shown, so launch goes past the terms screen to the list, which then
        // prompts to turn on Bluetooth.
        EcodosApp.getInstance().getPreferencesWrapper().setTermsDisplayed(true);
        easy.powerOn();
        phone.launch();
        assertEquals("An app wants to turn on Bluetooth", phone.prompt());

        phone.tap("Allow");
        assertTrue(phone.getBluetoothAdapter().isEnabled());
        assertEquals("Allow the app to access this device's location?", phone.prompt());

        // Denying location gives a toast. Refresh asks again, and allowing grants
        // ACCESS_FINE_LOCATION (0 is PERMISSION_GRANTED) before the scan lists the dispenser.
        phone.tap("Deny");
        assertEquals("Please, enable permissions to continue", phone.lastToast());
        phone.tap("Refresh");
        phone.tap("Allow");
        assertEquals(0, app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        phone.pass(Duration.ofSeconds(6));
        assertTrue(phone.screen(), phone.texts().contains("EASY Kitchen"));
    }

    @Test
    public void failedEnterCommandClosesTheConnectingDialog() {
        openList(easy);
        // With writes refused, connecting fails: the dialog closes, the title shows the error and
        // the list stays on screen.
        easy.refuseWrites(true);
        phone.tap("EASY Kitchen");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong, please try again", text(R.id.title));
        assertScreen(ScanDeviceActivity.class);
    }

    @Test
    public void leavingDuringTheScanStopsIt() {
        easy.powerOn();
        EcodosApp.getInstance().getPreferencesWrapper().setTermsDisplayed(true);
        // Bluetooth and location are granted up front, so launch starts scanning at once with one
        // LE scan callback registered.
        shadowOf(phone.getBluetoothAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        phone.launch();
        assertEquals(1, shadowOf(phone.getBluetoothAdapter()).getLeScanCallbacks().size());

        // Six seconds pass after leaving the list, and then no LE scan callback may remain
        // registered.
        phone.back();
        phone.pass(Duration.ofSeconds(6));
        assertTrue(shadowOf(phone.getBluetoothAdapter()).getLeScanCallbacks().isEmpty());
    }
}
