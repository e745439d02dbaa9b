/*
 * Base fragment for the dispenser dashboard that turns presenter calls into widget changes and
 * screen launches. onStart and onStop bracket the presenter's work with onUiReady and onUiUnReady.
 * The presenter then calls back into showProgress, showData, showError and the navigation methods.
 * Device-specific content is drawn by subclasses through the showContentItems and showContentData
 * hooks, which do nothing here.
 */
package com.galrodex.ecodos.dashboard;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.login.LoginActivity;
import com.galrodex.ecodos.settings.SettingsActivity;

/**
 * Base dashboard view. Subclasses must assign retry and progressBar before onStart, because these
 * methods use them without null checks. presenter stays null only when no device is connected and
 * the activity is finishing.
 */
@SuppressWarnings("ConstantConditions")
public class DashboardFragment extends Fragment implements DashboardContract.View {

    public static final String TAG = "DashboardFragment";
    protected DashboardContract.Presenter presenter;
    protected Button retry;
    protected ProgressBar progressBar;


    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onUiReady();
        }
    }

    @Override
    public boolean isActive() {
        // True only between onResume and onPause, which the presenter checks before showing newly
        // parsed data.
        return isResumed();
    }

    protected void showContentData(DeviceModel deviceModel) {

    }

    protected void showContentItems(boolean show) {

    }

    @Override
    public void showData(DeviceModel deviceModel) {
        // Retry is hidden before content appears, so a success after an earlier error also clears
        // the retry button.
        retry.setVisibility(android.view.View.GONE);
        showContentItems(true);
        showContentData(deviceModel);
    }

    @Override
    public void sendEmail(String subject, String body) {
        Intent email = new Intent(Intent.ACTION_SEND);
        // ACTION_SEND with text/html lets any app that accepts that type offer itself, and the
        // chooser asks the user to pick one even when a default is set.
        email.setType("text/html");
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(email, "Send Email"));
    }

    @Override
    public void openDeviceSettings(DeviceModel deviceModel) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        // Passes the same model under the key DashboardActivity reads, so the next screen receives
        // it in its Parcelable form.
        intent.putExtra(DashboardActivity.EXTRA_DEVICE_MODEL, deviceModel);
        startActivity(intent);
    }

    @Override
    public void openLoginScreen(DeviceModel deviceModel) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra(DashboardActivity.EXTRA_DEVICE_MODEL, deviceModel);
        startActivity(intent);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(android.view.View.VISIBLE);
        // Hiding retry here means a retry click swaps the button for the spinner straight away.
        retry.setVisibility(android.view.View.GONE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(android.view.View.GONE);
    }

    @Override
    public void showError() {
        Toast.makeText(getContext(), R.string.device_info_connection_error_message, Toast.LENGTH_SHORT).show();
        // Content is hidden and the spinner stopped before retry shows, leaving retry as the only
        // action; the presenter also calls hideProgress just before this, and the repeat is
        // harmless.
        showContentItems(false);
        hideProgress();
        retry.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void showPermissionNotAllowed(String deviceName) {
        Toast.makeText(getActivity(), "You are not allowed to access settings on " + deviceName + " dispenser", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart so the presenter stops being the BLE response listener while the
        // fragment is stopped.
        if (presenter != null) {
            presenter.onUiUnReady();
        }
    }
}
