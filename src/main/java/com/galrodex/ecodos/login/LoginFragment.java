/*
 * Shows the login form for one device and turns the presenter's outcomes into toasts, the settings
 * screen or a finished activity. newInstance stores the device in the fragment arguments, and
 * onCreate reads it back to build the presenter, so the fragment must be created through
 * newInstance. The login button passes the raw field text to the presenter without checking it.
 * When access is granted, the same device model travels on to SettingsActivity.
 */
package com.galrodex.ecodos.login;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galrodex.ecodos.R;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.compact.CompactDeviceModel;
import com.galrodex.ecodos.ble.devices.easy.EasyDeviceModel;
import com.galrodex.ecodos.databinding.FragmentLoginBinding;
import com.galrodex.ecodos.settings.SettingsActivity;

/**
 * Collects email and password and hands them to LoginPresenter. Every View method posts its work
 * to the UI thread because the presenter calls them from network callbacks; those that answer a
 * callback do nothing once the fragment has left its activity.
 */
public class LoginFragment extends Fragment implements LoginContract.View {

    public static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Bundle key that newInstance writes and onCreate reads; the two must match.
     */
    private static final String KEY_DEVICE = "DEVICE";

    private LoginContract.Presenter presenter;

    private DeviceModel deviceModel;

    public static LoginFragment newInstance(DeviceModel deviceModel) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_DEVICE, deviceModel);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments survive recreation, so a rebuilt fragment gets a new presenter for the same
        // device.
        deviceModel = getArguments().getParcelable(KEY_DEVICE);

        presenter = new LoginPresenter(this, deviceModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentLoginBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);

        binding.loginBtn.setOnClickListener(v -> {
            String email = binding.email.getText().toString();
            String pass = binding.password.getText().toString();

            presenter.onLoginClick(email, pass);
        });

        return binding.getRoot();
    }

    @Override
    public void showEmptyFieldToast() {
        // The presenter calls this straight from the button click, while the fragment is attached,
        // so getActivity is not checked here.
        getActivity().runOnUiThread(() -> Toast.makeText(getContext(), "Please specify email and password", Toast.LENGTH_LONG).show());
    }

    @Override
    public void showLoginError() {
        runOnActivity(activity -> Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void showLoginError(String message) {
        runOnActivity(activity -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void showPermissionNotAllowed() {
        runOnActivity(activity -> {
            String deviceName = null;

            // Only these two model types carry a name. For any other model type deviceName stays
            // null and the text shows it as null.
            if (deviceModel instanceof EasyDeviceModel) {
                deviceName = ((EasyDeviceModel) deviceModel).deviceName;
            } else if (deviceModel instanceof CompactDeviceModel) {
                deviceName = ((CompactDeviceModel) deviceModel).deviceName;
            }

            Toast.makeText(activity, "You are not allowed to access settings on " + deviceName + " dispenser", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void showSettings() {
        runOnActivity(activity -> {
            Intent intent = new Intent(activity, SettingsActivity.class);
            // Hands the same device to the settings screen so it works on the dispenser the user
            // logged in for.
            intent.putExtra(SettingsActivity.EXTRA_DEVICE_MODEL, deviceModel);
            activity.startActivity(intent);
            // Finishing after the start removes login from the back stack, so Back from settings
            // does not return here.
            activity.finish();
        });
    }

    @Override
    public void close() {
        // Ends the whole host activity, not only this fragment.
        runOnActivity(FragmentActivity::finish);
    }

    /**
     * Runs the action on the UI thread of the host activity, or does nothing once the fragment has
     * left it, e.g. when a network answer comes after the screen closed.
     */
    private void runOnActivity(ActivityAction action) {
        // getActivity returns null once the fragment is detached; the action is then dropped.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> action.run(activity));
        }
    }

    /**
     * Receives the activity that was checked for null, so the action never has to call getActivity
     * again.
     */
    private interface ActivityAction {
        void run(FragmentActivity activity);
    }
}
