package com.tallenex.licensemanager.manager;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockStatic;

import com.tallenex.licensemanager.core.license.License;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/**
 * LicenseManager.main reports the license it loaded. The license check is replaced here alone, and
 * the unsigned license it hands on still reports itself as not valid.
 */
class LicenseManagerTest {

	@Test
	void mainReportsTheLoadedLicense() throws Exception {
		Properties entries = new Properties();
		entries.setProperty("expiration", LocalDate.now().plusDays(10).toString());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		try (MockedStatic<License> load = mockStatic(License.class)) {
			load.when(() -> License.loadLicense("test.lic")).thenReturn(new License(entries));
			System.setOut(new PrintStream(printed, true));
			LicenseManager.main(new String[] {"test.lic"});
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains(
			String.format("isValid:false%nhasExpirationDate:true%ndaysLeft:10%n")), printed.toString());
	}

}
