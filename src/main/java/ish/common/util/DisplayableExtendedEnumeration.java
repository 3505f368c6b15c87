package ish.common.util;

import org.apache.cayenne.ExtendedEnumeration;

/**
 * An enumeration stored in the database by its value and shown to the user by its display name.
 *
 * @param <T> the type of the database value
 */
public interface DisplayableExtendedEnumeration<T> extends ExtendedEnumeration {

	@Override
	T getDatabaseValue();

	String getDisplayName();
}
