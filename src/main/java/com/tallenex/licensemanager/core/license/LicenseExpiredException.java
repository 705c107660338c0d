package com.tallenex.licensemanager.core.license;

/**
 * Thrown when the license's expiration date has passed.
 */
public class LicenseExpiredException extends Exception {

	public LicenseExpiredException(String msg) {
		super(msg);
	}

}
