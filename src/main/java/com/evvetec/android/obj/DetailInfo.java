/*
 * Plain holder for item details, with quantity and price kept as text.
 */
package com.evvetec.android.obj;

public final class DetailInfo {
	public String title;
	public String subtitle;
	public String description;
	public String quantity;
	public String price;
	public String remark;
}
