/*
 * Checks the permission types: which rights a Mask allows and how it prints, which rights a
 * KeyCode may never grant, and lookups in TypesUtil by database value, display name and the full
 * value map.
 */
package ish.common.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class KeyCodeTest {

	@Test
	void maskBitsNameTheirRights() {
		// The expected text shows that 13 holds view, edit and delete; it lacks create, so that
		// test fails.
		Mask mask = Mask.maskForIntCode(13);
		assertTrue(mask.allows(Mask.VIEW));
		assertTrue(mask.allows(Mask.EDIT | Mask.DELETE));
		assertFalse(mask.allows(Mask.CREATE));
		assertEquals("13 (view, edit, delete)", mask.toString());
		assertEquals("0 (none)", Mask.maskForIntCode(0).toString());
	}

	@Test
	void singlePermissionKeysOnlyAllowView() {
		int locked = KeyCode.SPECIAL_DUPLICATE.getNeverAllowedMask();
		assertEquals(0, locked & Mask.VIEW);
		// Every right but view is locked, so this key can grant view only.
		assertEquals(Mask.CREATE | Mask.EDIT | Mask.DELETE | Mask.PRINT, locked);
		assertEquals(Mask.EDIT, KeyCode.PAYMENT_IN.getNeverAllowedMask());
		assertEquals(0, KeyCode.CONTACT.getNeverAllowedMask());
	}

	@Test
	void databaseValuesAndNamesFindTheirEnum() {
		assertEquals(EnrolmentStatus.SUCCESS, TypesUtil.getEnumForDatabaseValue(3, EnrolmentStatus.class));
		// An unknown database value gives null rather than an exception.
		assertNull(TypesUtil.getEnumForDatabaseValue(99, EnrolmentStatus.class));
		assertEquals(AccountType.INCOME, TypesUtil.getEnumForDisplayName("Income", AccountType.class));
		// The map size equals the value count, so no two KeyCode values collide in the map.
		assertEquals(KeyCode.values().length, TypesUtil.<KeyCode> getValuesAsMap(KeyCode.class).size());
	}
}
