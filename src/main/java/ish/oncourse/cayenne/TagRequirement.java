package ish.oncourse.cayenne;

import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue._TagRequirement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.query.ObjectSelect;

/**
 * Makes a tag group apply to one kind of record.
 */
public class TagRequirement extends _TagRequirement {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * The kind of record each taggable entity class is.
	 */
	public static final Map<Class<?>, TaggableClasses> TAGGABLE_CLASSES;

	static {
		Map<Class<?>, TaggableClasses> classes = new LinkedHashMap<>();
		classes.put(Application.class, TaggableClasses.APPLICATION);
		classes.put(AttachmentInfo.class, TaggableClasses.ATTACHMENT_INFO);
		classes.put(Contact.class, TaggableClasses.CONTACT);
		classes.put(Course.class, TaggableClasses.COURSE);
		classes.put(CourseClass.class, TaggableClasses.COURSE_CLASS);
		classes.put(Document.class, TaggableClasses.DOCUMENT);
		classes.put(Enrolment.class, TaggableClasses.ENROLMENT);
		classes.put(Message.class, TaggableClasses.MESSAGE);
		classes.put(Report.class, TaggableClasses.REPORT);
		classes.put(Room.class, TaggableClasses.ROOM);
		classes.put(Site.class, TaggableClasses.SITE);
		classes.put(Student.class, TaggableClasses.STUDENT);
		classes.put(Tag.class, TaggableClasses.TAG);
		classes.put(Tutor.class, TaggableClasses.TUTOR);
		TAGGABLE_CLASSES = Collections.unmodifiableMap(classes);
	}

	/**
	 * @return the tag groups records of the given class can be tagged from, in name order; empty for a class that isn't
	 *         taggable
	 */
	public static List<Tag> getTagGroupsFor(Class<?> type) {
		return getTagGroupsFor(type, ContextManager.getSharedContext());
	}

	/**
	 * The requirements are read through the context's query cache (cache group of TagRequirement), so repeated calls don't go
	 * to the server until that group is invalidated.
	 */
	static List<Tag> getTagGroupsFor(Class<?> type, ObjectContext context) {
		TaggableClasses taggableClass = null;
		for (Class<?> c = type; c != null && taggableClass == null; c = c.getSuperclass()) {
			taggableClass = TAGGABLE_CLASSES.get(c);
		}
		List<Tag> groups = new ArrayList<>();
		if (taggableClass == null) {
			return groups;
		}
		List<TagRequirement> requirements = ObjectSelect.query(TagRequirement.class)
				.where(ENTITY_IDENTIFIER.eq(taggableClass))
				.localCache(PersistentObject.defaultCacheKeyForEntity(TagRequirement.class))
				.select(context);
		return tagGroupsOf(requirements);
	}

	/**
	 * @return the distinct tag groups of the requirements, in name order
	 */
	static List<Tag> tagGroupsOf(List<TagRequirement> requirements) {
		List<Tag> groups = new ArrayList<>();
		for (TagRequirement requirement : requirements) {
			Tag tag = requirement.getTag();
			if (tag != null && !groups.contains(tag)) {
				groups.add(tag);
			}
		}
		groups.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getName()), String.valueOf(b.getName())));
		return groups;
	}
}
