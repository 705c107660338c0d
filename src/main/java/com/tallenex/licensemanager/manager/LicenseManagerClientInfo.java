/*
 * Records which features one connection holds, as a table from feature name to a Boolean that is
 * true while checked out.
 */
package com.tallenex.licensemanager.manager;

import com.tallenex.licensemanager.common.LicenseManagerConnection;

import java.util.Hashtable;

public class LicenseManagerClientInfo {
	private LicenseManagerConnection connection;
	private Hashtable<String, Boolean> featureUsageList  = new Hashtable<String, Boolean>();

	public LicenseManagerClientInfo(LicenseManagerConnection connection) {
		this.connection = connection;
	}
	
	/**
	 * A name that is absent and a name mapped to false both count as not checked out.
	 */
	public boolean isFeatureCheckedOut(String featureName) {
		if (featureUsageList.containsKey(featureName)) {
			Boolean checkedOut = featureUsageList.get(featureName);
			if (checkedOut) {
				return true;
			}
		} 
		return false;
	}

	/**
	 * Always returns true and keeps the name mapped to false rather than removing it, so the table
	 * also lists features checked in earlier.
	 */
	public boolean checkIn(String featureName) {
		if (featureUsageList.containsKey(featureName)) {
			featureUsageList.remove(featureName);
		}
		featureUsageList.put(featureName, false);
		return true;
	}

	public boolean checkOut(String featureName) {
		if (featureUsageList.containsKey(featureName)) {
			featureUsageList.remove(featureName);
		}
		featureUsageList.put(featureName, true);
		return true;
	}

	/**
	 * Returns the live table; callers that check features in while looping over it must copy its
	 * keys first.
	 */
	public Hashtable<String, Boolean> getFeatureUsageList() {
		return featureUsageList;
	}

	public LicenseManagerConnection getConnection() {
		return connection;
	}

	
	
}
