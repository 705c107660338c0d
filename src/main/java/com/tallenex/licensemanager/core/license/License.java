package com.tallenex.licensemanager.core.license;

import com.tallenex.licensemanager.common.Feature;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * A license, read from a properties file with these entries:
 * <ul>
 * <li>hostname: the host it is for (optional)</li>
 * <li>expiration: its last day, as yyyy-MM-dd (optional)</li>
 * <li>feature.NAME: TYPE:VALUE for each feature, e.g. feature.Email=CLIENT:5</li>
 * <li>signature: the Base64 SHA256withRSA signature, made with the vendor's private key, of all
 * other entries sorted by key, each as a key=value line ended by a newline</li>
 * </ul>
 */
public class License {

	/**
	 * The vendor's public key (Base64 X.509) that verifies the signature.
	 */
	private static final String PUBLIC_KEY =
		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvt88fVIVoQcNTCelodLAK2ja/VTqRSjbLfCACGBrPnPs"
		+ "urjEyfRkKygfZOpd/NZRTF/68hUDBg3CcsKTv+wMh9t3T/n8Uzyj6B9intSvTKGFu7A6xxz3wWllPzU4zynBLwHb"
		+ "/kVv4XIJmQ3vtA8CZUE4W4CtVJy7h+5ZGlC8uKnuuDHc34lXN/iJqLkmsWzkmaw7suncs466X6T6Fr2twbAt/uPM"
		+ "hsWISFt0CuAZTwi3xsWK1+/hBCcqxL+nTbEEHEJeEuoby3Gq5GZbeHkQVxtjtr9/7KjcWbv8P0qnbd1SFC40ya9J"
		+ "04jqWKheeP4dzLz7UNqRZCeboZbff7UNgQIDAQAB";

	private static final String HOSTNAME = "hostname";
	private static final String EXPIRATION = "expiration";
	private static final String FEATURE_PREFIX = "feature.";
	private static final String SIGNATURE = "signature";

	private Properties properties;
	private List<Feature> features = new ArrayList<Feature>();

	/**
	 * Constructor; only loadLicense checks the license.
	 * 
	 * @param properties the license's entries.
	 */
	public License(Properties properties) {
		this.properties = properties;
		for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
			if (key.startsWith(FEATURE_PREFIX)) {
				String[] typeAndValue = properties.getProperty(key).split(":", 2);
				features.add(new Feature(key.substring(FEATURE_PREFIX.length()),
					Feature.Type.valueOf(typeAndValue[0]), typeAndValue[1]));
			}
		}
	}

	/**
	 * Load the license file and check it.
	 * 
	 * @param path the license file.
	 * @return the license.
	 * 
	 * @throws LicenseNotFoundException if no path is given.
	 * @throws LicenseFileNotFoundException if the file cannot be read.
	 * @throws InvalidHostNameException if the license is for another host.
	 * @throws LicenseExpiredException if the expiration date has passed.
	 * @throws InvalidSignatureException if the signature is missing or does not verify.
	 */
	public static License loadLicense(String path)
		throws LicenseNotFoundException, LicenseFileNotFoundException, InvalidHostNameException,
		LicenseExpiredException, InvalidSignatureException {
		
		if (path == null) {
			throw new LicenseNotFoundException("No license file is given.");
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
		} catch (IOException e) {
			throw new LicenseFileNotFoundException("License file " + path + " cannot be read: " + e.getMessage());
		}
		License license = new License(properties);
		if (!license.isHostValid()) {
			throw new InvalidHostNameException("License file " + path + " is for host "
				+ properties.getProperty(HOSTNAME) + ", not this one.");
		}
		if (license.isExpired()) {
			throw new LicenseExpiredException("License file " + path + " expired on "
				+ properties.getProperty(EXPIRATION) + ".");
		}
		if (!license.isSignatureValid()) {
			throw new InvalidSignatureException("License file " + path + " has no valid signature.");
		}
		return license;
	}

	public List<Feature> getFeatures() {
		return features;
	}

	/**
	 * @return the feature with this name, or null if the license has none.
	 */
	public Feature getFeature(String name) {
		for (Feature feature : features) {
			if (feature.getName().equals(name)) {
				return feature;
			}
		}
		return null;
	}

	/**
	 * @return true if host, expiration date and signature all hold now.
	 */
	public boolean isValid() {
		return isHostValid() && !isExpired() && isSignatureValid();
	}

	public boolean hasExpirationDate() {
		return properties.containsKey(EXPIRATION);
	}

	/**
	 * @return the days from today to the expiration date, negative once it has passed, 0 if the
	 *         license has none.
	 */
	public long daysLeft() {
		if (!hasExpirationDate()) {
			return 0;
		}
		return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(properties.getProperty(EXPIRATION)));
	}

	private boolean isExpired() {
		return daysLeft() < 0;
	}

	private boolean isHostValid() {
		String hostName = properties.getProperty(HOSTNAME);
		if (hostName == null) {
			return true;
		}
		try {
			return hostName.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException e) {
			return false;
		}
	}

	private boolean isSignatureValid() {
		String signature = properties.getProperty(SIGNATURE);
		if (signature == null) {
			return false;
		}
		StringBuilder signed = new StringBuilder();
		for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
			if (!key.equals(SIGNATURE)) {
				signed.append(key).append('=').append(properties.getProperty(key)).append('\n');
			}
		}
		try {
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY))));
			verifier.update(signed.toString().getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.getDecoder().decode(signature));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}

}
