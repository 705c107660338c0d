package com.tallenex.licensemanager.core.license;

/**
 * Thrown when the license is for another host.
 */
public class InvalidHostNameException extends Exception {

	public InvalidHostNameException(String msg) {
		super(msg);
	}

}
