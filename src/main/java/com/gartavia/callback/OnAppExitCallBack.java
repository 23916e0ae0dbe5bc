/*
 * JuHeSdk.doJuHeAppExit passes it straight to the container's doChannelAppExit on the caller's
 * thread.
 */
package com.gartavia.callback;

/**
 * Exit answer: GameExit asks the game to show its own exit dialog, ChannelSDKExit says the channel
 * has exited.
 */
public interface OnAppExitCallBack {
	void GameExit();

	void ChannelSDKExit();
}
