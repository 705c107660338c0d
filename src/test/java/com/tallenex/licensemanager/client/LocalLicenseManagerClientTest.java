/*
 * Tests clients that check features out of and in to a real LicenseManager. Only
 * License.loadLicense is mocked, so the manager gets a license with Email limited to 2 and Voice
 * limited to 1. Before each test a manager is built under a new name, and the test's clients reach
 * it by that name. The tests cover the limits, who may check a license in, the status report, and
 * the output of the client's main method.
 */
package com.tallenex.licensemanager.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockStatic;

import com.tallenex.licensemanager.common.FeatureExhausedException;
import com.tallenex.licensemanager.common.FeatureStatus;
import com.tallenex.licensemanager.common.InvalidFeatureException;
import com.tallenex.licensemanager.common.LicenseManagerClientStatus;
import com.tallenex.licensemanager.common.LicenseManagerStatus;
import com.tallenex.licensemanager.core.license.License;
import com.tallenex.licensemanager.manager.LicenseManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/**
 * Clients check features out of and in to a real LicenseManager, through ObjectFactory and
 * LocalLicenseManagerConnection. The license check is replaced here alone: License.loadLicense
 * hands the manager an unsigned license with Email CLIENT 2, Voice CLIENT 1 and Admin SERVER.
 */
class LocalLicenseManagerClientTest {

	/**
	 * Incremented before every test, so each manager name ("Test1", "Test2", ...) is unused.
	 * Clients and getInstance find a manager only by name, so a fresh name keeps earlier tests'
	 * check-outs out of later counts.
	 */
	private static int managers;

	private String managerName;

	/**
	 * Only a call with exactly "license.lic" returns the license; an unstubbed call on the mock
	 * returns null. The license has no signature entry, so it passes only because loadLicense
	 * itself is replaced. "SERVER:on" splits into type SERVER and value "on". The caller must
	 * close the returned mock.
	 */
	private static MockedStatic<License> loadTestLicense() {
		Properties entries = new Properties();
		entries.setProperty("feature.Email", "CLIENT:2");
		entries.setProperty("feature.Voice", "CLIENT:1");
		entries.setProperty("feature.Admin", "SERVER:on");
		MockedStatic<License> load = mockStatic(License.class);
		load.when(() -> License.loadLicense("license.lic")).thenReturn(new License(entries));
		return load;
	}

	@BeforeEach
	void startManager() {
		managerName = "Test" + ++managers;
		// The mock is closed as soon as the constructor returns, so any later License.loadLicense
		// call in the test reaches the real method.
		try (MockedStatic<License> load = loadTestLicense()) {
			new LicenseManager(managerName, "license.lic");
		}
	}

	private LocalLicenseManagerClient client() {
		return new LocalLicenseManagerClient(managerName, "Test");
	}

	/**
	 * Collectors.toMap throws IllegalStateException if two statuses share a name, so a duplicated
	 * feature fails the test instead of being merged.
	 */
	private static Map<String, Integer> counts(List<FeatureStatus> statuses) {
		return statuses.stream().collect(Collectors.toMap(FeatureStatus::getName, FeatureStatus::getCount));
	}

	@Test
	void checkOutKeepsToTheLicense() throws Throwable {
		LocalLicenseManagerClient client1 = client();
		LocalLicenseManagerClient client2 = client();
		LocalLicenseManagerClient client3 = client();
		assertTrue(client1.checkOut(LicenseFeature.EMAIL));
		// asking twice uses nothing, so client2 still gets the second license
		assertFalse(client1.checkOut(LicenseFeature.EMAIL));
		assertTrue(client2.checkOut(LicenseFeature.EMAIL));
		FeatureExhausedException e = assertThrows(FeatureExhausedException.class,
			() -> client3.checkOut(LicenseFeature.EMAIL));
		assertEquals(LicenseFeature.EMAIL, e.getFeature().getName());
		assertEquals(2, e.getUsageCount());
		assertEquals(2, e.getTotalCount());
		assertThrows(InvalidFeatureException.class, () -> client3.checkOut(LicenseFeature.OUTBOUND));
	}

	@Test
	void onlyTheHolderChecksIn() throws Throwable {
		LocalLicenseManagerClient holder = client();
		LocalLicenseManagerClient other = client();
		assertTrue(holder.checkOut(LicenseFeature.EMAIL));
		assertTrue(holder.checkOut(LicenseFeature.VOICE));
		assertFalse(other.checkIn(LicenseFeature.EMAIL));
		assertTrue(holder.checkIn(LicenseFeature.EMAIL));
		assertFalse(holder.checkIn(LicenseFeature.EMAIL));
		assertEquals(0, LicenseManager.getInstance(managerName).getFeatureUsage(LicenseFeature.EMAIL).getUsageCount());
		holder.checkInAllFeatures();
		assertTrue(other.checkOut(LicenseFeature.VOICE));
	}

	@Test
	void statusShowsEachClientAndClientFeatureUsage() throws Throwable {
		LocalLicenseManagerClient named = new LocalLicenseManagerClient(managerName, "client-a", "Test");
		LocalLicenseManagerClient other = client();
		named.checkOut(LicenseFeature.EMAIL);
		named.checkOut(LicenseFeature.VOICE);
		named.checkIn(LicenseFeature.VOICE);
		LicenseManagerStatus status = other.getLicenseManagerStatus();
		Map<String, Map<String, Integer>> clients = status.getLicenseManagerClientStatuses().stream()
			.collect(Collectors.toMap(LicenseManagerClientStatus::getId, c -> counts(c.getFeatureStatusList())));
		assertEquals(Map.of("client-a", Map.of("Email", 1, "Voice", 0), other.getConnection().getId(), Map.of()),
			clients);
		assertEquals(Map.of("Email", 1, "Voice", 0), counts(status.getFeatureStatuses()));
	}

	@Test
	void manualRunPrintsEachCallsOwnResult() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		try (MockedStatic<License> load = loadTestLicense()) {
			System.setOut(new PrintStream(printed, true));
			LocalLicenseManagerClient.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// With Email limited to 2, client3 is refused as the third holder. client1 asking again
		// while it holds one also returns false. After two successful check-ins, client1 has
		// nothing left to check in.
		assertEquals(List.of(
			"client1 - checkout email license = true",
			"client2 - checkout email license = true",
			"client3 - checkout email license = false",
			"client1 - checkout email license = false",
			"client1 - checkin email license = true",
			"client2 - checkin email license = true",
			"client1 - checkin email license = false"),
			printed.toString().lines().filter(line -> line.startsWith("client")).collect(Collectors.toList()));
	}

}
