package com.gartavia.callback;

/**
 * Answer of a container's real-name check.
 */
public interface OnShiMingCallBack {
}
