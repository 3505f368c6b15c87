/*
 * Uses the generated qualification entity as is, publishing its property key set as
 * allPropertyKeys.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._Qualification;
import java.util.Set;

public class Qualification extends _Qualification {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
