package com.tallenex.licensemanager.core.license;

/**
 * Thrown when the license file cannot be read.
 */
public class LicenseFileNotFoundException extends Exception {

	public LicenseFileNotFoundException(String msg) {
		super(msg);
	}

}
