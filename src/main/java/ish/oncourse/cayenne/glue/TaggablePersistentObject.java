package ish.oncourse.cayenne.glue;

import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRelation;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.Taggable;
import ish.oncourse.cayenne.TaggableClasses;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * A persistent object with a to-many "taggingRelations" relationship to its own TagRelation subclass; tags are added and
 * removed through those relations.
 */
@SuppressWarnings("all")
public abstract class TaggablePersistentObject extends PersistentObject implements Taggable {

	private static final long serialVersionUID = 1L;

	public static final String TAGGING_RELATIONS_KEY = "taggingRelations";

	/**
	 * @return the kind of record this is, stored on its tag relations
	 */
	protected abstract TaggableClasses getEntityIdentifier();

	/**
	 * @return an expression for tags related to this record other than its own, or null
	 */
	protected abstract Expression getRelatedTagsExpression();

	/**
	 * @return the tag relations of this record
	 */
	public abstract List<? extends TagRelation> getTaggingRelations();

	/**
	 * @return the tag groups that apply to records of this kind
	 */
	public Set<Tag> getTagGroups() {
		return new LinkedHashSet<>(TagRequirement.getTagGroupsFor(getClass()));
	}

	@Override
	public List<Tag> getTags() {
		List<Tag> tags = new ArrayList<>();
		List<? extends TagRelation> relations = getTaggingRelations();
		if (relations != null) {
			for (TagRelation relation : relations) {
				if (relation.getTag() != null && !relation.getIsDeleted()) {
					tags.add(relation.getTag());
				}
			}
		}
		return tags;
	}

	/**
	 * Tags the record: creates a tag relation of the record's own type, unless the tag is already there.
	 */
	public void addToTags(Tag tag) {
		if (tag == null || getTags().contains(tag)) {
			return;
		}
		Class<?> relationClass = PersistentObject.getDataTypeForKey(getClass(), TAGGING_RELATIONS_KEY);
		TagRelation relation = (TagRelation) getObjectContext().newObject(relationClass);
		relation.setTag((Tag) getObjectContext().localObject(tag));
		relation.setTaggedRelation(this);
	}

	/**
	 * Removes the tag from the record, deleting its tag relation.
	 */
	public void removeFromTags(Tag tag) {
		if (tag == null) {
			return;
		}
		for (TagRelation relation : new ArrayList<TagRelation>(getTaggingRelations())) {
			if (tag.equals(relation.getTag())) {
				removeValueForKey(TAGGING_RELATIONS_KEY, relation);
				getObjectContext().deleteObjects(relation);
			}
		}
	}

	/**
	 * Builds the expression for the "tag_find_prop" (tagged with the tag) and "any_tag_find_prop" (tagged with the tag or
	 * any tag below it) keys, also at the end of a path; the value is the tag id. Students and tutors are tagged through their
	 * contact.
	 */
	public static Expression createExpressionForKey(String key, Object condition, Object value, Class<? extends PersistentObject> staticEntity) {
		if (key == null || !key.endsWith("tag_find_prop")) {
			return null;
		}
		boolean anyTag = key.endsWith("any_tag_find_prop");
		String prefix = key.substring(0, key.length() - (anyTag ? "any_tag_find_prop" : "tag_find_prop").length());
		if (prefix.isEmpty() && !TaggablePersistentObject.class.isAssignableFrom(staticEntity)) {
			prefix = "contact.";
		}
		String path = prefix + TAGGING_RELATIONS_KEY + "+.tag";
		if (value == null) {
			return ExpressionFactory.matchExp(path, null);
		}
		if (!anyTag) {
			return ExpressionFactory.matchExp(prefix + TAGGING_RELATIONS_KEY + "+.tag.id", value);
		}
		List<Object> ids = new ArrayList<>();
		ids.add(value);
		Tag tag = Cayenne.objectForPK(ContextManager.getSharedContext(), Tag.class, value);
		if (tag != null) {
			for (Tag child : tag.getAllChildren().values()) {
				ids.add(child.getId());
			}
		}
		return ExpressionFactory.inExp(prefix + TAGGING_RELATIONS_KEY + "+.tag.id", ids);
	}
}
