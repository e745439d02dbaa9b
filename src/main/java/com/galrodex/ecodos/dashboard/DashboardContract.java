/*
 * Pairs the dashboard view with its presenter: the presenter drives loading, errors and navigation
 * through View, and the view reports lifecycle events and clicks through Presenter.
 */
package com.galrodex.ecodos.dashboard;

import com.galrodex.ecodos.ble.devices.DeviceModel;

public interface DashboardContract {

    interface View {

        /**
         * Lets the presenter skip UI updates for data that arrives while the screen is not in
         * front.
         */
        boolean isActive();

        void showData(DeviceModel deviceModel);

        void sendEmail(String subject, String body);

        void openDeviceSettings(DeviceModel deviceModel);

        void openLoginScreen(DeviceModel deviceModel);

        void showProgress();

        void hideProgress();

        void showError();

        void showPermissionNotAllowed(String deviceName);
    }

    interface Presenter {

        void onDeviceSettingsClick();

        void onSendEmailClick();

        void onRetryClick();

        void onUiReady();

        void onUiUnReady();
    }
}
