package ish.oncourse.cayenne;

import java.util.List;

/**
 * A record that documents can be attached to.
 */
public interface Attachable extends PersistentObjectI {

	Long getId();

	List<? extends AttachmentRelation> getAttachmentRelations();

	void addToAttachmentRelations(AttachmentRelation relation);

	void removeFromAttachmentRelations(AttachmentRelation relation);
}
