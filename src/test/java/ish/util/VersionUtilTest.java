/*
 * Checks that VersionUtil.compare reads each dot-separated part as a number and treats missing
 * parts as zero. It also checks that null orders before a version.
 */
package ish.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VersionUtilTest {

	@Test
	void comparesPartByPartAsNumbers() {
		assertEquals(1, VersionUtil.compare("5.10", "5.9"));
		assertEquals(0, VersionUtil.compare("5.1", "5.1.0"));
		assertEquals(-1, VersionUtil.compare("4.9.9", "5"));
		assertEquals(-1, VersionUtil.compare(null, "1.0"));
	}
}
