/*
 * Holds one appointment item parsed from JSON, carries it through an Android Parcel, and orders
 * items by their identity read as a number.
 */
package com.jalraria.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A clinic's appointment item (204): its name and how many minutes it takes. It travels between
 * screens as a Parcelable; lists keep the order of the items' numeric identities.
 */
public class E1_CLINICITEM implements Parcelable, Comparable<E1_CLINICITEM> {
	public String scheduleitemidentity;
	public String scheduleitem;
	public String workminute;
	public String clinicid;
	public String datastatus;
	public String updatetime;

	/**
	 * Reads the six strings in exactly the order writeToParcel writes them. If one order changes
	 * without the other, every later field lands in the wrong place.
	 */
	public static final Parcelable.Creator<E1_CLINICITEM> CREATOR = new Parcelable.Creator<E1_CLINICITEM>() {
		@Override
		public E1_CLINICITEM createFromParcel(Parcel parcel) {
			E1_CLINICITEM item = new E1_CLINICITEM();
			item.scheduleitemidentity = parcel.readString();
			item.scheduleitem = parcel.readString();
			item.workminute = parcel.readString();
			item.clinicid = parcel.readString();
			item.datastatus = parcel.readString();
			item.updatetime = parcel.readString();
			return item;
		}

		@Override
		public E1_CLINICITEM[] newArray(int size) {
			return new E1_CLINICITEM[size];
		}
	};

	/**
	 * scheduleitemidentity is required. workminute and the other fields stay as text and read ""
	 * when their key is missing.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		scheduleitemidentity = jsonObject.getString("scheduleitemidentity");
		scheduleitem = jsonObject.optString("scheduleitem");
		workminute = jsonObject.optString("workminute");
		clinicid = jsonObject.optString("clinicid");
		datastatus = jsonObject.optString("datastatus");
		updatetime = jsonObject.optString("updatetime");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(scheduleitemidentity);
		parcel.writeString(scheduleitem);
		parcel.writeString(workminute);
		parcel.writeString(clinicid);
		parcel.writeString(datastatus);
		parcel.writeString(updatetime);
	}

	/**
	 * Unreadable or missing identities count as 0.
	 */
	@Override
	public int compareTo(E1_CLINICITEM another) {
		// Uses numeric order rather than text order, so "9" sorts before "10", which string
		// comparison would reverse. Long.compare avoids the overflow a subtraction could hit.
		return Long.compare(toLong(scheduleitemidentity), toLong(another.scheduleitemidentity));
	}

	private static long toLong(String value) {
		try {
			// Long.parseLong throws NumberFormatException for null as well as for non-digits. Both
			// cases return 0, so they tie with a real 0.
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
