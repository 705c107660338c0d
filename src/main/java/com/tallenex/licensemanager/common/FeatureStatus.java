package com.tallenex.licensemanager.common;

/**
 * How many licenses of one feature are in use.
 */
public class FeatureStatus {

    private String name;
    private int count;

    public FeatureStatus(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
