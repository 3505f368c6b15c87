package ish.oncourse.cayenne.glue;

import ish.oncourse.cayenne.Attachable;

/**
 * A taggable persistent object that documents can also be attached to.
 */
public abstract class TaggableAttachablePersistentObject extends TaggablePersistentObject implements Attachable {

	private static final long serialVersionUID = 1L;
}
