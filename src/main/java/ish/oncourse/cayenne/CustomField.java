/*
 * Custom field entity adding only a serial version and the inherited property key set.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CustomField;
import java.util.Set;

public class CustomField extends _CustomField {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
