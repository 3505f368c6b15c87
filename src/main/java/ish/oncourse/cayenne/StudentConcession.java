package ish.oncourse.cayenne;

import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue._StudentConcession;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * This is subclass of the _StudentConcession generated class {@link _StudentConcession}.
 */
public class StudentConcession extends _StudentConcession {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	/**
	 * The concession type is chosen among the enabled types, by name.
	 */
	public static Map<String, ?> getChoicesForKey(String key) {
		if (CONCESSION_TYPE.getName().equals(key)) {
			return PersistentObject.getMapOfObjectsForComboBoxModel(ContextManager.getSharedContext(), ConcessionType.class,
					ConcessionType.IS_ENABLED.eq(true), null);
		}
		return null;
	}
}
