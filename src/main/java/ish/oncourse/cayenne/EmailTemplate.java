/*
 * Persistent email template entity that adds only its property key set to the generated
 * superclass.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._EmailTemplate;
import java.util.Set;

public class EmailTemplate extends _EmailTemplate {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
