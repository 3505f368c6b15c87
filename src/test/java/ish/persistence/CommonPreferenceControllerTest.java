/*
 * Exercises CommonPreferenceController's typed getters and setters against MemoryPreferences, a
 * subclass whose only storage is a HashMap. The tests check defaults for unset keys and that
 * licence flags read true only from the exact text "true". They also check that stored text comes
 * back as Long, Integer, Boolean or enum values, and that list-view column widths are kept per
 * user.
 */
package ish.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.common.ExportJurisdiction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CommonPreferenceControllerTest {

	/** Keeps the preferences in memory, global and per user apart. */
	private static class MemoryPreferences extends CommonPreferenceController {
		final Map<String, String> values = new HashMap<>();

		@Override
		protected String getValue(String key, boolean isUserPref) {
			// The key is prefixed with the flag's text, "true" or "false". A user preference and a
			// global one with the same name therefore cannot collide, e.g. "truelogout.timeout"
			// versus "falselogout.timeout".
			return values.get(isUserPref + key);
		}

		@Override
		protected void setValue(String key, boolean isUserPref, String value) {
			values.put(isUserPref + key, value);
		}
	}

	@Test
	void licencesAreOffUnlessTheirPreferenceSaysTrue() {
		MemoryPreferences prefs = new MemoryPreferences();
		assertFalse(prefs.getLicenseSms());
		assertFalse(prefs.getLicenseScripting());
		assertFalse(prefs.getLicenseCCProcessing());

		prefs.setValueForKey("sms.from", "College");
		assertFalse(prefs.hasSMSBeenConfigured());

		prefs.setValueForKey("license.sms", "yes");
		// Only the text true turns the licence on; yes still reads as off.
		assertFalse(prefs.getLicenseSms());
		prefs.setValueForKey("license.sms", "true");
		assertTrue(prefs.getLicenseSms());
		assertTrue(prefs.hasSMSBeenConfigured());
	}

	@Test
	void valuesComeBackWithTheirTypes() {
		MemoryPreferences prefs = new MemoryPreferences();
		// An unset timeout reads as 60, and the stored text "15" comes back as the Long 15, so the
		// parent class converts by key.
		assertEquals(60L, prefs.getValueForKey("logout.timeout"));
		prefs.setValueForKey("logout.timeout", "15");
		assertEquals(15L, prefs.getValueForKey("logout.timeout"));

		prefs.setValueForKey("ldap.serverport", 389);
		assertEquals(389, prefs.getValueForKey("ldap.serverport"));
		assertEquals(Boolean.FALSE, prefs.getValueForKey("ldap.ssl"));
		prefs.setValueForKey("ldap.ssl", true);
		assertEquals(Boolean.TRUE, prefs.getValueForKey("ldap.ssl"));

		prefs.setValueForKey("avetmiss.jurisdiction", ExportJurisdiction.RAPT);
		assertEquals(ExportJurisdiction.RAPT, prefs.getAvetmissJurisdiction());
		assertNull(prefs.getValueForKey("college.name"));
	}

	@Test
	void listColumnsRoundTripPerUser() {
		MemoryPreferences prefs = new MemoryPreferences();
		assertNull(prefs.getListViewColumns("contacts"));
		Map<String, Integer> columns = new LinkedHashMap<>();
		columns.put("name", 120);
		columns.put("email", 200);
		prefs.setListViewColumns("contacts", columns);
		assertEquals(columns, prefs.getListViewColumns("contacts"));
		// The global entry for list.columns.contacts stays null, consistent with the columns being
		// stored as a user preference.
		assertNull(prefs.getValue("list.columns.contacts", false));
	}
}
