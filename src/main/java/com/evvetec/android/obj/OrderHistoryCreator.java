/*
 * Rebuilds an OrderHistory from a Parcel by reading one int and then a fixed sequence of strings
 * into its fields, and supplies typed arrays of OrderHistory.
 */
package com.evvetec.android.obj;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderHistoryCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		OrderHistory history = new OrderHistory();
		// Parcel values carry no names, so these reads must keep the exact order and types used
		// when the parcel was written; moving one shifts every later field.
		history.errorCode = parcel.readInt();
		history.orderNumber = parcel.readString();
		history.status = parcel.readString();
		history.typeId = parcel.readString();
		history.productTitle = parcel.readString();
		history.time = parcel.readString();
		history.price = parcel.readString();
		history.appraised = parcel.readString();
		history.canceled = parcel.readString();
		history.nickname = parcel.readString();
		history.phone = parcel.readString();
		history.region = parcel.readString();
		history.district = parcel.readString();
		history.address = parcel.readString();
		history.serviceTime = parcel.readString();
		history.serviceName = parcel.readString();
		history.bringTub = parcel.readString();
		history.trafficSubsidy = parcel.readString();
		history.couponAmount = parcel.readString();
		history.remarks = parcel.readString();
		history.totalPrice = parcel.readString();
		return history;
	}

	@Override
	public final Object[] newArray(int size) {
		return new OrderHistory[size];
	}
}
