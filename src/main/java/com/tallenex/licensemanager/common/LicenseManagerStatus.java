/*
 * Aggregate status keeping per-client statuses and feature statuses in two separate lists, both
 * initialised empty so the add methods work without any setup.
 */
package com.tallenex.licensemanager.common;

import java.util.ArrayList;
import java.util.List;

public class LicenseManagerStatus {

    private List<LicenseManagerClientStatus> clientStatuses = new ArrayList<>();
    private List<FeatureStatus> featureStatuses = new ArrayList<>();

    public void addLicenseManagerClientStatus(LicenseManagerClientStatus clientStatus) {
        clientStatuses.add(clientStatus);
    }

    /**
     * Both getters hand back the internal lists themselves, so callers can read or modify the
     * stored status directly.
     */
    public List<LicenseManagerClientStatus> getLicenseManagerClientStatuses() {
        return clientStatuses;
    }

    public void addFeatureStatus(FeatureStatus featureStatus ) {
        this.featureStatuses.add(featureStatus);
    }

    public List<FeatureStatus> getFeatureStatuses() {
        return this.featureStatuses;
    }
}
