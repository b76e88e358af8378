package com.evvetec.android.obj;

/**
 * Plain coupon holder; times are in seconds and all values are kept as strings.
 */
public final class Coupon {
	public String title;
	public String value;
	public String code;
	public String startTime;
	public String endTime;
	public String minConsume;
	public String status;
}
