/*
 * Gives a concession type its defaults and its display text: onEntityCreation sets isEnabled to
 * true and hasConcessionNumber to false only where they are still null, and combo boxes show the
 * type's name.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._ConcessionType;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _ConcessionType generated class {@link _ConcessionType}.
 */
public class ConcessionType extends _ConcessionType {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getIsEnabled() == null) {
			setIsEnabled(Boolean.TRUE);
		}
		if (getHasConcessionNumber() == null) {
			setHasConcessionNumber(Boolean.FALSE);
		}
	}

	@Override
	public String getComboBoxDisplayString() {
		return getName();
	}
}
