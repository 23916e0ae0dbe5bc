/*
 * Fired from setJuHeBoxOpenListener when the current intent has is_open_from_box set.
 */
package com.gartavia.callback;

/**
 * Told when the game was opened from the game box.
 */
public interface OnBoxOpenListener {
	void openFromBox();
}
