/*
 * Holds the values read from an Easy dispenser and carries them through a Parcel. Names, date and
 * time, counters and left and right doses are kept as strings, and the product code and battery
 * level as ints. writeToParcel writes this class's fields in a fixed order and the Parcel
 * constructor reads them back in that same order, so any added or moved field has to change in
 * both places together. deviceType is set to EASY in both constructors rather than taken from the
 * parcel, and CREATOR is what Android calls to rebuild an instance.
 */
package com.galrodex.ecodos.ble.devices.easy;

import android.os.Parcel;
import android.os.Parcelable;

import com.galrodex.ecodos.ble.devices.DeviceModel;
import com.galrodex.ecodos.ble.devices.DeviceType;

/**
 * Parcelable model for the Easy dispenser. Device values are kept as strings, and deviceType is
 * fixed at DeviceType.EASY for this class.
 */
public class EasyDeviceModel extends DeviceModel implements Parcelable {

    public String deviceName;
    public String firmwareInfo;

    public String deviceDate;
    public String deviceTime;

    /*Counters*/
    public String lCount;
    public String rCount;
    public String tCount;
    public String cCount;
    public String nCount;

    /*Dose*/
    public String leftDose;
    public String rightDose;

    public String wCount;
    public String kCount;
    public String mCount;
    public String dCount;
    public String fCount;

    /**
     * Stays 0 until assigned, since Java zeroes int fields; it is parcelled with writeInt just
     * before batteryLevel.
     */
    public int productCode;

    /**
     * Starts at -1 and keeps that value until a level is assigned.
     */
    public int batteryLevel = -1;

    public EasyDeviceModel() {
        deviceType = DeviceType.EASY;
    }

    @Override
    public String toString() {
        // String fields are quoted while productCode and batteryLevel print bare, e.g.
        // productCode=0, batteryLevel=-1 for a freshly built model.
        return "EasyDeviceModel{" +
                "deviceName='" + deviceName + '\'' +
                ", firmwareInfo='" + firmwareInfo + '\'' +
                ", deviceDate='" + deviceDate + '\'' +
                ", deviceTime='" + deviceTime + '\'' +
                ", lCount='" + lCount + '\'' +
                ", rCount='" + rCount + '\'' +
                ", tCount='" + tCount + '\'' +
                ", cCount='" + cCount + '\'' +
                ", nCount='" + nCount + '\'' +
                ", leftDose='" + leftDose + '\'' +
                ", rightDose='" + rightDose + '\'' +
                ", wCount='" + wCount + '\'' +
                ", kCount='" + kCount + '\'' +
                ", mCount='" + mCount + '\'' +
                ", dCount='" + dCount + '\'' +
                ", fCount='" + fCount + '\'' +
                ", productCode=" + productCode +
                ", batteryLevel=" + batteryLevel +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: deviceName first, then
        // firmwareInfo, then the dates and counters. Reading them in a different order would
        // silently swap values between fields of the same type.
        dest.writeString(this.deviceName);
        dest.writeString(this.firmwareInfo);
        dest.writeString(this.deviceDate);
        dest.writeString(this.deviceTime);
        dest.writeString(this.lCount);
        dest.writeString(this.rCount);
        dest.writeString(this.tCount);
        dest.writeString(this.cCount);
        dest.writeString(this.nCount);
        dest.writeString(this.leftDose);
        dest.writeString(this.rightDose);
        dest.writeString(this.wCount);
        dest.writeString(this.kCount);
        dest.writeString(this.mCount);
        dest.writeString(this.dCount);
        dest.writeString(this.fCount);
        // The two ints come after all sixteen strings, matching the two readInt calls that close
        // the Parcel constructor.
        dest.writeInt(this.productCode);
        dest.writeInt(this.batteryLevel);
    }

    protected EasyDeviceModel(Parcel in) {
        // No super(in) call precedes this, so the first value read from the parcel is deviceName,
        // just as writeToParcel wrote it first.
        deviceType = DeviceType.EASY;
        this.deviceName = in.readString();
        this.firmwareInfo = in.readString();
        this.deviceDate = in.readString();
        this.deviceTime = in.readString();
        this.lCount = in.readString();
        this.rCount = in.readString();
        this.tCount = in.readString();
        this.cCount = in.readString();
        this.nCount = in.readString();
        this.leftDose = in.readString();
        this.rightDose = in.readString();
        this.wCount = in.readString();
        this.kCount = in.readString();
        this.mCount = in.readString();
        this.dCount = in.readString();
        this.fCount = in.readString();
        this.productCode = in.readInt();
        this.batteryLevel = in.readInt();
    }

    public static final Creator<EasyDeviceModel> CREATOR = new Creator<EasyDeviceModel>() {
        @Override
        public EasyDeviceModel createFromParcel(Parcel source) {
            // Hands the parcel to the protected constructor, which reads exactly the values
            // writeToParcel produced.
            return new EasyDeviceModel(source);
        }

        @Override
        public EasyDeviceModel[] newArray(int size) {
            return new EasyDeviceModel[size];
        }
    };
}
