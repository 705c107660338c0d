package com.tallenex.licensemanager.client;

import com.tallenex.licensemanager.common.FeatureExhausedException;
import com.tallenex.licensemanager.common.InvalidFeatureException;
import com.tallenex.licensemanager.common.LicenseManagerConnection;
import com.tallenex.licensemanager.common.LicenseManagerStatus;

/**
 * License manager client that interact with the license manager.
 */
abstract public class LicenseManagerClient {

	/**
	 * Connection to the license manager
	 */
	protected LicenseManagerConnection connection;

	/**
	 * Client description
	 */
	protected String description;

	/**
	 * Constructor.
	 * 
	 * @param description client description.
	 */
	protected LicenseManagerClient(String description) {
		// Only the description is set here; subclasses must assign the connection, which stays
		// null until they do.
		this.description = description;
	}

	/**
	 * Check out the license.
	 * 
	 * @param feature license to be checked out
	 * @return true if the license is grant
	 * 
	 * @throws FeatureExhausedException the number of request of the feature
	 * 									had been exhausted.
	 * @throws InvalidFeatureException if the feature is invalid.
	 */
	abstract public boolean checkOut(String feature)
		throws FeatureExhausedException, InvalidFeatureException;

	/**
	 * Check in the license to the license manager.
	 * 
	 * @param feature license to be checked in.
	 * @return true if the license had been checked out.
	 *         false if the license was not checked out.
	 * 
	 * @throws InvalidFeatureException if the feature is invalid.
	 */
	abstract public boolean checkIn(String feature)
		throws InvalidFeatureException;

	/**
	 * Check in all features.
	 */
	abstract public void checkInAllFeatures();
		
	/**
	 * Get the license manager status.
	 * 
	 * @return the license manager status.
	 */
	abstract public LicenseManagerStatus getLicenseManagerStatus();
	
	/**
	 * Set the license manager status.
	 * 
	 * @param status of the license manager.
	 */
	abstract public void setLicenseManagerStatus(LicenseManagerStatus status);
	
	/**
	 * Get the connection to the license manager.
	 * 
	 * @return the connection to the license manager.
	 */
	public LicenseManagerConnection getConnection() {
		// Returns null if the subclass never assigned a connection, as happens when its creation
		// fails.
		return connection;
	}
	
	/**
	 * Get the license client description.
	 * 
	 * @return the license client description.
	 */
	public String getDescription() {
		// The description is fixed at construction, since this class offers no setter.
		return description;
	}

}
