package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._PaymentMethod;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _PaymentMethod generated class {@link _PaymentMethod}.
 */
public class PaymentMethod extends _PaymentMethod implements PaymentMethodInterface {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getActive() == null) {
			setActive(Boolean.TRUE);
		}
		if (getBankedAutomatically() == null) {
			setBankedAutomatically(Boolean.FALSE);
		}
		if (getReconcilable() == null) {
			setReconcilable(Boolean.FALSE);
		}
	}

	@Override
	public String getComboBoxDisplayString() {
		return getName();
	}

	/**
	 * The name, as list columns keyed "paymentMethod" show it.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
