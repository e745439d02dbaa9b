/*
 * Base model for a dosing device: it carries an integer type code that subclasses set through the
 * protected field. It implements Parcelable so instances can travel in a Parcel and be rebuilt by
 * CREATOR.
 */
package com.galrodex.ecodos.ble.devices;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceModel implements Parcelable {

    protected int deviceType;

    public int getDeviceType() {
        return deviceType;
    }

    public DeviceModel() {}

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    protected DeviceModel(Parcel in) {
    }

    public static final Creator<DeviceModel> CREATOR = new Creator<DeviceModel>() {
        @Override
        public DeviceModel createFromParcel(Parcel in) {
            return new DeviceModel(in);
        }

        @Override
        public DeviceModel[] newArray(int size) {
            return new DeviceModel[size];
        }
    };

}
