package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._InvoiceLineDiscount;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _InvoiceLineDiscount generated class {@link _InvoiceLineDiscount}.
 */
public class InvoiceLineDiscount extends _InvoiceLineDiscount {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
