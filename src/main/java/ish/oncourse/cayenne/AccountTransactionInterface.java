package ish.oncourse.cayenne;

/**
 * A posting of an amount to one account.
 */
public interface AccountTransactionInterface extends PersistentObjectI {
}
