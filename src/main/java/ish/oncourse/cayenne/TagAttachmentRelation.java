/*
 * Attachment link row whose attached record is a tag, exposed to generic attachment code as
 * Attachable.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._TagAttachmentRelation;
import java.util.Set;

public class TagAttachmentRelation extends _TagAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedTag();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		// A non-Tag argument throws ClassCastException.
		setAttachedTag((Tag) relation);
	}

	@Override
	public String getEntityIdentifier() {
		// The identifier is the simple class name, "Tag".
		return Tag.class.getSimpleName();
	}
}
