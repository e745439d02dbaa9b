/*
 * Checks first launch: the terms screen shows until Accept, which stores that the terms were shown
 * and opens the scan list. A later launch goes straight to the list.
 */
package com.galrodex.ecodos.terms;

import com.galrodex.ecodos.AppTest;
import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.scan_device.ScanDeviceActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TermsActivityTest extends AppTest {

    @Test
    public void freshInstallShowsTermsOnceAndAcceptingOpensTheList() {
        phone.launch();
        assertScreen(TermsActivity.class);
        assertFalse(EcodosApp.getInstance().getPreferencesWrapper().isTermsDisplayed());

        phone.tap("Accept");
        assertScreen(ScanDeviceActivity.class);
        assertTrue(EcodosApp.getInstance().getPreferencesWrapper().isTermsDisplayed());

        // After leaving the app, launching again skips the terms.
        phone.back();
        phone.launch();
        assertScreen(ScanDeviceActivity.class);
    }
}
