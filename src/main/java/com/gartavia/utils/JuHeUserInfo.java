/*
 * Keeps the logged-in user's aggregator and channel ids in one shared process-wide instance, so
 * every caller reads and writes the same fields.
 */
package com.gartavia.utils;

/**
 * The logged-in user: the aggregator's user id and token and the channel's user and id.
 */
public class JuHeUserInfo {
	private static JuHeUserInfo instance;

	/**
	 * All four fields are null until a login sets them.
	 */
	private String juhe_userid;
	private String juhe_token;
	private String channel_userid;
	private String channel_id;

	/**
	 * Synchronized so that two threads calling it for the first time never create two instances;
	 * the setters and getters have no locking of their own.
	 */
	public static synchronized JuHeUserInfo getInstance() {
		if (instance == null) {
			instance = new JuHeUserInfo();
		}
		return instance;
	}

	public String getJuhe_userid() {
		return juhe_userid;
	}

	public void setJuhe_userid(String juhe_userid) {
		this.juhe_userid = juhe_userid;
	}

	public String getJuhe_token() {
		return juhe_token;
	}

	public void setJuhe_token(String juhe_token) {
		this.juhe_token = juhe_token;
	}

	public String getChannel_userid() {
		return channel_userid;
	}

	public void setChannel_userid(String channel_userid) {
		this.channel_userid = channel_userid;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
}
