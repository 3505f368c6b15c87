/*
 * A persistent contact duplicate record whose property keys are exactly the generated ones.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._ContactDuplicate;

import java.util.Set;

public class ContactDuplicate extends _ContactDuplicate {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
