/*
 * Extends _WaitingListSite only with allPropertyKeys, the same set object as its _PropertyKeys.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._WaitingListSite;
import java.util.Set;

public class WaitingListSite extends _WaitingListSite {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
