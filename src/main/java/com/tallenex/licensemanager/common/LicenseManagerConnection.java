/*
 * Abstract base for a client's connection to the license manager: subclasses implement feature
 * check-out, check-in and status access, while this class owns only the connection id.
 */
package com.tallenex.licensemanager.common;

import java.util.UUID;

public abstract class LicenseManagerConnection {

    protected String id;

    /**
     * Default constructor
     */
    protected LicenseManagerConnection() {
        // Random UUID text gives each connection a distinct id without any coordination.
        this.id = String.valueOf(UUID.randomUUID());
    }

    /**
     * Use to set a specific id
     */
    public LicenseManagerConnection(String id) {
        // A null id falls back to a random UUID, so construction never leaves the id null; only
        // setId can.
        if(id != null) {
            this.id = id;
        } else {
            this.id = String.valueOf(UUID.randomUUID());
        }
    }

    public abstract boolean checkIn(String featureName) throws InvalidFeatureException;

    public abstract void checkInAllFeatures();

    public abstract boolean checkOut(String featureName) throws InvalidFeatureException, FeatureExhausedException;

    public abstract LicenseManagerStatus getLicenseManagerStatus();

    public abstract void setLicenseManagerStatus(LicenseManagerStatus licenseManagerStatus);

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
