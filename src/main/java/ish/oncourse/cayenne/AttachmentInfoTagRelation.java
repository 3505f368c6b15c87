/*
 * Links one tag to one AttachmentInfo by mapping the generic tagged-relation accessors onto the
 * typed attachment-info relationship.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._AttachmentInfoTagRelation;
import java.util.Set;

public class AttachmentInfoTagRelation extends _AttachmentInfoTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		return TaggableClasses.ATTACHMENT_INFO;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedAttachmentInfo();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		// The object must be an AttachmentInfo; any other Taggable throws ClassCastException.
		setTaggedAttachmentInfo((AttachmentInfo) object);
	}
}
