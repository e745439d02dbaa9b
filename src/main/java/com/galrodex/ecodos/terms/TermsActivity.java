/*
 * Shows the terms. The accept button stores the terms flag, starts the dispenser scan screen and
 * closes this one.
 */
package com.galrodex.ecodos.terms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.R;
import com.galrodex.ecodos.scan_device.ScanDeviceActivity;

/**
 * Shown on the first launch. Accepting records it and opens the dispenser list.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        findViewById(R.id.accept).setOnClickListener(v -> {
            EcodosApp.getInstance().getPreferencesWrapper().setTermsDisplayed(true);
            startActivity(new Intent(this, ScanDeviceActivity.class));
            // This screen is removed, so going back from the scan screen does not return to the
            // terms.
            finish();
        });
    }
}
