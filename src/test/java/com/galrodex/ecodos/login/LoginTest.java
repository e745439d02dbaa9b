/*
 * Covers the login step in front of settings. A signed-in account's permission string is saved in
 * shared preferences, and settings open only when that permission covers the connected model. A
 * refused answer or a late one is still stored. Wrong or missing credentials keep the login screen
 * open.
 */
package com.galrodex.ecodos.login;

import com.galrodex.ecodos.AppTest;
import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.dashboard.DashboardActivity;
import com.galrodex.ecodos.prefs.SharedPreferencesWrapper;
import com.galrodex.ecodos.settings.SettingsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    /**
     * The app's own preferences wrapper, read to check the stored login state and permission.
     */
    private final SharedPreferencesWrapper prefs = EcodosApp.getInstance().getPreferencesWrapper();

    @Test
    public void permittedAccountOpensSettingsAndIsRemembered() {
        openDashboard(easy);
        phone.tap("Settings");
        assertScreen(LoginActivity.class);

        phone.back();
        logIn("easy@example.com");
        assertScreen(SettingsActivity.class);
        assertTrue(prefs.isLoggedIn());
        // 01000000 is the string DeviceTypeTest shows granting EASY, so later Settings taps skip
        // the login screen.
        assertEquals("01000000", prefs.getPermission());

        phone.back();
        phone.tap("Settings");
        assertScreen(SettingsActivity.class);
    }

    @Test
    public void accountWithoutTheModelIsRefusedAndTheScreenCloses() {
        openDashboard(easy);
        logIn("compact@example.com");

        // The compact account's 00100000 lacks the EASY bit, so the toast names the model and the
        // screen closes back to the dashboard. The login and permission are still saved, so the
        // next Settings tap is refused at once.
        assertEquals("You are not allowed to access settings on EASY Kitchen dispenser", phone.lastToast());
        assertScreen(DashboardActivity.class);
        assertTrue(prefs.isLoggedIn());
        assertEquals("00100000", prefs.getPermission());

        phone.tap("Settings");
        assertScreen(DashboardActivity.class);
        assertEquals("You are not allowed to access settings on EASY Kitchen dispenser", phone.lastToast());
    }

    @Test
    public void answerAfterTheScreenClosedIsStillRemembered() {
        openDashboard(easy);
        phone.tap("Settings");
        phone.type("Email", "easy@example.com");
        phone.type("Password", PASSWORD);
        // hold keeps the server's answer back until signIn.answer, so the screen closes while the
        // request is still pending.
        signIn.hold();
        phone.tap("Log in");
        phone.back();
        assertScreen(DashboardActivity.class);

        signIn.answer();
        // The answer that arrives after the screen closed is still saved, and no screen is opened
        // for it.
        phone.waitFor(prefs::isLoggedIn);
        assertEquals("01000000", prefs.getPermission());
        assertScreen(DashboardActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        openDashboard(compact);
        phone.tap("Settings");
        phone.type("Email", "compact@example.com");
        phone.type("Password", "guess");
        phone.tap("Log in");
        phone.waitFor(() -> "Wrong email or password".equals(phone.lastToast()));

        assertScreen(LoginActivity.class);
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        openDashboard(compact);
        phone.tap("Settings");
        phone.type("Email", "compact@example.com");
        // Only the email is typed, so the empty password is refused with a toast and the login
        // screen stays.
        phone.tap("Log in");

        assertEquals("Please specify email and password", phone.lastToast());
        assertScreen(LoginActivity.class);
    }
}
