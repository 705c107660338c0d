/*
 * Counts the seats taken for one licensed feature: a CLIENT feature can be checked out up to a
 * limit parsed from its value, then checked back in. Callers pair checkOut with checkIn, and
 * usageCount stays between zero and totalCount.
 */
package com.tallenex.licensemanager.manager;

import com.tallenex.licensemanager.common.Feature;
import com.tallenex.licensemanager.common.FeatureExhausedException;

import org.apache.log4j.Logger;

public class FeatureUsage {
	protected static final transient Logger logger = Logger.getLogger(FeatureUsage.class.getName());
	
	private Feature feature;
	
	private int usageCount = 0;
	private int totalCount = 0;

	
	public FeatureUsage(Feature feature) {
		this.feature = feature;
		// A limit is set only for a CLIENT feature whose value parses as an int; otherwise
		// totalCount stays 0, so every checkOut of a CLIENT feature with a value such as "abc"
		// throws.
		if (this.feature.getType() == Feature.Type.CLIENT && isNumeric(feature.getValue())) {
			this.totalCount = Integer.parseInt(feature.getValue());
		}
	}
	
	 public boolean isNumeric(String input) {
	    try {
	        Integer.parseInt(input);
	        return true;
	    } catch(Exception e) {
	        return false;
	    }
	}
	
	public boolean checkOut() throws FeatureExhausedException {
		if (feature.getType() == Feature.Type.CLIENT) {
			// With a value of "3", the first three calls raise usageCount to 3 and the fourth
			// throws with "3 of 3 licenses are in use".
			if (this.usageCount < this.totalCount) {
				this.usageCount++;
				return true;
			} else {
				throw new FeatureExhausedException("Feature '"+ feature.getName() +"' is exhaused. " +this.usageCount +" of " +  this.totalCount+" licenses are in use.",
						feature, usageCount,totalCount);
			}
		} else {
			logger.error("checkOut - cannot check out a license of type "+feature.getType());
		}
		return false;
	}
	
	public boolean checkIn() {
		if (feature.getType() == Feature.Type.CLIENT) {
			// Stops the count from going below zero; an extra check-in returns false.
			if (this.usageCount > 0) {
				this.usageCount--;
				return true;
			} 
		} else {
			logger.error("checkOut - cannot check in a license of type "+feature.getType());
		}
		return false;
	}

	public int getUsageCount() {
		return usageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setUsageCount(int usageCount) {
		this.usageCount = usageCount;
	}
}
