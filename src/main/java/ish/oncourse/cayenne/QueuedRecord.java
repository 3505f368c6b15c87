/*
 * Uses the generated queued record entity as is, publishing its property key set as
 * allPropertyKeys.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._QueuedRecord;

import java.util.Set;

public class QueuedRecord extends _QueuedRecord {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
