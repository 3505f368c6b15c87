package ish.oncourse.cayenne.glue;

import ish.oncourse.cayenne.ContactInterface;

/**
 * Common superclass of generated records that are paid to or by a contact.
 */
public abstract class Payable extends PersistentObject {

	private static final long serialVersionUID = 1L;

	public abstract ContactInterface getContact();
}
