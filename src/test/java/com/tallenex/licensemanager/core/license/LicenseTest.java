/*
 * Writes license files into a JUnit temporary folder and checks that each refusal of
 * License.loadLicense raises its own exception. The cases follow the order of the checks: null
 * path, unreadable file, host, expiration date, signature. Each file holds only what is needed to
 * pass the earlier checks.
 */
package com.tallenex.licensemanager.core.license;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each refusal of License.loadLicense, on license files written here.
 */
class LicenseTest {

	@TempDir
	Path folder;

	/**
	 * Every call overwrites the same license.lic and returns its path as a string.
	 */
	private String write(String entries) throws IOException {
		return Files.writeString(folder.resolve("license.lic"), entries).toString();
	}

	@Test
	void refusesNoPathAndNoFile() {
		// A null path is refused before any file is opened. A missing file makes FileInputStream
		// throw an IOException, which becomes LicenseFileNotFoundException.
		assertThrows(LicenseNotFoundException.class, () -> License.loadLicense(null));
		assertThrows(LicenseFileNotFoundException.class,
			() -> License.loadLicense(folder.resolve("none.lic").toString()));
	}

	@Test
	void refusesOtherHostAndPassedDate() throws IOException {
		// The host check runs before the signature check, so this file needs no signature. The
		// .invalid domain is reserved, so it cannot match the local host name.
		String otherHost = write("hostname=other-host.invalid\n");
		assertThrows(InvalidHostNameException.class, () -> License.loadLicense(otherHost));
		// Yesterday gives daysLeft -1, which counts as expired. With no hostname entry, the host
		// check passes.
		String expired = write("expiration=" + LocalDate.now().minusDays(1) + "\n");
		assertThrows(LicenseExpiredException.class, () -> License.loadLicense(expired));
	}

	@Test
	void refusesMissingOrWrongSignature() throws IOException {
		// this host and a last day of today hold, so only the signature is left to refuse
		String entries = "hostname=" + InetAddress.getLocalHost().getHostName()
			+ "\nexpiration=" + LocalDate.now() + "\nfeature.Email=CLIENT:5\n";
		String unsigned = write(entries);
		assertThrows(InvalidSignatureException.class, () -> License.loadLicense(unsigned));
		// "!!" is not Base64, so decoding throws IllegalArgumentException, which the signature
		// check turns into false.
		String notBase64 = write(entries + "signature=!!\n");
		assertThrows(InvalidSignatureException.class, () -> License.loadLicense(notBase64));
		// Valid Base64 gets past decoding, so this refusal comes from the verifier itself.
		String wrong = write(entries + "signature=" + Base64.getEncoder().encodeToString(new byte[256]) + "\n");
		assertThrows(InvalidSignatureException.class, () -> License.loadLicense(wrong));
	}

}
