package com.tallenex.licensemanager.core.license;

/**
 * Thrown when no license file is given.
 */
public class LicenseNotFoundException extends Exception {

	public LicenseNotFoundException(String msg) {
		super(msg);
	}

}
