/*
 * JuHeSdk parses the string as JSON; a null or malformed answer parses to an empty object.
 */
package com.gartavia.callback;

/**
 * Answer of JuHeWebAction, on the main thread; null when the request failed.
 */
public interface JuHeWebResult {
	void result(String result);
}
