package ish.oncourse.cayenne;

import ish.common.types.AccountType;

/**
 * A ledger account as the financial code sees it.
 */
public interface AccountInterface extends PersistentObjectI {

}
