package ish.oncourse.cayenne;

import ish.common.types.PaymentType;

/**
 * A way of paying: its type decides what a payment with it needs.
 */
public interface PaymentMethodInterface extends PersistentObjectI {

	String getName();

	PaymentType getType();

	Account getAccount();
}
