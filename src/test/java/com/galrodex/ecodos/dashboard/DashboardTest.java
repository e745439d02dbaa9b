/*
 * Drives the dashboard end to end through the AppTest harness, where a phone opens the dashboard
 * for the easy or compact test dispenser. The tests check the shown counters, the progress ring,
 * and the emailed report. They also check the retry state after a failed read or a dropped link,
 * disconnection on back, and that rotation leaves each screen holding one fragment. The fragments
 * helper counts what the top activity's fragment manager holds.
 */
package com.galrodex.ecodos.dashboard;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galrodex.ecodos.AppTest;
import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.R;
import com.galrodex.ecodos.logs.LogActivity;
import com.galrodex.ecodos.scan_device.ScanDeviceActivity;
import com.galrodex.ecodos.settings.SettingsActivity;

import org.junit.Test;

import at.grabner.circleprogress.CircleProgressView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTest {

    @Test
    public void easyDashboardShowsTheDispenserAndEmailsItsReport() {
        openDashboard(easy);

        assertScreen(DashboardActivity.class);
        assertEquals("EASY Kitchen", text(R.id.connected_device));
        assertEquals("Kitchen Cleaner", text(R.id.product_name));
        assertEquals("30", text(R.id.l_count));
        assertEquals("10", text(R.id.r_count));
        assertEquals("40", text(R.id.t_count));
        assertEquals("12", text(R.id.c_count));
        assertEquals("89 %", text(R.id.battery_percentage));
        // Here the ring's text and maximum equal the T count, 40, and its value equals the R
        // count, 10.
        CircleProgressView ring = phone.top().findViewById(R.id.circleView);
        assertEquals("40", ring.getText());
        assertEquals(40f, ring.getMaxValue(), 0f);
        assertEquals(10f, ring.getValue(), 0f);

        phone.tap("Email report");
        String email = sentEmail();
        assertTrue(email, email.startsWith("Report from EASY Kitchen\n\n"));
        assertTrue(email, email.contains("Product: Kitchen Cleaner (code: 9)\n"));
        // 20 and 12 time units at the Kitchen Cleaner's 0.4348 ml each.
        assertTrue(email, email.contains("Left Dose: 8.7 ml"));
        assertTrue(email, email.contains("Right Dose: 5.2 ml"));
        assertTrue(email, email.contains("Child lock: Disabled\n"));
        assertTrue(email, email.contains("Battery level : 89 %\n"));
    }

    @Test
    public void compactDashboardShowsTheDispenserAndEmailsItsReport() {
        // With no battery report, the battery block is hidden and the email carries no battery
        // line, as checked below.
        compact.batteryReported = false;
        openDashboard(compact);

        assertScreen(DashboardActivity.class);
        assertEquals("COMPACT Laundry", text(R.id.connected_device));
        assertEquals("25", text(R.id.d_count));
        assertEquals("7", text(R.id.c_count));
        // The ring text matches the T count of 132 that the emailed report lists below.
        assertEquals("132", ((CircleProgressView) phone.top().findViewById(R.id.circleView)).getText());
        assertEquals(View.GONE, phone.top().findViewById(R.id.battery_container).getVisibility());

        phone.tap("Email report");
        String email = sentEmail();
        assertTrue(email, email.startsWith("Report from COMPACT Laundry\n\n"));
        assertTrue(email, email.contains("D count: 25\nC count: 7\nT count: 132\n"));
        assertTrue(email, email.contains("EC setpoint: 1.5\nEC process timeout: 60\nEC dosing time: 5\n"));
        assertTrue(email, email.contains("Near set: 50\nRinse time: 2.5\n"));
        assertFalse(email, email.contains("Battery"));
    }

    @Test
    public void failedReadShowsRetryAndRetryReloads() {
        openDashboard(easy);
        // Writes now fail, so the read made on returning to the screen fails. The changed L count
        // can only show if the later retry really reads the dispenser again.
        easy.refuseWrites(true);
        easy.lCount = 31;
        phone.leaveAndReturn();

        assertEquals("Could not read the dispenser, please try again", phone.lastToast());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.retry).getVisibility());
        assertEquals(View.GONE, phone.top().findViewById(R.id.content_container).getVisibility());

        // Once writes succeed again, Retry hides the retry button and shows 31, the count that
        // changed while reads were failing.
        easy.refuseWrites(false);
        phone.tap("Retry");
        assertEquals(View.GONE, phone.top().findViewById(R.id.retry).getVisibility());
        assertEquals("31", text(R.id.l_count));
    }

    @Test
    public void backDisconnectsAndTheNextTapConnectsAgain() {
        openDashboard(compact);
        assertTrue(compact.isLinked());

        // Going back to the list must unlink the dispenser and leave the app's BLE manager
        // disconnected. Tapping a listed dispenser then connects again.
        phone.back();
        assertScreen(ScanDeviceActivity.class);
        assertFalse(compact.isLinked());
        assertFalse(EcodosApp.getInstance().getBleDeviceManager().isConnected());

        phone.tap("EASY Kitchen");
        assertEquals("EASY Kitchen", text(R.id.connected_device));
    }

    @Test
    public void droppedLinkShowsRetryAndRetryConnectsAgain() {
        openDashboard(easy);
        // A dropped link gives the same toast and retry button as a failed read, with the progress
        // bar hidden. Retry then relinks and reloads.
        easy.dropLink();
        phone.settle();

        assertEquals("Could not read the dispenser, please try again", phone.lastToast());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.retry).getVisibility());
        assertEquals(View.GONE, phone.top().findViewById(R.id.progressBar).getVisibility());

        phone.tap("Retry");
        assertTrue(easy.isLinked());
        assertEquals("EASY Kitchen", text(R.id.connected_device));
    }

    @Test
    public void eachScreenKeepsOneFragmentWhenThePhoneTurns() {
        openDashboard(easy);
        // Rotation recreates the activity; the count of exactly one catches a fragment being added
        // again on recreation.
        phone.rotate();
        assertEquals(1, fragments());
        assertEquals("EASY Kitchen", text(R.id.connected_device));

        // Logging in leads to settings, and Read log from there opens the log screen, so each of
        // the three screens is rotated in turn.
        logIn("easy@example.com");
        phone.rotate();
        assertScreen(SettingsActivity.class);
        assertEquals(1, fragments());

        phone.tap("Read log");
        phone.rotate();
        assertScreen(LogActivity.class);
        assertEquals(1, fragments());
        assertEquals("12/12/26 07:58 L 20\r\n16/12/26 18:05 L 20\r\n", text(R.id.log_text));
    }

    /**
     * Counts the fragments held by the top activity's support fragment manager. The top screen
     * must be an AppCompatActivity, or the cast fails.
     */
    private int fragments() {
        return ((AppCompatActivity) phone.top()).getSupportFragmentManager().getFragments().size();
    }
}
