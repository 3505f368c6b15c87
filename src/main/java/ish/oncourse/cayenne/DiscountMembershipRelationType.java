package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._DiscountMembershipRelationType;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _DiscountMembershipRelationType generated class {@link _DiscountMembershipRelationType}.
 */
public class DiscountMembershipRelationType extends _DiscountMembershipRelationType {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
