/*
 * Uses the generated queued transaction entity as is, publishing its property key set as
 * allPropertyKeys.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._QueuedTransaction;

import java.util.Set;

public class QueuedTransaction extends _QueuedTransaction {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
