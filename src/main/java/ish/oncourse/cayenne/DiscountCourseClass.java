package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._DiscountCourseClass;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _DiscountCourseClass generated class {@link _DiscountCourseClass}.
 */
public class DiscountCourseClass extends _DiscountCourseClass {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
