package com.tallenex.licensemanager.core.license;

/**
 * Thrown when the license's signature is missing or does not verify.
 */
public class InvalidSignatureException extends Exception {

	public InvalidSignatureException(String msg) {
		super(msg);
	}

}
