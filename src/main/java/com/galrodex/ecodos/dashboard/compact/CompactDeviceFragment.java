/*
 * Shows one compact device's data on the dashboard. onCreate builds a CompactDevicePresenter only
 * when the app's BleDeviceManager has a Bluetooth device. onCreateView inflates the layout, wires
 * the back, settings, email and retry buttons, and hides the content. showContentData later fills
 * the views from a CompactDeviceModel. Button clicks go to the presenter, which holds the device
 * data, while this fragment only renders it, and showContentItems switches the settings button and
 * content container together.
 */
package com.galrodex.ecodos.dashboard.compact;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.dashboard.DashboardFragment;

public class CompactDeviceFragment extends DashboardFragment implements CompactDeviceContract.View {

    /**
     * Shown or hidden together with the settings button by showContentItems.
     */
    private View contentContainer;
    private TextView bluetoothDeviceName;

    private TextView dCount;
    private TextView cCount;
    private CircleProgressView circleProgressView;
    private ImageView settings;

    private View batteryProgressContainer;
    private TextView batteryPercentage;
    private ProgressBar batteryPercentageProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BleDeviceManager bleDeviceManager = EcodosApp.getInstance().getBleDeviceManager();
        // Without a connected device the hosting activity is closed and no presenter is assigned
        // here, so nothing in this fragment gets a presenter in that case.
        if (null == bleDeviceManager.getBluetoothDevice()) {
            // we shouldn't get here at all
            getActivity().finish();
        } else {
            // "injecting" presenter to get access to device data
            this.presenter = new CompactDevicePresenter(this, bleDeviceManager);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_compact_device_info, container, false);

        ImageView back = rootView.findViewById(R.id.back);
        back.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        settings = rootView.findViewById(R.id.settings);
        settings.setOnClickListener(v -> {
            presenter.onDeviceSettingsClick();
        });

        // Must be assigned before showContentItems(false) below, which sets this container's and
        // the settings button's visibility and would otherwise dereference null.
        contentContainer = rootView.findViewById(R.id.content_container);

        ImageView email = rootView.findViewById(R.id.email);
        email.setOnClickListener(v -> {
            presenter.onSendEmailClick();
        });
        // hide content fields for now
        showContentItems(false);

        bluetoothDeviceName = rootView.findViewById(R.id.connected_device);
        circleProgressView = rootView.findViewById(R.id.circleView);
        dCount = rootView.findViewById(R.id.d_count);
        cCount = rootView.findViewById(R.id.c_count);

        // progressBar and retry are inherited fields, assigned here from this layout.
        progressBar = rootView.findViewById(R.id.progressBar);
        retry = rootView.findViewById(R.id.retry);
        // Retry simply calls the presenter's onUiReady again.
        retry.setOnClickListener(v -> {
            presenter.onUiReady();
        });

        batteryProgressContainer = rootView.findViewById(R.id.battery_container);
        batteryPercentage = rootView.findViewById(R.id.battery_percentage);
        batteryPercentageProgress = rootView.findViewById(R.id.battery_percentage_progress);

        return rootView;
    }

    @Override
    protected void showContentItems(boolean visible) {
        if (visible) {
            settings.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            settings.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showContentData(DeviceModel baseDeviceModel) {
        // The model is cast to CompactDeviceModel, so the presenter must supply that subtype or a
        // ClassCastException is thrown.
        super.showContentData(baseDeviceModel);
        CompactDeviceModel data = (CompactDeviceModel) baseDeviceModel;

        bluetoothDeviceName.setText(data.deviceName);

        // A rim color of 0 is fully transparent, so only the fixed-color bar is visible on the
        // ring.
        circleProgressView.setBarColor(Color.parseColor("#e30614"));
        circleProgressView.setRimColor(0);

        // The ring shows tCount as its text while its bar animates to 100 over 2000 ms, whatever
        // the counts are.
        circleProgressView.setText(data.tCount);
        circleProgressView.setValueAnimated(100f, 2000);

        dCount.setText(data.dCount);
        cCount.setText(data.cCount);


        // A batteryLevel of -1 means there is no reading, and both battery views are hidden
        // instead.
        if (data.batteryLevel != -1) {
            batteryProgressContainer.setVisibility(View.VISIBLE);
            batteryPercentage.setVisibility(View.VISIBLE);
            batteryPercentage.setText(data.batteryLevel + " %");
            // The bar animates from 0 only when the level changed: with progress at 80, a new
            // level of 80 leaves it alone, while 75 animates from 0 to 75 over 2000 ms.
            if (batteryPercentageProgress.getProgress() != data.batteryLevel) {
                ObjectAnimator animation = ObjectAnimator
                        .ofInt(batteryPercentageProgress, "progress", 0, data.batteryLevel);
                animation.setDuration(2000);
                animation.start();
            }
        } else {
            // hide battery info
            batteryProgressContainer.setVisibility(View.GONE);
            batteryPercentage.setVisibility(View.GONE);
        }
    }
}
