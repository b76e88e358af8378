/*
 * One order record. ApiService fills it from JSON by matching each public String field by name,
 * and it can pass between screens as a Parcelable.
 */
package com.evvetec.android.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order of the history list; written to a parcel in the order OrderHistoryCreator reads it.
 */
public final class OrderHistory implements Parcelable {

	/**
	 * OrderHistoryCreator must read one int and then twenty strings, in the order writeToParcel
	 * writes them.
	 */
	public static final Parcelable.Creator CREATOR = new OrderHistoryCreator();

	/**
	 * Not a String, so the JSON field matching never sets it and it stays 0. loadOrderHistory sets
	 * it only on the single entry it returns for a nonzero error_code.
	 */
	public int errorCode;
	public String orderNumber;
	public String status;
	public String typeId;
	public String productTitle;
	public String time;
	public String price;
	public String appraised;
	public String canceled;
	public String nickname;
	public String phone;
	public String region;
	public String district;
	public String address;
	public String serviceTime;
	public String serviceName;
	public String bringTub;
	public String trafficSubsidy;
	public String couponAmount;
	public String remarks;
	public String totalPrice;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(errorCode);
		// If this array's order or length changes, OrderHistoryCreator must change with it, or
		// read parcels will put values in the wrong fields.
		for (String s : new String[] { orderNumber, status, typeId, productTitle, time, price, appraised,
				canceled, nickname, phone, region, district, address, serviceTime, serviceName, bringTub,
				trafficSubsidy, couponAmount, remarks, totalPrice }) {
			parcel.writeString(s);
		}
	}
}
