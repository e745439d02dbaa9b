/*
 * Shows a connected device's stored logs and lets the user erase them or email them. onCreate
 * reads the device model from the arguments and finishes the activity if the shared
 * BleDeviceManager has no Bluetooth device; otherwise it builds an EasyLogPresenter. onCreateView
 * wires the toolbar erase item and the email button to the presenter and calls onUiReady, which
 * onDestroyView pairs with onUiUnready. The presenter calls back showData and sendEmail.
 */
package com.galrodex.ecodos.logs.easy;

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

public class EasyLogFragment extends Fragment implements EasyLogContract.View {

    public static final String TAG = "EasyLogFragment";
    /**
     * Bundle key under which newInstance stores the device model and onCreate reads it back.
     */
    private static final String KEY_DEVICE_MODEL = "DEVICE_MODEL";

    private EasyLogContract.Presenter presenter;

    private TextView logTextView;

    /**
     * Passes the model through the fragment arguments, which survive recreation of the fragment,
     * so onCreate can read it from getArguments again.
     */
    public static EasyLogFragment newInstance(DeviceModel deviceModel) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_DEVICE_MODEL, deviceModel);
        EasyLogFragment fragment = new EasyLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceModel deviceModel = getArguments().getParcelable(KEY_DEVICE_MODEL);

        BleDeviceManager bleDeviceManager = EcodosApp.getInstance().getBleDeviceManager();

        // Without a connected device no presenter is created; the null checks below then skip the
        // presenter lifecycle calls.
        if(bleDeviceManager.getBluetoothDevice() == null){
            //we go back
            getActivity().finish();
        } else {
            presenter = new EasyLogPresenter(this, bleDeviceManager, deviceModel);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_logs, container, false);
        final Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("Records");
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
        toolbar.inflateMenu(R.menu.mune_easy_logs);
        // Returns true only for the erase item, marking it handled; other items fall through to
        // default handling.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.erase) {
                presenter.onEraseClick();
                return true;
            } else {
                return false;
            }
        });
        logTextView = v.findViewById(R.id.log_text);
        // Makes the text view scroll by itself, so long logs can be read without a surrounding
        // scroll view.
        logTextView.setMovementMethod(new ScrollingMovementMethod());
        Button button = v.findViewById(R.id.send_via_email);
        button.setOnClickListener(view -> presenter.onSendEmailClick());
        // presenter is absent when no device is connected and the activity is finishing
        if (presenter != null) {
            presenter.onUiReady();
        }
        return v;
    }


    /**
     * Pairs with onUiReady in onCreateView and clears the presenter's response listener, so
     * replies arriving after the view is gone are not delivered here. A screen that only stops,
     * e.g. under the email chooser, keeps it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onUiUnready();
        }
    }


    @Override
    public void showData(String data) {
        logTextView.setText(data);
    }

    @Override
    public void sendEmail(String subject, String body) {
        Intent msg = new Intent(Intent.ACTION_SEND);
        msg.setType("text/html");

        msg.putExtra(Intent.EXTRA_SUBJECT, subject);
        msg.putExtra(Intent.EXTRA_TEXT, body);

        // The chooser lets the user pick the sending app each time rather than falling back to a
        // default.
        startActivity(Intent.createChooser(msg, "Send Email"));
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added, not hidden and its view is shown; the presenter
        // skips showData otherwise but still keeps the text.
        return isVisible();
    }
}
