/*
 * Prescription is a Dispose subclass with no instance fields of its own. Parceling goes entirely
 * through Dispose's Parcel constructor and writeToParcel, and the no-arg constructor presets type
 * 0 and datastatus 1.
 */
package com.jalraria.doctor.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Prescription extends Dispose implements Parcelable {

	private Prescription(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<Prescription> CREATOR = new Parcelable.Creator<Prescription>() {

		@Override
		public Prescription createFromParcel(Parcel source) {
			return new Prescription(source);
		}

		@Override
		public Prescription[] newArray(int size) {
			return new Prescription[size];
		}
	};

	/**
	 * New prescriptions start as type 0 with datastatus 1. Calling copy overwrites both values
	 * from the source.
	 */
	public Prescription() {
		type = 0;
		datastatus = 1;
	}

	/**
	 * Copies each listed field through the source's getters, and any field not listed keeps its
	 * current value. A null pre throws NullPointerException.
	 */
	public void copy(Prescription pre) {
		this.identity = pre.getIdentity();
		this.name = pre.getName();
		this.unit = pre.getUnit();
		this.remarks = pre.getRemarks();
		this.type = pre.getType();
		this.price = pre.getPrice();
		this.counts = pre.getCounts();
		this.money = pre.getMoney();
		this.order = pre.getOrder();
		this.datastatus = pre.getDatastatus();
		this.templateId = pre.getTemplateId();
		this.calbyvip = pre.getCalbyvip();
		this.mindiscount = pre.getMindiscount();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Delegating keeps the write order matched to the super(in) read in the private
		// constructor.
		super.writeToParcel(dest, flags);
	}

	private static final long serialVersionUID = 10001L;
}
