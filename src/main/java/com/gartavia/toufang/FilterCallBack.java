/*
 * Lets an attribution plug-in tell its caller whether an event was reported.
 */
package com.gartavia.toufang;

/**
 * A plug-in's answer to an event: 0 = reported, 1 = not reported.
 */
public interface FilterCallBack {
	void filterResult(int result);
}
