/*
 * Stores each setting under one key in PreferenceUtil, named by a SharedPrefsKeys constant.
 */
package com.galrodex.ecodos.prefs;

public class SharedPreferencesWrapperImpl implements SharedPreferencesWrapper {

    private final PreferenceUtil prefs;

    public SharedPreferencesWrapperImpl(PreferenceUtil prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean isTermsDisplayed() {
        // Defaults to false, so on a fresh install ScanDeviceActivity sends the user to the terms
        // screen.
        return prefs.getBooleanPreference(SharedPrefsKeys.KEY_TERMS_DISPLAYED, false);
    }

    @Override
    public void setTermsDisplayed(boolean val) {
        prefs.setBooleanPreference(SharedPrefsKeys.KEY_TERMS_DISPLAYED, val);
    }

    @Override
    public boolean isLoggedIn() {
        // False until set, so a fresh install counts as logged out.
        return prefs.getBooleanPreference(SharedPrefsKeys.KEY_LOGGED_IN, false);
    }

    @Override
    public void setIsLoggedIn(boolean val) {
        prefs.setBooleanPreference(SharedPrefsKeys.KEY_LOGGED_IN, val);
    }

    @Override
    public String getPermission() {
        // Null until setPermission has stored a value.
        return prefs.getStringPreference(SharedPrefsKeys.KEY_PERMISSION, null);
    }

    @Override
    public void setPermission(String val) {
        prefs.setStringPreference(SharedPrefsKeys.KEY_PERMISSION, val);
    }
}
