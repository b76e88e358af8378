package com.evvetec.android.service;

import android.content.Intent;

/**
 * Receives ApiService results on the main thread. Every method does nothing until a screen
 * overrides the ones it needs; the result shapes are described at the ApiService calls.
 */
public abstract class ApiCallback {

	public void onGetBanner(Object result, Exception e) {
	}

	public void onGetAllProductType(Object result, Exception e) {
	}

	public void onGetNewApkVersion(Object result) {
	}

	public void onBoolResult(Object result) {
	}

	public void onGetVerifyCode(Object result) {
	}

	public void onCheckVerifyCode(Object result) {
	}

	public void onCheckAccessTokenValidity(Object result) {
	}

	public void onProductDetailLoaded(Intent intent) {
	}

	public void onGetProductComment(Object result) {
	}

	public void onGetCityList(Object result) {
	}

	public void onGetTimeInfo(Object result) {
	}

	public void onGetAddressList(Object result) {
	}

	public void onGetAvailableCoupons(Object result) {
	}

	public void onOrderSubmited(Object result) {
	}

	public void onOrderHistoryLoaded(Object result) {
	}

	public void onOrderCancelled(Object result) {
	}

	public void onGetUserCoupons(Object result) {
	}

	public void onCouponExchanged(Object result) {
	}

	public void onCommentSubmitted(Object result) {
	}
}
