/*
 * Tests FeatureUsage's counting rules on features built directly, with no license or manager. A
 * CLIENT feature's value limits how many check-outs it allows. A check-in cannot push the count
 * below zero. A SERVER feature is never counted, whatever its value.
 */
package com.tallenex.licensemanager.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallenex.licensemanager.common.Feature;
import com.tallenex.licensemanager.common.FeatureExhausedException;

import org.junit.jupiter.api.Test;

/**
 * The counting rules of FeatureUsage.
 */
class FeatureUsageTest {

	@Test
	void clientFeatureIsLimitedByItsValue() throws Throwable {
		// The value "2" is the limit: two check-outs succeed, and the third throws.
		Feature email = new Feature("Email", Feature.Type.CLIENT, "2");
		FeatureUsage usage = new FeatureUsage(email);
		assertTrue(usage.checkOut());
		assertTrue(usage.checkOut());
		// The exception carries the same Feature instance and both counts, 2 in use out of 2.
		FeatureExhausedException e = assertThrows(FeatureExhausedException.class, usage::checkOut);
		assertSame(email, e.getFeature());
		assertEquals(2, e.getUsageCount());
		assertEquals(2, e.getTotalCount());
		// a value that is no number leaves no license to check out
		FeatureUsage unlimited = new FeatureUsage(new Feature("Voice", Feature.Type.CLIENT, "many"));
		assertThrows(FeatureExhausedException.class, unlimited::checkOut);
	}

	@Test
	void checkInNeverGoesBelowZero() throws Throwable {
		// After one check-out and one check-in, a second check-in returns false and the count
		// stays 0.
		FeatureUsage usage = new FeatureUsage(new Feature("Email", Feature.Type.CLIENT, "1"));
		assertTrue(usage.checkOut());
		assertTrue(usage.checkIn());
		assertFalse(usage.checkIn());
		assertEquals(0, usage.getUsageCount());
	}

	@Test
	void serverFeatureIsNeverCounted() throws Throwable {
		// The value "5" does not matter for a SERVER feature. Both calls return false, and both
		// counts stay 0.
		FeatureUsage usage = new FeatureUsage(new Feature("Admin", Feature.Type.SERVER, "5"));
		assertFalse(usage.checkOut());
		assertFalse(usage.checkIn());
		assertEquals(0, usage.getUsageCount());
		assertEquals(0, usage.getTotalCount());
	}

}
