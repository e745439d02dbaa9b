/*
 * Declares the view and presenter pair for the compact dispenser settings screen. The presenter
 * adds the setpoint, timing, near-set, rinse and counter-reset commands to the shared settings
 * contract.
 */
package com.galrodex.ecodos.settings.compact;

import com.galrodex.ecodos.settings.SettingsFragmentContract;

public interface CompactDeviceSettingsContract {

    interface View extends SettingsFragmentContract.View{

    }

    interface Presenter extends SettingsFragmentContract.Presenter {

        void setEcSetpoint(String ecSetpoint);

        void resetCounters();

        void setEcProcessTimeout(int val);

        void setEcDosingTime(int val);

        void setNearSet(String nearSet);

        void setRinseTime(String rinseTime);
    }

}
