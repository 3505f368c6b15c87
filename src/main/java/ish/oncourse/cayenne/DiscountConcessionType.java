package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._DiscountConcessionType;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _DiscountConcessionType generated class {@link _DiscountConcessionType}.
 */
public class DiscountConcessionType extends _DiscountConcessionType {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
