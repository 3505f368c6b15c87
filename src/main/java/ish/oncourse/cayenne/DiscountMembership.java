package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._DiscountMembership;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _DiscountMembership generated class {@link _DiscountMembership}.
 */
public class DiscountMembership extends _DiscountMembership {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
