/*
 * Loads a license file, builds one FeatureUsage counter per licensed feature, and hands out
 * per-connection check-outs of those features. Managers are kept in a static table by name, and
 * the one named "Singleton" backs initInstance and getInstance. A client is first added through
 * registerConnection; checkOut and checkIn then update the feature's shared counter and that
 * client's LicenseManagerClientInfo together.
 */
package com.tallenex.licensemanager.manager;

import com.tallenex.licensemanager.common.Feature;
import com.tallenex.licensemanager.common.FeatureExhausedException;
import com.tallenex.licensemanager.common.InvalidFeatureException;
import com.tallenex.licensemanager.common.LicenseManagerConnection;
import com.tallenex.licensemanager.core.license.InvalidHostNameException;
import com.tallenex.licensemanager.core.license.InvalidSignatureException;
import com.tallenex.licensemanager.core.license.License;
import com.tallenex.licensemanager.core.license.LicenseExpiredException;
import com.tallenex.licensemanager.core.license.LicenseFileNotFoundException;
import com.tallenex.licensemanager.core.license.LicenseNotFoundException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class LicenseManager {
	protected static final transient Logger logger = Logger.getLogger(LicenseManager.class.getName());
	
	/**
	 * Every constructed manager, keyed by name; a later manager with the same name replaces the
	 * earlier entry.
	 */
	private static Hashtable<String, LicenseManager> licenseManagerCollection =  new Hashtable<String, LicenseManager>();
	
	private String name;
	private License license;
	private Hashtable<String, LicenseManagerClientInfo> clientList  = new Hashtable<String, LicenseManagerClientInfo>();
	/**
	 * Shared seat counters per feature name, filled once in init from the license's feature list.
	 */
	private Hashtable<String, FeatureUsage> featureUsageList = new Hashtable<String, FeatureUsage>();
	
	private static LicenseManager instance;
	
	
	public static LicenseManager initInstance() {
		return 	initInstance("license.lic");
	}
	
	/**
	 * Only the first call creates the instance; later calls log an error and return the existing
	 * one, ignoring the new path.
	 */
	public static LicenseManager initInstance(String path) {
		if (instance == null) {
			instance = new LicenseManager("Singleton", path);
		} else {
			logger.error("LicenseManager is already initialized with license file "+path+", use getInstance to retrieve the current instance of the LicenseManager.");
		}
		return instance;
	}
	
	public static LicenseManager getInstance() {
		if (instance == null) {
			// Creates the instance with a null license path when initInstance was never called
			// first.
			instance = new LicenseManager("Singleton");
		} 
		return instance;
	}

	/**
	 * Reads the named table, so a name that was never constructed gives null.
	 */
	public static LicenseManager getInstance(String name) {
		return licenseManagerCollection.get(name);
	}

	public License getLicense() {
		return license;
	}

	public List<Feature> getAllLicenseFeatures() {
		return license.getFeatures();
	}
	

	public Collection<LicenseManagerClientInfo> getAllClients() {
		return this.clientList.values();
	}
	
	
	public LicenseManager(String name) {
		init(name, null);
	}
	
	public LicenseManager(String name, String path) {
		init(name,path);
	}

	/**
	 * The manager is registered before the license loads, and each caught load failure logs and
	 * ends the process with status -1.
	 */
	private void init(String name, String path) {
		this.name = name;
		try {
			licenseManagerCollection.put(name, this);
			
			license =  License.loadLicense(path);
			
			List<Feature> featureList = this.license.getFeatures();
	
			Iterator<Feature> iter = featureList.iterator();
			while(iter.hasNext()) {
				Feature feature = iter.next();
				featureUsageList.put(feature.getName(),new FeatureUsage(feature));
			}
			
			
		} catch (LicenseNotFoundException e) {
			logger.error(e.getMessage());
			System.exit(-1);
			
		} catch (InvalidSignatureException e) {
			logger.error(e,e);
			System.exit(-1);
			
		} catch (LicenseFileNotFoundException e) {
			logger.error(e,e);
			System.exit(-1);
			
		} catch (InvalidHostNameException e) {
			logger.error(e,e);
			System.exit(-1);
			
		} catch (LicenseExpiredException e) {
			logger.error(e,e);
			System.exit(-1);
		}

	}
	
	public void registerConnection(LicenseManagerConnection connection) {
		LicenseManagerClientInfo clientInfo = new LicenseManagerClientInfo(connection);
		// Registering an existing id again replaces its info with an empty one; the shared
		// counters are not changed.
		clientList.put(connection.getId(), clientInfo);
	}
	
	/**
	 * An unknown name gives false with a warning; otherwise FeatureUsage.checkOut decides and may
	 * throw when the pool is full.
	 */
	private boolean checkOutLicenseFeature(String featureName) throws FeatureExhausedException {
		if (featureUsageList.containsKey(featureName)) {
			FeatureUsage featureUsage = featureUsageList.get(featureName);
			return featureUsage.checkOut();							
		} else {
			logger.warn("checkOutLicenseFeature - feature with name "+featureName+" doesn't exist.");
			return false;
		}
	}
	
	public FeatureUsage getFeatureUsage(String featureName) {
		return this.featureUsageList.get(featureName);
	}

		
	/**
	 * Synchronized so that the pool counter and the client record change as one step across
	 * callers.
	 */
	public synchronized boolean checkOut(String connectionId, String featureName) throws InvalidFeatureException, FeatureExhausedException {
		logger.debug("checkOut - >>>");
		logger.debug("checkOut - connectionId="+connectionId+", featureName="+featureName);
		
		// An unregistered connection id falls through to return false without an exception.
		if (clientList.containsKey(connectionId)) {
			if (!featureExists(featureName)) {
				logger.debug("checkOut - feature "+featureName+" doesn't exist");
				throw new InvalidFeatureException("Cannot check out feature '"+featureName+"', it doesn't exist in the provided license file."); 
			} 
			logger.debug("checkOut - feature "+featureName+" exists");
			
			LicenseManagerClientInfo clientInfo = clientList.get(connectionId);
			logger.debug("checkOut - clientInfo="+clientInfo);
			logger.debug("checkOut - clientInfo.featureUsageList="+clientInfo.getFeatureUsageList());

			// A client holds at most one seat of a feature; a repeated check-out returns false and
			// takes no seat.
			if (!clientInfo.isFeatureCheckedOut(featureName)) {
				logger.debug("checkOut - Feature "+featureName+" is not yet checked out for client.");
				logger.debug("checkOut - Checking out feature "+featureName+".");
				// The pool is asked first, so when it throws FeatureExhausedException the client's
				// record is left unchanged.
				if (checkOutLicenseFeature(featureName)) {
					return clientInfo.checkOut(featureName);
				}
			} else {
				logger.info("checkOut - Feature check out ignored. Client "+connectionId+" has already checked out the feature "+featureName+"!");
			}
		}
		
		logger.debug("checkOut - <<<");
		return false;
	}
	
	
	/**
	 * Asks the license itself, while the pool lookups use featureUsageList; init builds both from
	 * the same feature list.
	 */
	private boolean featureExists(String featureName) {
		Feature feature = license.getFeature(featureName);
		return feature != null;
	}
	
	private boolean checkInLicenseFeature(String featureName) {
		if (featureUsageList.containsKey(featureName)) {
			FeatureUsage featureUsage = featureUsageList.get(featureName);
			return featureUsage.checkIn();							
		} 
		return false;
	}
	
	/**
	 * Mirrors checkOut: an unknown id returns false, an unknown feature throws, and only a feature
	 * this client holds frees a pool seat before its record is set to false.
	 */
	public synchronized boolean checkIn(String connectionId, String featureName) throws InvalidFeatureException {
		if (clientList.containsKey(connectionId)) {
			if (!featureExists(featureName)) {
				throw new InvalidFeatureException("Cannot check in feature '"+featureName+"', it doesn't exist in the provided license file."); 
			}

			LicenseManagerClientInfo clientInfo = clientList.get(connectionId);
			if (clientInfo.isFeatureCheckedOut(featureName)) {
				if (checkInLicenseFeature(featureName)) {
					return clientInfo.checkIn(featureName);
				}
			} else {
				logger.debug("checkIn - Feature check in ignored. Client "+connectionId+" hasn't checked out the feature "+featureName+"!");
			}
		} 
		return false;
	}
	
	/**
	 * Returns to their pools the seats of every feature the connection still holds.
	 */
	public void checkInAllFeatures(String connectionId) {
		
			if (clientList.containsKey(connectionId)) {
			LicenseManagerClientInfo clientInfo = clientList.get(connectionId);
			Hashtable<String,Boolean> featureUsageList = clientInfo.getFeatureUsageList();
			// copy of the keys, checking in modifies the client's table
			Set<String> keySet = new HashSet<String>(featureUsageList.keySet());
			Iterator<String> keySetIterator = keySet.iterator();
			while(keySetIterator.hasNext()) {
				String featureName = keySetIterator.next();
				logger.debug("checkInAllFeatures - featureName="+featureName);
				// Entries stay in the client's table after check-in, mapped to false, so this
				// check skips them.
				if (clientInfo.isFeatureCheckedOut(featureName)) {
					logger.debug("checkInAllFeatures - feature "+featureName+" is checked out");
					if (checkInLicenseFeature(featureName)) {
						logger.debug("checkInAllFeatures - checking in feature "+featureName+"...");
						clientInfo.checkIn(featureName);
						logger.debug("checkInAllFeatures - feature "+featureName+" now checked in");
					}
				}
			
			}
		
		}
	}
	
	public String getName() {
		return name;
	}
	
    public static void main(String[] args) {
        // Takes the license path from the first argument, falls back to a fixed path, and prints
        // validity and expiry details.
        LicenseManager mgr = LicenseManager.initInstance(
                args.length > 0 ? args[0] : "c:\\mealmanager\\conf\\license.txt");
        System.out.println("isValid:"+mgr.getLicense().isValid());
        System.out.println("hasExpirationDate:"+mgr.license.hasExpirationDate());
        System.out.println("daysLeft:"+mgr.license.daysLeft());
    }

}
