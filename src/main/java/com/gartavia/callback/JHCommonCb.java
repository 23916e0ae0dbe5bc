/*
 * A plain success/failure pair, each side carrying only a message string.
 */
package com.gartavia.callback;

/**
 * Two-way answer of the ad-server checks.
 */
public interface JHCommonCb {
	void onFail(String msg);

	void onSuccess(String msg);
}
