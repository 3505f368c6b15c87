/*
 * Persistent document version entity that adds only its property key set to the generated
 * superclass.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._DocumentVersion;
import java.util.Set;

public class DocumentVersion extends _DocumentVersion {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
