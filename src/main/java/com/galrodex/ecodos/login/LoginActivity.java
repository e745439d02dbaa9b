/*
 * Shows the login screen. It loads the settings layout, titles the action bar and, on first
 * creation, adds a LoginFragment built from the DeviceModel that the starting intent carries under
 * EXTRA_DEVICE_MODEL.
 */
package com.galrodex.ecodos.login;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.devices.DeviceModel;

/**
 * Hosts LoginFragment for the device model whose settings were asked for.
 */
public class LoginActivity extends AppCompatActivity {

    public static final String EXTRA_DEVICE_MODEL = "DEVICE_MODEL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Log in");
        }

        // After recreation the fragment manager restores the fragment under its tag, so one is
        // added only when none exists, and only then is the intent's model read.
        if (getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG) == null) {
            DeviceModel deviceModel = getIntent().getParcelableExtra(EXTRA_DEVICE_MODEL);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LoginFragment.newInstance(deviceModel), LoginFragment.TAG)
                    .commit();
        }
    }
}
