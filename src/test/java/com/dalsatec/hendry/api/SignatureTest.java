/*
 * Checks that MessageDigestUtil.calculateSignature gives the same lowercase hex string for the
 * same method, date, path and key, and a different one when any single input changes.
 */
package com.dalsatec.hendry.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dalsatec.util.messagedigestutil.MessageDigestUtil;

public class SignatureTest {

	private static String sign(String method, String date, String path, String key) {
		return MessageDigestUtil.calculateSignature(method, date, path, key);
	}

	@Test
	public void theSameRequestSignsTheSameAndAnyChangeSignsOtherwise() {
		String date = "Wed, 16 Dec 2026 06:00:00 GMT";
		// This baseline is compared against four calls that each change exactly one input, so a
		// failing assertion shows which input the signature does not depend on.
		String signature = sign("GET", date, "/api/news", "secret");
		assertEquals(signature, sign("GET", date, "/api/news", "secret"));
		assertTrue(signature.matches("[0-9a-f]+"));
		assertNotEquals(signature, sign("POST", date, "/api/news", "secret"));
		assertNotEquals(signature, sign("GET", "Wed, 16 Dec 2026 06:00:01 GMT", "/api/news", "secret"));
		assertNotEquals(signature, sign("GET", date, "/api/news/1", "secret"));
		assertNotEquals(signature, sign("GET", date, "/api/news", "other"));
	}
}
