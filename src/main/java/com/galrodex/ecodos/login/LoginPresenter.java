/*
 * Validates the typed credentials, sends them through the app's ApiService and reads the JSON
 * answer with Gson. On a successful status, the user's permission string is checked against the
 * device's type. That check decides whether the view opens settings or reports a denial and
 * closes. Either way, the permission and a logged-in flag are then saved to preferences. A failed
 * status shows the server's message, and a transport failure, or an IOException thrown by login
 * itself, shows the generic error.
 */
package com.galrodex.ecodos.login;

import android.text.TextUtils;
import android.util.Log;

import com.galrodex.ecodos.EcodosApp;
import com.galrodex.ecodos.api.ApiService;
import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.DeviceType;
import com.galrodex.ecodos.prefs.SharedPreferencesWrapper;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoginPresenter implements LoginContract.Presenter {

    private static final String TAG = "LoginPresenter";

    /**
     * Both shared services come from the application singleton in the constructor, so EcodosApp
     * must be set up before a presenter is built.
     */
    private ApiService apiService;
    private SharedPreferencesWrapper preferencesWrapper;

    private LoginContract.View view;
    private DeviceModel deviceModel;

    public LoginPresenter(LoginContract.View view, DeviceModel deviceModel) {
        this.view = view;
        this.deviceModel = deviceModel;

        apiService = EcodosApp.getInstance().getApiService();
        preferencesWrapper = EcodosApp.getInstance().getPreferencesWrapper();
    }

    @Override
    public void onLoginClick(String email, String pass) {

        // TextUtils.isEmpty counts both null and "" as empty; whitespace-only input passes and is
        // sent.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pass)) {
            view.showEmptyFieldToast();
        } else {

            try {
                apiService.login(email, pass, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure: ");

                        // Transport failures carry no server message, so the view shows its
                        // generic text.
                        view.showLoginError();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d(TAG, "onResponse: ");

                        Gson gson = new Gson();

                        if (response.isSuccessful()) {
                            // The body can be read only once, so each branch calls string()
                            // exactly once.
                            LoginResponse loginResponse = gson.fromJson(response.body().string(), LoginResponse.class);
                            String permission = loginResponse.getUser().getPermissions();

                            // The outcome depends on both the user's permission and deviceModel's
                            // type; the same user can pass for one dispenser and fail for another.
                            if (isPermissionAllowed(permission)) {
                                view.showSettings();
                            } else {
                                view.showPermissionNotAllowed();
                                view.close();
                            }

                            // Saved after the view has been told, and also when access was denied,
                            // so the stored permission matches the last successful login.
                            preferencesWrapper.setPermission(permission);
                            preferencesWrapper.setIsLoggedIn(true);
                        } else {
                            // A non-2xx status is read as the error JSON shape, and its message is
                            // shown as is.
                            LoginErrorResponse loginErrorResponse = gson.fromJson(response.body().string(), LoginErrorResponse.class);
                            view.showLoginError(loginErrorResponse.getMessage());
                        }
                    }
                });
            } catch (IOException e) {
                // Covers an IOException raised while the request is being started, before any
                // callback runs.
                e.printStackTrace();
                view.showLoginError();
            }
        }
    }

    private boolean isPermissionAllowed(String permission) {
        // The rule itself lives in DeviceType; this only supplies the device's type.
        return DeviceType.hasPermission(permission, deviceModel.getDeviceType());
    }
}
