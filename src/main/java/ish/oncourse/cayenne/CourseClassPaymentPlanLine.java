package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CourseClassPaymentPlanLine;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _CourseClassPaymentPlanLine generated class {@link _CourseClassPaymentPlanLine}.
 */
public class CourseClassPaymentPlanLine extends _CourseClassPaymentPlanLine {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
