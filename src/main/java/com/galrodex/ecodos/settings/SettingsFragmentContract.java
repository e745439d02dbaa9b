/*
 * Links the settings screen to its presenter: the View side has no members, and the Presenter
 * receives the name, date, time and wait time the user sets.
 */
package com.galrodex.ecodos.settings;

public interface SettingsFragmentContract {
    interface View {

    }

    interface Presenter {

        void setName(String name);

        void setDeviceDate(int year, int month, int day);

        void setDeviceTime(int hour, int minute);

        void setWaitTime(int seconds);
    }
}
