/*
 * Gives a new pay rate a valid-from date of the moment it is created, unless one is already set;
 * the superclass creation hook runs first.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._PayRate;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * This is subclass of the _PayRate generated class {@link _PayRate}.
 */
public class PayRate extends _PayRate {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getValidFrom() == null) {
			setValidFrom(new Date());
		}
	}
}
