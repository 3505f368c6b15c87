/*
 * Membership product entity that, when created, gives itself the membership product type unless a
 * type is already set.
 */
package ish.oncourse.cayenne;

import ish.common.types.ProductType;
import ish.oncourse.cayenne.glue._MembershipProduct;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _MembershipProduct generated class {@link _MembershipProduct}.
 */
public class MembershipProduct extends _MembershipProduct {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public void onEntityCreation() {
		// The superclass runs first, and the type is then filled only while it is still null, so a
		// type that is already set is kept.
		super.onEntityCreation();
		if (getType() == null) {
			setType(ProductType.MEMBERSHIP.getDatabaseValue());
		}
	}
}
