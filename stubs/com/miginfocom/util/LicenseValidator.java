/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util;

/**
 * Takes the component's licence key. The stand-in has nothing to unlock, so the key is only kept.
 */
public final class LicenseValidator {

	private static String licenseKey;

	private LicenseValidator() {
	}

	public static void setLicenseKey(String key) {
		licenseKey = key;
	}

	public static String getLicenseKey() {
		return licenseKey;
	}
}
