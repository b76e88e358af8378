/*
 * Mutable holder for one booking with no logic of its own. Its contact, address, day, time,
 * gender, tub and count fields match values that ApiService.submitOrder sends.
 */
package com.evvetec.android.obj;

/**
 * The order in progress, filled screen by screen from product choice to confirmation.
 */
public final class BookingOrder {
	public String userPhone;
	public String accessToken;
	public String contactName;
	public String contactPhone;
	public String community;
	public String houseNumber;
	public String orderDay;
	public String dayOfWeek;
	public String dayTimestamp;
	/**
	 * ApiService.submitOrder treats hour "100" as a booking for right away.
	 */
	public String orderHour;
	public String orderMinute;
	public int trafficSubsidy;
	public String masseurGender;
	public String city;
	public String extraInfo;
	public String productSummary;
	public String price;
	public String durationId;
	public boolean bringTub;
	public int count;
	public int productId;
	public String productName;
}
