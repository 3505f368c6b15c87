package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._VoucherProductCourse;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _VoucherProductCourse generated class {@link _VoucherProductCourse}.
 */
public class VoucherProductCourse extends _VoucherProductCourse {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
