package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._StudentConcession;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _StudentConcession generated class {@link _StudentConcession}.
 */
public class StudentConcession extends _StudentConcession {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
