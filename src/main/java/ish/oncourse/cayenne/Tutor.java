package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._Tutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The tutor role of a contact. Tutors are tagged through their contact.
 */
public class Tutor extends _Tutor implements Taggable {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	private static final String COURSE_CLASSES = "courseClasses";

	public Contact getContact_2() {
		return getContact();
	}

	/**
	 * @return the classes the tutor has a role in, each once
	 */
	public List<CourseClass> getCourseClasses() {
		List<CourseClass> classes = new ArrayList<>();
		for (CourseClassTutor role : getCourseClassRoles()) {
			if (role.getCourseClass() != null && !classes.contains(role.getCourseClass())) {
				classes.add(role.getCourseClass());
			}
		}
		return classes;
	}

	/**
	 * The contact's Tutor tab lists the classes under the key "courseClasses".
	 */
	@Override
	public Object getValueForKey(String key) {
		return COURSE_CLASSES.equals(key) ? getCourseClasses() : super.getValueForKey(key);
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
