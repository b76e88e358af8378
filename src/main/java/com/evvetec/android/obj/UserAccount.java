package com.evvetec.android.obj;

/**
 * The stored user: phone, nickname, access token, verified flag and service address.
 */
public final class UserAccount {
	public String phone;
	public String nickname;
	public String accessToken;
	public boolean verified;
	public String city;
	public String community;
	public String houseNumber;
}
