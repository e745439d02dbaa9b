/*
 * Base for the app tests, run under Robolectric. Before each test it builds an Easy and a Compact
 * dispenser with their records and a sign-in server with three accounts, points the app's API base
 * URL at that server, and creates a Phone to drive the screens. Helpers take the app from launch
 * to the list, a dashboard and past login, and read views, the top screen and the last email
 * chooser. The server is stopped after each test.
 */
package com.galrodex.ecodos;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galrodex.ecodos.prefs.PreferenceUtil;
import com.galrodex.ecodos.prefs.SharedPrefsKeys;
import com.galrodex.ecodos.standin.CompactDispenserStandIn;
import com.galrodex.ecodos.standin.DispenserStandIn;
import com.galrodex.ecodos.standin.EasyDispenserStandIn;
import com.galrodex.ecodos.standin.Phone;
import com.galrodex.ecodos.standin.SignInServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app on its phone, with an Easy and a Compact dispenser and the sign-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PASSWORD = "dispense";

    protected final Application app = RuntimeEnvironment.getApplication();
    protected Phone phone;
    protected EasyDispenserStandIn easy;
    protected CompactDispenserStandIn compact;
    protected SignInServerStandIn signIn;

    @Before
    public void setUpStandIns() throws Exception {
        easy = new EasyDispenserStandIn("0C:1A:10:00:00:01", "EASY Kitchen",
                "12/12/26 07:58 L 20", "16/12/26 18:05 L 20");
        compact = new CompactDispenserStandIn("0C:1A:20:00:00:02", "COMPACT Laundry",
                "10/12/26 06:00 D 5", "11/12/26 06:00 D 5", "14/12/26 06:00 D 4", "16/12/26 06:00 D 5");
        // All three accounts share PASSWORD, and their permission strings differ only in which
        // single bit is set.
        signIn = new SignInServerStandIn()
                .addAccount("service@example.com", PASSWORD, "10000000")
                .addAccount("easy@example.com", PASSWORD, "01000000")
                .addAccount("compact@example.com", PASSWORD, "00100000");
        // start returns the server's address, stored as KEY_API_BASE_URL, which ApiService.login
        // reads in place of the built-in URL on each call.
        new PreferenceUtil(app).setStringPreference(SharedPrefsKeys.KEY_API_BASE_URL, signIn.start());
        phone = new Phone();
    }

    @After
    public void stopSignIn() {
        signIn.stop();
    }

    /** Terms accepted, Bluetooth on, location allowed: the list after a scan with these powered on. */
    protected void openList(DispenserStandIn... dispensers) {
        // Only the dispensers passed in are powered on.
        for (DispenserStandIn dispenser : dispensers) {
            dispenser.powerOn();
        }
        // The terms flag, Bluetooth and location permission are set before launch, so the launched
        // app reads them.
        EcodosApp.getInstance().getPreferencesWrapper().setTermsDisplayed(true);
        shadowOf(phone.getBluetoothAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        phone.launch();
        // Six seconds pass after launch before the test goes on to use the list.
        phone.pass(Duration.ofSeconds(6));
    }

    protected void openDashboard(DispenserStandIn dispenser) {
        // Both dispensers are powered on for every dashboard, and then the one asked for is tapped
        // by name.
        openList(easy, compact);
        phone.tap(dispenser.getName());
    }

    /** From the dashboard's gear, through the login screen. */
    protected void logIn(String email) {
        phone.tap("Settings");
        phone.type("Email", email);
        phone.type("Password", PASSWORD);
        // The toast count is taken before the tap, so waitFor ends either when LoginActivity
        // leaves the top or when a new toast appears, which covers both an accepted and a refused
        // login.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        phone.tap("Log in");
        phone.waitFor(() -> !phone.top().getClass().getSimpleName().equals("LoginActivity")
                || org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
    }

    protected String text(int id) {
        // A view of another type than TextView makes the cast fail. A missing view fails the
        // assertion, which names the current screen.
        TextView view = phone.top().findViewById(id);
        assertNotNull("no view " + id + " on " + phone.screen(), view);
        return view.getText().toString();
    }

    protected void assertScreen(Class<?> activity) {
        // phone.screen() serves as the failure message.
        assertEquals(phone.screen(), activity, phone.top().getClass());
    }

    /** The message the email chooser last offered to send: subject, an empty line, then the body. */
    protected String sentEmail() {
        // Checks that a chooser wraps an ACTION_SEND intent. For example, subject "S" and body "B"
        // give "S\n\nB", and a missing extra appears as "null".
        Intent chooser = phone.lastOtherIntent();
        assertNotNull("no chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_SUBJECT) + "\n\n" + send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
