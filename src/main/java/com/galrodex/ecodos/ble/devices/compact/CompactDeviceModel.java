/*
 * Holds the values read from a Compact dispenser as strings, plus an int battery level, and moves
 * them between Android components through a Parcel. writeToParcel lets the base DeviceModel write
 * its part first and then appends this class's fields. The Parcel constructor calls super(in) and
 * then reads this class's fields back in that same order, so the two lists must stay aligned. Both
 * constructors set deviceType to COMPACT, and CREATOR is the entry point Android uses to rebuild
 * instances from a parcel.
 */
package com.galrodex.ecodos.ble.devices.compact;

import android.os.Parcel;
import android.os.Parcelable;

import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.DeviceType;

/**
 * Parcelable model for the Compact dispenser. Device values are kept as strings, and deviceType is
 * fixed at DeviceType.COMPACT for this class.
 */
public class CompactDeviceModel extends DeviceModel implements Parcelable {

    public String firmwareInfo;

    public String deviceName;
    public String deviceDate;
    public String deviceTime;

    /*Counters*/
    public String dCount;
    public String tCount;
    public String cCount;

    /*Security*/
    public String pin;

    /*Compact*/
    public String ecSetPoint;
    public String ecProcessTimeout;
    public String ecDosingTime;
    public String waitTime;
    public String nearSet;
    public String rinseTime;

    public String nulParameter;
    public String maxParameter;

    /**
     * Starts at -1 and keeps that value until something assigns a level; it is written and read as
     * an int, so -1 survives parcelling unchanged.
     */
    public int batteryLevel = -1;

    public CompactDeviceModel() {
        deviceType = DeviceType.COMPACT;
    }

    @Override
    public String toString() {
        // Every field appears quoted, batteryLevel included, so a fresh model prints
        // batteryLevel='-1'.
        return "CompactDeviceModel{" +
                "firmwareInfo='" + firmwareInfo + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceDate='" + deviceDate + '\'' +
                ", deviceTime='" + deviceTime + '\'' +
                ", dCount='" + dCount + '\'' +
                ", tCount='" + tCount + '\'' +
                ", cCount='" + cCount + '\'' +
                ", pin='" + pin + '\'' +
                ", ecSetPoint='" + ecSetPoint + '\'' +
                ", ecProcessTimeout='" + ecProcessTimeout + '\'' +
                ", ecDosingTime='" + ecDosingTime + '\'' +
                ", waitTime='" + waitTime + '\'' +
                ", nearSet='" + nearSet + '\'' +
                ", rinseTime='" + rinseTime + '\'' +
                ", nulParameter='" + nulParameter + '\'' +
                ", maxParameter='" + maxParameter + '\'' +
                ", batteryLevel='" + batteryLevel + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first; the Parcel constructor calls super(in) before reading anything
        // else, so moving this call would shift every value read afterwards.
        super.writeToParcel(dest, flags);
        dest.writeString(this.firmwareInfo);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceDate);
        dest.writeString(this.deviceTime);
        dest.writeString(this.dCount);
        dest.writeString(this.tCount);
        dest.writeString(this.cCount);
        dest.writeString(this.pin);
        dest.writeString(this.ecSetPoint);
        dest.writeString(this.ecProcessTimeout);
        dest.writeString(this.ecDosingTime);
        dest.writeString(this.waitTime);
        dest.writeString(this.nearSet);
        dest.writeString(this.rinseTime);
        dest.writeString(this.nulParameter);
        dest.writeString(this.maxParameter);
        // Written last with writeInt to match the readInt at the end of the Parcel constructor;
        // swapping any two writes here would hand each string to the wrong field on the reading
        // side.
        dest.writeInt(this.batteryLevel);
    }

    protected CompactDeviceModel(Parcel in) {
        super(in);
        // This is assigned after super(in), so the type ends as COMPACT whatever the base read from
        // the parcel.
        deviceType = DeviceType.COMPACT;
        // Reads follow writeToParcel field by field; a null string written there comes back as
        // null here.
        this.firmwareInfo = in.readString();
        this.deviceName = in.readString();
        this.deviceDate = in.readString();
        this.deviceTime = in.readString();
        this.dCount = in.readString();
        this.tCount = in.readString();
        this.cCount = in.readString();
        this.pin = in.readString();
        this.ecSetPoint = in.readString();
        this.ecProcessTimeout = in.readString();
        this.ecDosingTime = in.readString();
        this.waitTime = in.readString();
        this.nearSet = in.readString();
        this.rinseTime = in.readString();
        this.nulParameter = in.readString();
        this.maxParameter = in.readString();
        this.batteryLevel = in.readInt();
    }

    public static final Creator<CompactDeviceModel> CREATOR = new Creator<CompactDeviceModel>() {
        @Override
        public CompactDeviceModel createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which restores the base fields and
            // then this class's fields.
            return new CompactDeviceModel(source);
        }

        @Override
        public CompactDeviceModel[] newArray(int size) {
            // Entries start as null until the caller fills them.
            return new CompactDeviceModel[size];
        }
    };

}
