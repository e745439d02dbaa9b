/*
 * Reads and writes single typed values in the app's default SharedPreferences file through the
 * stored context. Each call fetches the default preferences anew. Each write uses apply, so the
 * next read sees the new value at once while the disk write runs in the background without
 * reporting success or failure.
 */
package com.galrodex.ecodos.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceUtil {

    private final Context context;

    public PreferenceUtil(final Context context) {
        this.context = context;
    }

    /**
     * Like every getter here, returns defaultValue when the key is absent; a key stored under
     * another type throws ClassCastException.
     */
    public int getIntegerPreference(final String key, final int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public void setIntegerPreference(final String key, final int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public long getLongPreference(final String key, final long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }

    public void setLongPreference(final String key, final long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public boolean getBooleanPreference(final String key, final boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public void setBooleanPreference(final String key, final boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public String getStringPreference(final String key, final String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public void setStringPreference(final String key, final String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public void remove(final String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

    /**
     * Clears all preferences.
     */
    public void wipePreferences() {
        // Removes every key in the default file, including the flags SharedPreferencesWrapperImpl
        // keeps there.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }
}
