package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._SystemUserACLRole;

import java.util.Set;

/**
 * The row that gives a user an access role; users get and lose roles through {@link SystemUser#getAclRoles()}.
 */
public class SystemUserACLRole extends _SystemUserACLRole {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
