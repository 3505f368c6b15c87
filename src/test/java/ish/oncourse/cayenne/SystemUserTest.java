/*
 * Checks SystemUser permissions, granted either by the bit masks of its roles' access keys or
 * wholly by the admin flag, and checks that a typed password is stored as a hash it then matches.
 */
package ish.oncourse.cayenne;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.KeyCode;

import org.junit.jupiter.api.Test;

class SystemUserTest {

	/**
	 * Builds a non-admin user with one role that holds one key, with the given mask, for one key
	 * code.
	 */
	private static SystemUser userWithKey(KeyCode keyCode, int mask) {
		ACLAccessKey key = new ACLAccessKey();
		key.setKeycode(keyCode);
		key.setMask(mask);
		ACLRole role = new ACLRole();
		role.addToAccessKeys(key);
		SystemUser user = new SystemUser();
		user.setIsAdmin(false);
		user.addToAclRoles(role);
		return user;
	}

	@Test
	void roleKeyGrantsOnlyItsBits() {
		// view (1) and edit (4)
		SystemUser user = userWithKey(KeyCode.CONTACT, 5);
		// Mask 5 holds bits 1 and 4, so 1, 4 and 5 pass; 2 and 6 need bit 2, which is not set, and
		// COURSE has no key at all.
		assertTrue(user.can(KeyCode.CONTACT, 1));
		assertTrue(user.can(KeyCode.CONTACT, 4));
		assertTrue(user.can(KeyCode.CONTACT, 5));
		assertFalse(user.can(KeyCode.CONTACT, 2));
		assertFalse(user.can(KeyCode.CONTACT, 6));
		assertFalse(user.can(KeyCode.COURSE, 1));
	}

	@Test
	void adminCanDoEverythingAndNoRoleNothing() {
		SystemUser admin = new SystemUser();
		admin.setIsAdmin(true);
		// An admin passes with no role at all, and a user with no role and no admin flag is
		// refused.
		assertTrue(admin.can(KeyCode.COURSE, 8));

		SystemUser nobody = new SystemUser();
		nobody.setIsAdmin(false);
		assertFalse(nobody.can(KeyCode.COURSE, 1));
	}

	@Test
	void typedPasswordIsStoredAsAHashThatTheTypedPasswordMatches() {
		SystemUser user = new SystemUser();
		user.setClearPassword("secret1");
		// The stored value differs from the typed one, and passwordMatches checks a typed password
		// against that stored value.
		assertNotEquals("secret1", user.getPassword());
		assertTrue(SystemUser.passwordMatches("secret1", user.getPassword()));
		assertFalse(SystemUser.passwordMatches("secret2", user.getPassword()));
	}
}
