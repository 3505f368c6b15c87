package ish.oncourse.entity.services;

import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared service for tags.
 */
public class TagService {

	/**
	 * The name of the tag group holding the subjects courses are listed under.
	 */
	public static final String SUBJECTS_TAG_GROUP = "Subjects";

	/**
	 * @return the course's tags that lie in the subjects tag group
	 */
	public List<Tag> getSubjectTagsForCourse(Course course) {
		List<Tag> result = new ArrayList<>();
		for (Tag tag : course.getTags()) {
			Tag root = tag.getRoot();
			if (root != null && SUBJECTS_TAG_GROUP.equalsIgnoreCase(root.getName())) {
				result.add(tag);
			}
		}
		return result;
	}
}
