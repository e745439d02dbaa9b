/*
 * Binds found Bluetooth devices to list rows showing each device's name, and reports a tapped
 * row's device to the DeviceClickListener given at construction.
 */
package com.galrodex.ecodos.scan_device;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrodex.ecodos.R;

import java.util.List;

public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceViewHolder> {

    /**
     * Null until setDevices; held by reference, so clearData empties the caller's list too.
     */
    private List<BluetoothDevice> devices;

    private DeviceClickListener deviceClickListener;

    public ScanDeviceAdapter(DeviceClickListener deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }

    /**
     * notifyDataSetChanged redraws every row, since no per-item change is tracked.
     */
    public void setDevices(List<BluetoothDevice> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public ScanDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device,
                parent, false);
        return new ScanDeviceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ScanDeviceViewHolder holder, int position) {
        final BluetoothDevice device = devices.get(position);
        holder.deviceName.setText(device.getName());

        // Captures the device bound now, so a tap reports the device this row showed at bind time.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceClickListener.onDeviceClick(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows before the first setDevices call.
        return devices == null ? 0 : devices.size();
    }

    public void clearData() {
        // Does nothing while no list has been set.
        if (devices != null) {
            devices.clear();
            notifyDataSetChanged();
        }
    }

    public interface DeviceClickListener {
        void onDeviceClick(BluetoothDevice bluetoothDevice);
    }
}
