/*
 * Builds the shared objects once, when the process starts, and exposes them through a static
 * instance, so every screen reaches the same BLE link, preferences wrapper and API client. The
 * instance and all three getters are set only in onCreate, so before it runs they return null.
 */
package com.galrodex.ecodos;

import android.app.Application;

import com.galrodex.ecodos.api.ApiService;
import com.galrodex.ecodos.ble.BleDeviceManager;
import com.galrodex.ecodos.prefs.PreferenceUtil;
import com.galrodex.ecodos.prefs.SharedPreferencesWrapper;
import com.galrodex.ecodos.prefs.SharedPreferencesWrapperImpl;

/**
 * Holds the objects every screen shares: one BLE link, the stored preferences and the API client.
 */
public class EcodosApp extends Application {

    private static EcodosApp instance;

    private BleDeviceManager bleDeviceManager;
    private SharedPreferencesWrapper preferencesWrapper;
    private ApiService apiService;

    public static EcodosApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // One PreferenceUtil backs both the wrapper and the API client, so a base URL stored
        // through it is what ApiService.login reads on its next call.
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        bleDeviceManager = new BleDeviceManager(this);
        preferencesWrapper = new SharedPreferencesWrapperImpl(preferenceUtil);
        apiService = new ApiService(preferenceUtil, getString(R.string.api_base_url));
    }

    public BleDeviceManager getBleDeviceManager() {
        return bleDeviceManager;
    }

    public SharedPreferencesWrapper getPreferencesWrapper() {
        return preferencesWrapper;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
