/*
 * Opens a dispenser's log through settings after logging in, then checks the shown records and the
 * emailed copy headed with the dispenser name. It also checks that Erase empties both the test
 * dispenser's record list and the shown text.
 */
package com.galrodex.ecodos.logs;

import com.galrodex.ecodos.AppTest;
import com.galrodex.ecodos.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogActivityTest extends AppTest {

    @Test
    public void easyRecordsShowEmailAndErase() {
        openDashboard(easy);
        logIn("easy@example.com");
        phone.tap("Read log");

        assertScreen(LogActivity.class);
        assertEquals("12/12/26 07:58 L 20\r\n16/12/26 18:05 L 20\r\n", text(R.id.log_text));

        phone.tap("Send via email");
        assertEquals("Report from EASY Kitchen\n\n12/12/26 07:58 L 20\r\n16/12/26 18:05 L 20\r\n", sentEmail());
        phone.leaveAndReturn();

        phone.tap("Erase");
        assertTrue(easy.records.isEmpty());
        assertEquals("", text(R.id.log_text));
        phone.back();
        phone.tap("Read log");
        assertEquals("", text(R.id.log_text));
    }

    @Test
    public void compactRecordsSkipSearchingAndReadAllGivesEveryRecord() {
        openDashboard(compact);
        logIn("service@example.com");
        phone.tap("Read log");

        // Read log lists three COMPACT records while Read all also gives the earlier 10/12/26
        // record, so the first read leaves out at least that one.
        assertEquals("11/12/26 06:00 D 5\r\n14/12/26 06:00 D 4\r\n16/12/26 06:00 D 5\r\n", text(R.id.log_text));

        phone.tap("Read all");
        assertEquals("10/12/26 06:00 D 5\r\n11/12/26 06:00 D 5\r\n14/12/26 06:00 D 4\r\n16/12/26 06:00 D 5\r\n",
                text(R.id.log_text));
        phone.tap("Send via email");
        assertTrue(sentEmail().startsWith("Report from COMPACT Laundry\n\n10/12/26 06:00 D 5\r\n"));
        phone.leaveAndReturn();

        // After Erase, Read all shows nothing and the test dispenser holds no records.
        phone.tap("Erase");
        phone.tap("Read all");
        assertEquals("", text(R.id.log_text));
        assertTrue(compact.records.isEmpty());
    }
}
