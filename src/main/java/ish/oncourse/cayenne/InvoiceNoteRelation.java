/*
 * Ties a note to an Invoice. It maps the generic notable-entity getter and setter onto the noted
 * invoice and names the entity type by Invoice's simple class name.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._InvoiceNoteRelation;

import java.util.Set;

public class InvoiceNoteRelation extends _InvoiceNoteRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public String getEntityIdentifier() {
		return Invoice.class.getSimpleName();
	}

	/**
	 * Only an Invoice is accepted; any other Notable throws ClassCastException.
	 */
	@Override
	public void setNotableEntity(Notable entity) {
		setNotedInvoice((Invoice) entity);
	}

	@Override
	public Notable getNotableEntity() {
		return getNotedInvoice();
	}
}
