package ish.oncourse.cayenne.glue;

import ish.oncourse.cayenne.Attachable;

/**
 * A persistent object with a to-many "attachmentRelations" relationship to its own AttachmentRelation subclass.
 */
public abstract class AttachablePersistentObject extends PersistentObject implements Attachable {

	private static final long serialVersionUID = 1L;
}
