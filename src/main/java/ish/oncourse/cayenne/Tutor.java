package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._Tutor;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The tutor role of a contact. Tutors are tagged through their contact.
 */
public class Tutor extends _Tutor implements Taggable {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	public Contact getContact_2() {
		return getContact();
	}

	@Override
	public List<Tag> getTags() {
		return getContact() == null ? Collections.<Tag>emptyList() : getContact().getTags();
	}

	@Override
	public String getShortRecordDescription() {
		return getContact() == null ? null : getContact().getName(true);
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		addToAttachmentRelations((TutorAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((TutorAttachmentRelation) relation);
	}
}
