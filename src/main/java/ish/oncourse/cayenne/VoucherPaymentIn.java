package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._VoucherPaymentIn;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _VoucherPaymentIn generated class {@link _VoucherPaymentIn}.
 */
public class VoucherPaymentIn extends _VoucherPaymentIn {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
