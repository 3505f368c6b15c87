package ish.oncourse.cayenne;

import ish.math.Money;

import java.util.Date;

/**
 * A posting of an amount to one account.
 */
public interface AccountTransactionInterface extends PersistentObjectI {

}
