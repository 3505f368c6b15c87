package ish.oncourse.cayenne.glue;

/**
 * Common superclass of generated lines that belong to an invoice.
 */
public abstract class InvoicePayableLine extends PayableLine {

	private static final long serialVersionUID = 1L;
}
