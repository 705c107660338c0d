package com.tallenex.licensemanager.client;

/**
 * License features static class.
 */
public class LicenseFeature {

	/**
	 * Administration features
	 */
	public static String ADMIN = "Admin";

	/**
	 * Voice features
	 */
	public static String VOICE = "Voice";

	/**
	 * Email featues
	 */
	public static String EMAIL = "Email";

	/**
	 * Outbound features
	 */
	public static String OUTBOUND = "Outbound";

}
