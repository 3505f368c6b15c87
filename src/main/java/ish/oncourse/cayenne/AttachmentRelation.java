package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._AttachmentRelation;

import java.util.Set;

/**
 * Each subclass links a document to one kind of record and names that kind as its entity identifier.
 */
public abstract class AttachmentRelation extends _AttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public abstract String getEntityIdentifier();

	/**
	 * @return the record the document is attached to, typed as the caller needs it
	 */
	public abstract <T extends Attachable> T getAttachedRelation();

	public abstract void setAttachedRelation(Attachable relation);
}
