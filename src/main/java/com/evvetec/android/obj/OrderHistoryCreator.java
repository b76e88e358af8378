package com.evvetec.android.obj;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderHistoryCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		OrderHistory history = new OrderHistory();
		history.a = parcel.readInt();
		history.b = parcel.readString();
		history.c = parcel.readString();
		history.d = parcel.readString();
		history.e = parcel.readString();
		history.f = parcel.readString();
		history.g = parcel.readString();
		history.h = parcel.readString();
		history.i = parcel.readString();
		history.j = parcel.readString();
		history.k = parcel.readString();
		history.l = parcel.readString();
		history.m = parcel.readString();
		history.n = parcel.readString();
		history.o = parcel.readString();
		history.p = parcel.readString();
		history.q = parcel.readString();
		history.r = parcel.readString();
		history.s = parcel.readString();
		history.t = parcel.readString();
		history.u = parcel.readString();
		return history;
	}

	@Override
	public final Object[] newArray(int size) {
		return new OrderHistory[size];
	}
}
