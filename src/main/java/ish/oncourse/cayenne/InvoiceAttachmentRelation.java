/*
 * Joins an attachment to an Invoice. The generic attached-relation accessors map onto the attached
 * invoice, and Invoice's simple class name identifies the owning entity type.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._InvoiceAttachmentRelation;

import java.util.Set;

public class InvoiceAttachmentRelation extends _InvoiceAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedInvoice();
	}

	/**
	 * Only an Invoice is accepted; any other Attachable throws ClassCastException.
	 */
	@Override
	public void setAttachedRelation(Attachable relation) {
		setAttachedInvoice((Invoice) relation);
	}

	@Override
	public String getEntityIdentifier() {
		// Returns "Invoice", the simple name of the class.
		return Invoice.class.getSimpleName();
	}
}
