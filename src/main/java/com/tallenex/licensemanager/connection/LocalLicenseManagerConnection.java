/*
 * Exposes an in-process license manager through the generic connection API by looking up a named
 * LicenseManager instance and registering this connection with it. Check-in and check-out calls
 * are forwarded with the connection's inherited id, so the manager can tell clients apart. The
 * status query builds a fresh snapshot from the manager's client list and license feature list.
 */
package com.tallenex.licensemanager.connection;

import com.tallenex.licensemanager.common.Feature;
import com.tallenex.licensemanager.common.FeatureExhausedException;
import com.tallenex.licensemanager.common.FeatureStatus;
import com.tallenex.licensemanager.common.InvalidFeatureException;
import com.tallenex.licensemanager.common.LicenseManagerClientStatus;
import com.tallenex.licensemanager.common.LicenseManagerConnection;
import com.tallenex.licensemanager.common.LicenseManagerStatus;
import com.tallenex.licensemanager.manager.FeatureUsage;
import com.tallenex.licensemanager.manager.LicenseManager;
import com.tallenex.licensemanager.manager.LicenseManagerClientInfo;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class LocalLicenseManagerConnection extends LicenseManagerConnection {

	protected final static transient Logger logger = Logger
			.getLogger(LicenseManager.class.getName());

	/**
	 * Resolved once in the constructor, and every later call is delegated to it.
	 */
	private LicenseManager licenseManager;

	public LocalLicenseManagerConnection(String licenseManagerName) {
		licenseManager = LicenseManager.getInstance(licenseManagerName);		
		// Registration happens after lookup, so the manager holds this connection before any
		// check-in or check-out is sent.
		licenseManager.registerConnection(this);
	}

	public LocalLicenseManagerConnection(String licenseManagerName,
			String licenseClientConnectionId) {
		// The id must be set by the superclass before registration, because the manager receives
		// this object and later calls use that id.
		super(licenseClientConnectionId);

		licenseManager = LicenseManager.getInstance(licenseManagerName);		
		licenseManager.registerConnection(this);
	}

	@Override
	public boolean checkIn(String featureName) throws InvalidFeatureException {

		// The inherited id tells the manager which client is returning the feature.
		return licenseManager.checkIn(id, featureName);

	}

	@Override
	public void checkInAllFeatures() {

		licenseManager.checkInAllFeatures(id);

	}

	@Override
	public boolean checkOut(String featureName)
			throws InvalidFeatureException, FeatureExhausedException {

		// InvalidFeatureException and FeatureExhausedException thrown by the manager reach the
		// caller unchanged.
		return licenseManager.checkOut(id, featureName);

	}

	@Override
	public void setLicenseManagerStatus(
			LicenseManagerStatus licenseManagerStatus) {
		// NOOP on the local connection.
	}
	
	@Override
	public LicenseManagerStatus getLicenseManagerStatus() {
		logger.debug("getLicenseManagerStatus - >>>");
		
		LicenseManagerStatus licenseManagerStatus = new LicenseManagerStatus();
		
		// Collect the clients status.
		Collection<LicenseManagerClientInfo> clientInfoCollection = licenseManager.getAllClients();
		Iterator<LicenseManagerClientInfo> clientInfoIterator = clientInfoCollection.iterator();
		while (clientInfoIterator.hasNext()) {
			LicenseManagerClientInfo clientInfo = clientInfoIterator.next();
			// Each client entry is keyed by the id of its registered connection.
			LicenseManagerClientStatus licenseManagerClientStatus = new LicenseManagerClientStatus(
					clientInfo.getConnection().getId());
			Hashtable<String, Boolean> featureUsageList = clientInfo.getFeatureUsageList();
			Set<String> keySet = featureUsageList.keySet();
			Iterator<String> keySetIter = keySet.iterator();
			while (keySetIter.hasNext()) {
				String featureName = keySetIter.next();
				Boolean featureUsed = featureUsageList.get(featureName);

				// Per-client entries are flags shown as counts, so a feature mapped to true
				// reports 1 and one mapped to false reports 0.
				licenseManagerClientStatus.addFeatureStatus(new FeatureStatus(featureName, featureUsed ? 1 : 0));
			}
			licenseManagerStatus.addLicenseManagerClientStatus(licenseManagerClientStatus);
		}
		
		// Collect the usage of the client features
		List<Feature> features = licenseManager.getAllLicenseFeatures();
		Iterator<Feature> iter = features.iterator();
		while (iter.hasNext()) {
			Feature feature = iter.next();
			// Only CLIENT-type features get an overall usage total, and other types are left out
			// of the snapshot.
			if (feature.getType() == Feature.Type.CLIENT) {
    			FeatureUsage featureUsage = licenseManager.getFeatureUsage(feature.getName());
    			licenseManagerStatus.addFeatureStatus(
    					new FeatureStatus(feature.getName(), featureUsage.getUsageCount()));
    		
			}
		}
		
		logger.debug("getLicenseManagerStatus - <<<");
		
		// A new status object is built on each call, so it reflects the manager only at the time
		// of the call.
		return licenseManagerStatus;
	}
	
}
