package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._UnavailableRuleRelation;

import java.util.Set;

/**
 * Each subclass links an unavailable rule to one kind of record and names that kind as its entity identifier.
 */
public abstract class UnavailableRuleRelation extends _UnavailableRuleRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public abstract String getEntityIdentifier();

	public abstract CalendarEnabled getEntity();

	public abstract void setEntity(CalendarEnabled entity);
}
