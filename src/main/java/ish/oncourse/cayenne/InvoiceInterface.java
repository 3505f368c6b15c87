package ish.oncourse.cayenne;

import ish.math.Money;

import java.util.Date;
import java.util.List;

/**
 * An invoice (or credit note) that payments are allocated to.
 */
public interface InvoiceInterface extends PersistentObjectI {

}
