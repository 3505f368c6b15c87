package ish.oncourse.cayenne.glue;

/**
 * Common superclass of generated lines that carry an amount payable.
 */
public abstract class PayableLine extends PersistentObject {

	private static final long serialVersionUID = 1L;
}
