/*
 * Collects the role event names and the ad server settings shared by the attribution code.
 */
package com.gartavia.utils;

/**
 * Role event names, and the ad server's address and shared secret.
 */
public class JuHeConstants {
	public static final String JUHE_DATA_CREATE_ROLE = "juhe_data_create_role";
	public static final String JUHE_DATA_ROLE_LOGIN = "juhe_data_role_login";
	public static final String JUHE_DATA_ROLE_LEVELUP = "juhe_data_role_levelup";

	/** Signs the ad checks: SHA-256 of the Base64 data followed by this secret. */
	public static final String SJJH_NEW_AD_API_SECRET = "sjjh-ad-secret-2021";

	/** Ad server base, ending in "/"; JuHeSdk.onAppCreate sets it from juhe_config.xml JuHe_AD_Server_Url. */
	public static String SJJH_NEW_AD_SERVER_URL = "";
}
