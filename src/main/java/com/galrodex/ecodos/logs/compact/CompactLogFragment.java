/*
 * Shows log text read from a compact dispenser over BLE and offers erase, read-all and email
 * actions. onCreate builds the presenter only if the app's BleDeviceManager holds a device;
 * otherwise it finishes the activity and leaves presenter null. The presenter starts listening
 * when onCreateView has made the text view and stops in onDestroyView. Answers arrive through
 * showData, which the presenter calls only while isActive is true.
 */
package com.galrodex.ecodos.logs.compact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.devices.DeviceModel;

public class CompactLogFragment extends Fragment implements CompactLogContract.View {

    public static final String TAG = "CompactLogFragment";

    /**
     * Bundle key shared by newInstance and onCreate; LogActivity uses the same string for its
     * intent extra.
     */
    private static final String KEY_DEVICE_MODEL = "DEVICE_MODEL";

    private CompactLogContract.Presenter presenter;

    private TextView logTextView;

    public static CompactLogFragment newInstance(DeviceModel deviceModel) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_DEVICE_MODEL, deviceModel);
        CompactLogFragment fragment = new CompactLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceModel deviceModel = getArguments().getParcelable(KEY_DEVICE_MODEL);

        BleDeviceManager bluetoothManager = EcodosApp.getInstance().getBleDeviceManager();

        // Without a connected device there is nothing to read, so the screen closes at once.
        if (bluetoothManager.getBluetoothDevice() == null) {
            getActivity().finish();
        } else {
            presenter = new CompactLogPresenter(this, bluetoothManager, deviceModel);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logs, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("Records");
        // Back in the toolbar closes the whole LogActivity.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());

        toolbar.inflateMenu(R.menu.mune_compact_logs);
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                // Erase only sends the command; the screen shows the result when the dispenser
                // answers.
                case R.id.erase:
                    presenter.onEraseClick();
                    return true;
                // With no break here, this case goes on into default and returns false after
                // asking for all logs.
                case R.id.read_all:
                    presenter.onReadAllLogsClick();
                default:
                    return false;
            }
        });

        logTextView = view.findViewById(R.id.log_text);
        // Lets a long log scroll inside the TextView itself.
        logTextView.setMovementMethod(new ScrollingMovementMethod());

        Button sendBtn = view.findViewById(R.id.send_via_email);
        sendBtn.setOnClickListener(v -> {
            presenter.onSendEmailClick();
        });

        // Registers the BLE listener and requests logs only once the log view exists, so incoming
        // data has somewhere to go. presenter is absent when no device is connected and the
        // activity is finishing.
        if (presenter != null) {
            presenter.onUiReady();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the BLE listener with the view it fills. A screen that only stops, e.g. under
        // the email chooser, keeps it, since onCreateView does not run again on its return.
        if (presenter != null) {
            presenter.onUiUnready();
        }
    }

    @Override
    public void showData(String data) {
        // Each call replaces the whole text with the latest answer.
        logTextView.setText(data);
    }

    @Override
    public void sendEmail(String title, String body) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The text/html type decides which apps the chooser offers.
        i.setType("text/html");
        i.putExtra(Intent.EXTRA_SUBJECT, title);
        i.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(i, "Send Email"));
    }

    @Override
    public boolean isActive() {
        // isVisible is true only while the fragment is added, not hidden, and its view is
        // attached. Answers arriving at other times are kept only in the presenter.
        return isVisible();
    }
}
