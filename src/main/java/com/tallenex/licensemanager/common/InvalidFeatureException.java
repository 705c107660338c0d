package com.tallenex.licensemanager.common;

/**
 * Checked throwable reporting a feature that the license does not hold.
 */
public class InvalidFeatureException extends Throwable {

    public InvalidFeatureException(String msg) {
        super(msg);
    }
}
