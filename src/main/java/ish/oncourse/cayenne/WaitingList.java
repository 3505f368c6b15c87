/*
 * Adds nothing to _WaitingList but allPropertyKeys, the same set object as _PropertyKeys.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._WaitingList;
import java.util.Set;

public class WaitingList extends _WaitingList {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
