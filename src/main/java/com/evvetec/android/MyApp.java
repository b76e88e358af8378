/*
 * Holds one BookingOrder shared across activities through the Application object; BookActivity
 * copies its form into it.
 */
package com.evvetec.android;

import android.app.Application;

import com.evvetec.android.obj.BookingOrder;

public class MyApp extends Application {
	
	private BookingOrder currentOrder;

	public final BookingOrder getCurrentOrder() {
		return currentOrder;
	}

	public final void setCurrentOrder(BookingOrder currentOrder) {
		this.currentOrder = currentOrder;
	}

}
