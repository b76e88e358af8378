/*
 * Plain holder for contact details; every field starts null.
 */
package com.evvetec.android.obj;

public final class ContactInfo {
	public String name;
	public String phone;
	public String email;
	public String city;
	public String district;
}
