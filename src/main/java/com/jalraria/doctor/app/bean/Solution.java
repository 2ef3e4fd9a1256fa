/*
 * A Dispose subtype that starts with type set to 1, can copy all its data from another Solution,
 * and can be passed through a Parcel or Java serialization. Parcel work is handed to Dispose, and
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.jalraria.doctor.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Solution extends Dispose implements Parcelable, Serializable {
    public Solution() {
        type = 1;
    }

    private static final long serialVersionUID = 10000L;
    /**
     * Overwrites this object's fields with those of solution, read through its getters. Nurse,
     * doctor and assistant go through the setters instead of direct assignment. solution must be
     * non-null.
     */
    public void copy(Solution solution) {
        identity = solution.getIdentity();
        templateId = solution.getTemplateId();
        name = solution.getName();
        unit = solution.getUnit();
        remarks = solution.getRemarks();

        type = solution.getType();
        price = solution.getPrice();
        counts = solution.getCounts();
        money = solution.getMoney();
        order = solution.getOrder();
        datastatus = solution.getDatastatus();
        feeType = solution.getFeeType();

        teeth=solution.getTeeth();
        setNurse(solution.getNurse());
        setDoctor(solution.getDoctor());
        setAssitant(solution.getAssitant());
        calbyvip = solution.getCalbyvip();
        mindiscount = solution.getMindiscount();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Does not run the no-argument constructor, so type is not set to 1 here; all state comes from
     * super(in).
     */
    protected Solution(Parcel in) {
        super(in);
    }

    public static final Creator<Solution> CREATOR = new Creator<Solution>() {
        @Override
        public Solution createFromParcel(Parcel source) {
            return new Solution(source);
        }

        @Override
        public Solution[] newArray(int size) {
            return new Solution[size];
        }
    };
}
