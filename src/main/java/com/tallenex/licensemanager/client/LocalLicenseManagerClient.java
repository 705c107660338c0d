package com.tallenex.licensemanager.client;

import be.tallenex.common.ObjectFactory;
import be.tallenex.common.ObjectFactoryException;

import com.tallenex.licensemanager.common.FeatureExhausedException;
import com.tallenex.licensemanager.common.InvalidFeatureException;
import com.tallenex.licensemanager.common.LicenseManagerConnection;
import com.tallenex.licensemanager.common.LicenseManagerStatus;
import com.tallenex.licensemanager.manager.LicenseManager;

import org.apache.log4j.Logger;

/**
 * License manager client that interact with the license manager.
 */
public class LocalLicenseManagerClient
	extends LicenseManagerClient {

	//logger
	protected final transient Logger logger = Logger.getLogger(getClass());

	/**
	 * Constructor.
	 * 
	 * @param licenseManagerName license manager name.
	 * @param description client description.
	 */	
	public LocalLicenseManagerClient(
		String licenseManagerName, String description) {
		
		super(description);
		
		try {
			
			// The type array must match a LocalLicenseManagerConnection constructor and line up
			// with the argument array below, one type per argument in the same order.
			Class [] classes = {String.class};
			Object [] objects = {licenseManagerName};
			
			// The connection class is loaded by name through ObjectFactory, so renaming or moving
			// it only shows up here at run time.
			connection = (LicenseManagerConnection) 
				ObjectFactory.createObject(
					"com.tallenex.licensemanager.connection." +
					"LocalLicenseManagerConnection", classes, objects);
			
		} catch (ObjectFactoryException e) {
			// Failure is only logged, so connection stays null and every delegating method below
			// then throws NullPointerException.
			logger.error(e, e);
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param licenseManagerName license manager name.
	 * @param licenseClientConnectionId the connection id.
	 * @param description client description.
	 */	
	public LocalLicenseManagerClient(
		String licenseManagerName, String licenseClientConnectionId, String description) {
		
		super(description);
		
		try {
			
			// This is the same lookup as the one-argument constructor, but it selects the
			// two-String constructor that also takes the connection id.
			Class [] classes = {String.class, String.class};
			Object [] objects = {licenseManagerName, licenseClientConnectionId};
			
			connection = (LicenseManagerConnection) 
				ObjectFactory.createObject(
					"com.tallenex.licensemanager.connection." +
					"LocalLicenseManagerConnection", classes, objects);
			
		} catch (ObjectFactoryException e) {
			// As above, a failed creation leaves connection null.
			logger.error(e, e);
		}
	}

	/**
	 * Check out the license.
	 * 
	 * @param featureName license to be checked out
	 * @return true if the license is grant
	 * 
	 * @throws FeatureExhausedException the number of request of the feature
	 * 									had been exhausted.
	 * @throws InvalidFeatureException if the feature is invalid.
	 */
	@Override
	public boolean checkOut(String featureName)
		throws FeatureExhausedException, InvalidFeatureException {
		
		// Exceptions from the connection reach the caller unchanged.
		return connection.checkOut(featureName);
	}

	/**
	 * Check in the license to the license manager.
	 * 
	 * @param featureName license to be checked in.
	 * @return true if the license had been checked out.
	 *         false if the license was not checked out.
	 * 
	 * @throws InvalidFeatureException if the feature is invalid.
	 */
	@Override
	public boolean checkIn(String featureName)
		throws InvalidFeatureException {
		
		return connection.checkIn(featureName);
	}
	
	/**
	 * Check in all features.
	 */
	@Override
	public void checkInAllFeatures() {
		connection.checkInAllFeatures();
	}

	/**
	 * Get the license manager status.
	 * 
	 * @return the license manager status.
	 */
	@Override
	public LicenseManagerStatus getLicenseManagerStatus() {
		return connection.getLicenseManagerStatus();
	}
	
	/**
	 * Set the license manager status.
	 * 
	 * @param status of the license manager.
	 */
	@Override
	public void setLicenseManagerStatus(LicenseManagerStatus status) {
		connection.setLicenseManagerStatus(status);
	}
	
	/**
	 * This is a manual run in which three clients share one manager name. Client1 checks out the
	 * email feature twice, and then client1 checks in twice and client2 once. Client3 never checks
	 * in.
	 */
	public static void main(String[] args) {

		// Start the "Singleton" manager from license.lic in the working folder.
		LicenseManager.initInstance();

		LocalLicenseManagerClient client1 = 
			new LocalLicenseManagerClient("Singleton", "Test");
		LocalLicenseManagerClient client2 = 
			new LocalLicenseManagerClient("Singleton", "Test");
		LocalLicenseManagerClient client3 = 
			new LocalLicenseManagerClient("Singleton", "Test");

		// Each call starts from false, so a call that throws prints false.
		boolean result = false;

		try {
			result = client1.checkOut(LicenseFeature.EMAIL);
		} catch (FeatureExhausedException e) {
			e.printStackTrace();
		} catch (InvalidFeatureException e) {
			e.printStackTrace();
		}
		System.out.println("client1 - checkout email license = " + result);

		result = false;
		try {
			result = client2.checkOut(LicenseFeature.EMAIL);
		} catch (FeatureExhausedException e) {
			e.printStackTrace();
		} catch (InvalidFeatureException e) {
			e.printStackTrace();
		}
		System.out.println("client2 - checkout email license = " + result);

		result = false;
		try {
			result = client3.checkOut(LicenseFeature.EMAIL);
		} catch (FeatureExhausedException e) {
			e.printStackTrace();
		} catch (InvalidFeatureException e) {
			e.printStackTrace();
		}
		System.out.println("client3 - checkout email license = " + result);

		result = false;
		try {
			result = client1.checkOut(LicenseFeature.EMAIL);
		} catch (FeatureExhausedException e) {
			e.printStackTrace();
		} catch (InvalidFeatureException e) {
			e.printStackTrace();
		}
		System.out.println("client1 - checkout email license = " + result);

		result = false;
		try {
			result = client1.checkIn(LicenseFeature.EMAIL);
		} catch (InvalidFeatureException e) {
			e.printStackTrace();
		}
		System.out.println("client1 - checkin email license = " + result);

		result = false;
		try {
			result = client2.checkIn(LicenseFeature.EMAIL);
		} catch (InvalidFeatureException e) {
			e.printStackTrace();
		}
		System.out.println("client2 - checkin email license = " + result);

		result = false;
		try {
			result = client1.checkIn(LicenseFeature.EMAIL);
		} catch (InvalidFeatureException e) {
			e.printStackTrace();
		}
		System.out.println("client1 - checkin email license = " + result);
		
	}

}
