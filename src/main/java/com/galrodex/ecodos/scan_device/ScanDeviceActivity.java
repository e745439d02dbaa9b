/*
 * Entry screen for the device list: on each creation it checks the stored terms flag and either
 * opens TermsActivity and finishes, or adds the scan fragment.
 */
package com.galrodex.ecodos.scan_device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.R;
import com.galrodex.ecodos.terms.TermsActivity;

public class ScanDeviceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Dispensers");
        }

        if (!EcodosApp.getInstance().getPreferencesWrapper().isTermsDisplayed()) {
            startActivity(new Intent(this, TermsActivity.class));
            // Finishing removes this screen, so going back from the terms screen does not return
            // to an empty container.
            finish();
        } else {
            showScanDeviceFragment();
        }
    }

    private void showScanDeviceFragment() {
        // Looks up by tag so that after recreation, such as rotation, the restored fragment is
        // kept and a second one is not added.
        ScanDeviceFragment scanDeviceFragment = (ScanDeviceFragment) getSupportFragmentManager()
                .findFragmentByTag(ScanDeviceFragment.TAG);
        if (scanDeviceFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, new ScanDeviceFragment(), ScanDeviceFragment.TAG);
            transaction.commit();
        }
    }

}
