/*
 * Persistent integration property entity that adds only its property key set to the generated
 * superclass.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._IntegrationProperty;
import java.util.Set;

public class IntegrationProperty extends _IntegrationProperty {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
