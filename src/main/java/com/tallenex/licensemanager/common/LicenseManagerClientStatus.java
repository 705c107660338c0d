/*
 * Per-client snapshot holding a client id and a list of feature statuses, which starts empty and
 * is filled through addFeatureStatus.
 */
package com.tallenex.licensemanager.common;

import java.util.ArrayList;
import java.util.List;

public class LicenseManagerClientStatus {

    private String id;
    private List<FeatureStatus> featureStatusList;

    public LicenseManagerClientStatus(String id) {
        this.id = id;
        this.featureStatusList = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void addFeatureStatus(FeatureStatus featureStatus) {
        this.featureStatusList.add(featureStatus);
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this status.
     */
    public List<FeatureStatus> getFeatureStatusList() {
        return featureStatusList;
    }

}
