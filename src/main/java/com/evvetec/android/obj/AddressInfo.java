/*
 * Plain holder for address parts; every field starts null.
 */
package com.evvetec.android.obj;

public final class AddressInfo {

	public String province;
	public String city;
	public String district;
	public String detail;
	public String street;
}
