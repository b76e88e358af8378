/*
 * Plain holder for two related strings; both start null.
 */
package com.evvetec.android.obj;

public final class PairInfo {
	public String first;
	public String second;
}
