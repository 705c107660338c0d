/*
 * Checked throwable that carries the feature whose check-out could not proceed, with its usage and
 * total counts. Only the four-argument constructor fills these fields; the other constructors
 * leave them null and zero until the setters are called.
 */
package com.tallenex.licensemanager.common;

/**
 * It extends Throwable directly rather than Exception, so it is still checked: callers of checkOut
 * must declare or catch it, and a catch of Exception will not intercept it.
 */
public class FeatureExhausedException extends Throwable {

    private Feature feature;
    private int usageCount;
    private int totalCount;

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public FeatureExhausedException() {
        super();
    }

    public FeatureExhausedException(String msg) {
        super(msg);
    }

    public FeatureExhausedException( String msg, Throwable t) {
        super(msg, t);
    }

    public FeatureExhausedException( Throwable t) {
        super(t);
    }

    public FeatureExhausedException(String msg, Feature feature, int usageCount, int totalCount) {
        super(msg);
        this.feature = feature;
        this.usageCount = usageCount;
        this.totalCount = totalCount;
    }
}
