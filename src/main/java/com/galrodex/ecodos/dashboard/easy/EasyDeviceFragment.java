/*
 * Shows one easy device's data on the dashboard. onCreate builds an EasyDevicePresenter only when
 * the app's BleDeviceManager has a Bluetooth device. onCreateView inflates the layout, wires the
 * back, settings, email and retry buttons to the activity or presenter, and hides the content.
 * showContentData later fills the counts, product name, battery and a ring from an
 * EasyDeviceModel. Product colors from EcodosProducts tint the ring and the left and right count
 * images.
 */
package com.galrodex.ecodos.dashboard.easy;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ImageViewCompat;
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
import com.galrodex.ecodos.ble.devices.EcodosProducts;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EcodosProduct;
import com.galrodex.ecodos.dashboard.DashboardFragment;

public class EasyDeviceFragment extends DashboardFragment implements EasyDeviceContract.View {

    public static final String TAG = "EasyDeviceFragment";

    private View contentContainer;
    private TextView bluetoothDeviceName;
    /**
     * Shown only when the model has a non-null fCount.
     */
    private TextView productName;

    private TextView lCount;
    private TextView rCount;
    private TextView cCount;
    private TextView tCount;

    private ImageView leftCountImage;
    private ImageView rightCountImage;

    private CircleProgressView circleProgressView;
    private ImageView settings;

    private View batteryProgressContainer;
    private TextView batteryPercentage;
    private ProgressBar batteryPercentageProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BleDeviceManager bleDeviceManager = EcodosApp.getInstance().getBleDeviceManager();
        // Without a connected device the activity is finished and no presenter is assigned here.
        if (null == bleDeviceManager.getBluetoothDevice()) {
            // we shouldn't get here at all
            getActivity().finish();
        } else {
            // "injecting" presenter to get access to device data
            this.presenter = new EasyDevicePresenter(this, bleDeviceManager);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_easy_device_info, container, false);

        ImageView back = rootView.findViewById(R.id.back);
        back.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        settings = rootView.findViewById(R.id.settings);
        settings.setOnClickListener(v -> {
            presenter.onDeviceSettingsClick();
        });

        // Assigned before showContentItems(false), which changes this container and the settings
        // button and so needs both already found.
        contentContainer = rootView.findViewById(R.id.content_container);

        ImageView email = rootView.findViewById(R.id.email);
        email.setOnClickListener(v -> {
            presenter.onSendEmailClick();
        });
        // hide content fields for now
        showContentItems(false);

        bluetoothDeviceName = rootView.findViewById(R.id.connected_device);
        productName = rootView.findViewById(R.id.product_name);
        circleProgressView = rootView.findViewById(R.id.circleView);
        lCount = rootView.findViewById(R.id.l_count);
        leftCountImage = rootView.findViewById(R.id.left_image);
        rCount = rootView.findViewById(R.id.r_count);
        rightCountImage = rootView.findViewById(R.id.right_image);
        tCount = rootView.findViewById(R.id.t_count);
        cCount = rootView.findViewById(R.id.c_count);
        // progressBar and retry are inherited fields set from this layout, and retry calls the
        // presenter's onUiReady again.
        progressBar = rootView.findViewById(R.id.progressBar);
        retry = rootView.findViewById(R.id.retry);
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
        // The cast requires the presenter to supply an EasyDeviceModel, else a ClassCastException
        // is thrown.
        EasyDeviceModel data = (EasyDeviceModel) baseDeviceModel;

        bluetoothDeviceName.setText(data.deviceName);

        // Colors default to product 0 and are replaced by the productCode's product only when
        // fCount is non-null, and the same check decides whether the product name is shown, tinted
        // with that product's dark color.
        int progressRimColor = EcodosProducts.getProduct(0).getColorDark();
        int progressBarColor = EcodosProducts.getProduct(0).getColorLight();

        if (null != data.fCount) {
            EcodosProduct ecodosProduct = EcodosProducts.getProduct(data.productCode);
            progressRimColor = ecodosProduct.getColorDark();
            progressBarColor = ecodosProduct.getColorLight();

            productName.setText(ecodosProduct.getName());
            productName.setTextColor(ecodosProduct.getColorDark());

            productName.setVisibility(View.VISIBLE);
        } else {
            productName.setVisibility(View.GONE);
        }

        lCount.setText(data.lCount);
        rCount.setText(data.rCount);
        // The left image takes the dark color and the right image the light color, the same two
        // colors later used for the ring's rim and bar.
        leftCountImage.setColorFilter(progressRimColor);
        ImageViewCompat.setImageTintList(rightCountImage, ColorStateList.valueOf(progressBarColor));
        tCount.setText(data.tCount);
        cCount.setText(data.cCount);

        // lCount and rCount must be decimal integer strings, or parseInt throws
        // NumberFormatException, and their sum becomes both the ring's maximum and its label.
        int left = Integer.parseInt(data.lCount);
        int right = Integer.parseInt(data.rCount);
        final int total = left + right;

        // A batteryLevel of -1 hides both battery views. Otherwise the bar animates from 0 over
        // 2000 ms only when the level differs from the current progress, so an unchanged level is
        // not replayed.
        if (data.batteryLevel != -1) {
            batteryProgressContainer.setVisibility(View.VISIBLE);
            batteryPercentage.setVisibility(View.VISIBLE);
            batteryPercentage.setText(data.batteryLevel + " %");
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

        circleProgressView.setRimColor(progressRimColor);
        circleProgressView.setBarColor(progressBarColor);

        // Example: lCount "30" and rCount "10" give a total of 40, the ring label "40", and a bar
        // at 10 of 40, a quarter of the ring, drawn in the light color over the dark rim.
        circleProgressView.setMaxValue(total);
        circleProgressView.setText(String.valueOf(total));
        circleProgressView.setValue(right);
        circleProgressView.setValueAnimated(right, 2000);

    }
}
