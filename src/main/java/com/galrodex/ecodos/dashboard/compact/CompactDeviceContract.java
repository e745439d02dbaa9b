/*
 * Empty view and presenter contracts that tie the compact-device dashboard to the shared dashboard
 * contracts.
 */
package com.galrodex.ecodos.dashboard.compact;

import com.galrodex.ecodos.dashboard.DashboardContract;

public interface CompactDeviceContract extends DashboardContract {

    interface View extends DashboardContract.View {
    }

    interface Presenter extends DashboardContract.Presenter {
    }
}
