/*
 * The app's start on its host: Robolectric runs the app as Android would on a fresh install, with
 * one Easy and one Compact dispenser stand-in advertising and the sign-in stand-in on loopback.
 * The system property "steps" lists the steps a user takes, separated by ';': a label to tap,
 * "Label=text" to type into a field, "back", or "wait" for the scan to finish; the screen is
 * printed after each.
 */
package com.galrodex.ecodos.standin;

import com.galrodex.ecodos.prefs.PreferenceUtil;
import com.galrodex.ecodos.prefs.SharedPrefsKeys;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        new EasyDispenserStandIn("0C:1A:10:00:00:01", "EASY Kitchen",
                "12/12/26 07:58 L 20", "12/12/26 12:31 R 12", "16/12/26 18:05 L 20").powerOn();
        new CompactDispenserStandIn("0C:1A:20:00:00:02", "COMPACT Laundry",
                "10/12/26 06:00 D 5", "11/12/26 06:00 D 5", "14/12/26 06:00 D 4", "16/12/26 06:00 D 5").powerOn();
        SignInServerStandIn signIn = new SignInServerStandIn()
                .addAccount("service@example.com", "dispense", "10000000")
                .addAccount("easy@example.com", "dispense", "01000000")
                .addAccount("compact@example.com", "dispense", "00100000");
        new PreferenceUtil(RuntimeEnvironment.getApplication())
                .setStringPreference(SharedPrefsKeys.KEY_API_BASE_URL, signIn.start());

        Phone phone = new Phone();
        // The phone's Bluetooth is on; the app has been granted nothing yet.
        shadowOf(phone.getBluetoothAdapter()).setEnabled(true);
        try {
            phone.launch();
            System.out.print(phone.screen());
            String steps = System.getProperty("steps", "");
            for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
                System.out.println("\n> " + step);
                if (step.equals("back")) {
                    phone.back();
                } else if (step.equals("wait")) {
                    phone.pass(Duration.ofSeconds(6));
                } else if (step.contains("=")) {
                    phone.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
                } else {
                    phone.tap(step);
                }
                phone.settleQuietly(1500);
                System.out.print(phone.screen());
            }
        } finally {
            signIn.stop();
        }
    }
}
