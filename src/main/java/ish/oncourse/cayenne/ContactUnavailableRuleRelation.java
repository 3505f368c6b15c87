/*
 * Links an unavailability rule to a contact, which Contact.getUnavailableRules reads: the generic
 * entity accessors map onto the contact, casting on set, and the identifier is "Contact".
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._ContactUnavailableRuleRelation;
import java.util.Set;

public class ContactUnavailableRuleRelation extends _ContactUnavailableRuleRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public String getEntityIdentifier() {
		return Contact.class.getSimpleName();
	}

	@Override
	public CalendarEnabled getEntity() {
		return getContact();
	}

	@Override
	public void setEntity(CalendarEnabled relation) {
		setContact((Contact) relation);
	}
}
