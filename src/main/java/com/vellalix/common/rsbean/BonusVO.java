/*
 * Red packet record that can travel both as a Parcelable and as a Serializable. Parceling writes
 * and reads the eight fields in one fixed order, with each boolean stored as a byte of 1 or 0.
 */
package com.vellalix.common.rsbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A red packet (红包) of the user that can be spent on an order.
 */
public class BonusVO implements Parcelable, Serializable {
    public String bonusId;
    public double amount;
    public boolean canUseable;
    public boolean isSelected;
    public String canNotUseReason;
    public String effectiveTime;
    public String expiredTime;
    /** chosen by the server as the suggested bonus for this order */
    public boolean suggested;

    public BonusVO() {
    }

    /**
     * Reads must follow the exact order of writeToParcel; a new field must be added at the same
     * place in both.
     */
    protected BonusVO(Parcel in) {
        bonusId = in.readString();
        amount = in.readDouble();
        canUseable = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        canNotUseReason = in.readString();
        effectiveTime = in.readString();
        expiredTime = in.readString();
        suggested = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bonusId);
        dest.writeDouble(amount);
        // Each boolean goes out as one byte, and any nonzero byte reads back as true.
        dest.writeByte((byte) (canUseable ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(canNotUseReason);
        dest.writeString(effectiveTime);
        dest.writeString(expiredTime);
        dest.writeByte((byte) (suggested ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract, so that the platform can rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<BonusVO> CREATOR = new Creator<BonusVO>() {
        @Override
        public BonusVO createFromParcel(Parcel in) {
            return new BonusVO(in);
        }

        @Override
        public BonusVO[] newArray(int size) {
            return new BonusVO[size];
        }
    };
}
