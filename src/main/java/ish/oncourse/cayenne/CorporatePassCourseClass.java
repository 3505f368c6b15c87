package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CorporatePassCourseClass;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _CorporatePassCourseClass generated class {@link _CorporatePassCourseClass}.
 */
public class CorporatePassCourseClass extends _CorporatePassCourseClass {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
