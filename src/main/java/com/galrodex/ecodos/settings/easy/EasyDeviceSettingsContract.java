/*
 * Declares the view and presenter roles for easy-device settings; the presenter adds product, left
 * dose, right dose and child-lock setters to the shared settings contract.
 */
package com.galrodex.ecodos.settings.easy;

import com.galrodex.ecodos.ble.devices.easy.EcodosProduct;
import com.galrodex.ecodos.settings.SettingsFragmentContract;

public interface EasyDeviceSettingsContract {

    interface View extends SettingsFragmentContract.View{

    }

    interface Presenter extends SettingsFragmentContract.Presenter{

        void setProduct(EcodosProduct product);

        void setLeftDose(int leftDose);

        void setRightDose(int rightDose);

        void setChildLock(boolean lock);

    }

}
