/*
 * Empty view and presenter contracts that tie the easy-device dashboard to the shared dashboard
 * contracts.
 */
package com.galrodex.ecodos.dashboard.easy;

import com.galrodex.ecodos.dashboard.DashboardContract;

public interface EasyDeviceContract extends DashboardContract {

    interface View extends DashboardContract.View {
    }

    interface Presenter extends DashboardContract.Presenter {
    }
}
