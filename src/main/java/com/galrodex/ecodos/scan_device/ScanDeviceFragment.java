/*
 * Lists nearby Bluetooth devices and connects to a tapped one. onCreate gets the system adapter
 * and builds a ScanDevicePresenter around it and the shared BleDeviceManager. onViewCreated calls
 * onUiReady and attempts a scan, and onDestroyView pairs it with onUiUnready. Every scan start,
 * automatic, from the button or from a result callback, first passes hasPermissions, which may
 * open a Bluetooth-enable or location prompt and return false; the matching result callback checks
 * again and starts the scan. The presenter drives the view methods, several of which post to the
 * UI thread.
 */
package com.galrodex.ecodos.scan_device;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.dashboard.DashboardActivity;

import java.util.List;

/**
 * Scan devices Fragment shows list of bluetooth devices and allows to connect to one
 */
public class ScanDeviceFragment extends Fragment implements ScanDeviceContract.View, ScanDeviceAdapter.DeviceClickListener {

    public static final String TAG = "ScanDeviceFragment";

    /**
     * Request code matched in onActivityResult when the Bluetooth enable prompt returns.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Request code matched in onRequestPermissionsResult after the location prompt.
     */
    private static final int REQUEST_FINE_LOCATION = 2;

    private BluetoothManager bluetoothManager;
    /**
     * Null on hardware without Bluetooth; onActivityResult fetches it again and hands it to the
     * presenter.
     */
    private BluetoothAdapter bluetoothAdapter;

    private RecyclerView recyclerView;
    private TextView title;
    private Button startScan;
    private ProgressBar progressBar;

    private ScanDeviceContract.Presenter presenter;
    private ScanDeviceAdapter scanDeviceAdapter;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        BleDeviceManager bleDeviceManager = EcodosApp.getInstance().getBleDeviceManager();

        presenter = new ScanDevicePresenter(this, bluetoothAdapter, bleDeviceManager);
        // Created once per fragment, not per view, so it keeps its list across view recreation.
        scanDeviceAdapter = new ScanDeviceAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scan_device, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        // Adapter changes never resize the RecyclerView, which lets it skip a full layout on
        // updates.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(scanDeviceAdapter);

        startScan = v.findViewById(R.id.refresh);
        // If a prompt was opened instead, the scan starts later from that prompt's result
        // callback.
        startScan.setOnClickListener(view -> {
                if (hasPermissions()) {
                    presenter.onScanClick();
                }
        });

        progressBar = v.findViewById(R.id.progressBar);

        title = v.findViewById(R.id.title);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is told the UI is ready before the first automatic scan attempt.
        presenter.onUiReady();

        if (hasPermissions()) {
            presenter.onScanClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Only a missing adapter is fetched again; an existing one is kept, and the
                    // presenter already has it.
                    if (bluetoothAdapter == null) {
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        presenter.setBleAdapter(bluetoothAdapter);
                    }
                    // May now open the location prompt, chaining a second request before any scan.
                    if (hasPermissions()) {
                        presenter.onScanClick();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_FINE_LOCATION:
                // An empty result means the request was interrupted and is treated as a denial;
                // index 0 is the one permission asked for.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Checks again so that Bluetooth switched off in the meantime reopens the
                    // enable prompt.
                    if (hasPermissions()) {
                        presenter.onScanClick();
                    }
                }
                else {
                    Toast.makeText(getContext(), "Please, enable permissions to continue", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    /**
     * ScanDeviceContract.View implementation
     */

    @Override
    public boolean isActive() {
        // True only between onResume and onPause.
        return isResumed();
    }

    @Override
    public void showData(List<BluetoothDevice> data) {
        // Unlike the methods that post to the UI thread, this one and showProgress touch views
        // directly, so callers must be on the main thread; data must not be null.
        scanDeviceAdapter.setDevices(data);
        recyclerView.setVisibility(View.VISIBLE);
        startScan.setEnabled(true);

        if (data.isEmpty()) {
            title.setText("No devices found");
        } else {
            title.setText("Please click on the device which you would like to connect");
        }
    }

    @Override
    public void showProgress() {
        // Clears the previous results and disables the button until showData, hideProgress or
        // showError enables it again.
        scanDeviceAdapter.clearData();
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        startScan.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        // Posted to the UI thread so the presenter may call it from any thread.
        getActivity().runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            startScan.setEnabled(true);
        });
    }

    @Override
    public void showError() {
        getActivity().runOnUiThread(() -> {
            title.setVisibility(View.VISIBLE);
            title.setText("Something went wrong, please try again");
            startScan.setEnabled(true);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with onUiReady in onViewCreated.
        presenter.onUiUnready();
    }


    /**
     * DeviceClickListener implementation
     */

    @Override
    public void onDeviceClick(BluetoothDevice bluetoothDevice) {
        presenter.onDeviceClick(bluetoothDevice);
    }

    @Override
    public void showDashboard(DeviceModel deviceModel) {
        Intent intent = new Intent(getContext(), DashboardActivity.class);
        intent.putExtra(DashboardActivity.EXTRA_DEVICE_MODEL, deviceModel);
        startActivity(intent);
    }

    @Override
    public void showDeviceConnectProgress() {
        getActivity().runOnUiThread(() -> {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Connecting");
            progressDialog.show();
            // Not cancelable, so only hideDeviceConnectProgress closes it.
            progressDialog.setCancelable(false);
            startScan.setEnabled(false);
        });
    }

    @Override
    public void hideDeviceConnectProgress() {
        getActivity().runOnUiThread(() -> {
            // These checks make repeated hide calls, or a hide with no dialog shown, do nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            startScan.setEnabled(true);
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Ensures Bluetooth is available on the device and it is enabled. If not,
     * displays a dialog requesting user permission to enable Bluetooth.
     *
     * @return true if permissions granted and Bluetooth enabled
     */
    private boolean hasPermissions() {
        // Checks Bluetooth before location and opens at most one prompt per call. With Bluetooth
        // off and no location permission, the enable prompt opens and false is returned. After
        // RESULT_OK, the next check opens the location prompt. After the grant, the third check
        // returns true and the scan starts.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            requestBluetoothEnable();
            return false;
        } else if (!hasLocationPermissions()) {
            requestLocationPermission();
            return false;
        }
        return true;
    }


    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The answer arrives in onActivityResult under REQUEST_ENABLE_BT.
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        Log.d(TAG, "Requested user enables Bluetooth. Try starting the scan again ");
        // Try again when we wake up...
    }

    private boolean hasLocationPermissions() {
        // Bluetooth LE scans deliver results only with location permission on Android 6 and later.
        return ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // Uses the fragment's requestPermissions, so the result reaches this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_FINE_LOCATION);
        Log.d(TAG, "Requested user enable Location. Try starting the scan again");
        // Try again when we wake up...
    }

}
