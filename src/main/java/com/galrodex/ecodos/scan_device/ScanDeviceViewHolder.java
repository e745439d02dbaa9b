/*
 * Looks up the row's container and name label once, when the row view is created, so binding a row
 * needs no further findViewById calls.
 */
package com.galrodex.ecodos.scan_device;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrodex.ecodos.R;

public class ScanDeviceViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout itemContainer;
    public TextView deviceName;

    public ScanDeviceViewHolder(View itemView) {
        super(itemView);

        itemContainer = itemView.findViewById(R.id.item_container);
        deviceName = itemView.findViewById(R.id.device_name);
    }
}
