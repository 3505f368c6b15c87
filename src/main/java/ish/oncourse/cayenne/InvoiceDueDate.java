package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._InvoiceDueDate;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _InvoiceDueDate generated class {@link _InvoiceDueDate}.
 */
public class InvoiceDueDate extends _InvoiceDueDate {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
