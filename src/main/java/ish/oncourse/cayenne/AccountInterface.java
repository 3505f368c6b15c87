package ish.oncourse.cayenne;

/**
 * A ledger account as the financial code sees it.
 */
public interface AccountInterface extends PersistentObjectI {
}
