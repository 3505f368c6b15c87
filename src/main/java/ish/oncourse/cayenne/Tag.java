package ish.oncourse.cayenne;

import ish.common.types.NodeSpecialType;
import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._Tag;
import ish.validation.ValidationFailure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;

/**
 * A tag. A tag without a parent is a tag group; the tag groups a kind of record can be tagged from are given by the group's
 * {@link TagRequirement}s. Mailing lists are the tags under the tag with the MAILING_LISTS special type.
 */
public class Tag extends _Tag {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * Separates the tag names in {@link #getPathName()}.
	 */
	public static final String PATH_SEPARATOR = " / ";

	/**
	 * A new tag is a plain tag (a mailing list or a tag in a group) unless made a tag group.
	 */
	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getIsVocabulary() == null) {
			setIsVocabulary(Boolean.FALSE);
		}
	}

	/**
	 * @return the tag holding the mailing lists, in the given context, or null if there is none
	 */
	public static Tag getMailingListNode(ObjectContext context) {
		return ObjectSelect.query(Tag.class).where(Tag.SPECIAL_TYPE.eq(NodeSpecialType.MAILING_LISTS)).selectFirst(context);
	}

	/**
	 * @return true for a tag group, that is a tag without a parent
	 */
	public boolean isTagGroup() {
		return getParentTag_2() == null;
	}

	/**
	 * @return true for the tag holding the mailing lists and for each mailing list under it
	 */
	public boolean isMailingListTagGroup() {
		if (NodeSpecialType.MAILING_LISTS.equals(getSpecialType())) {
			return true;
		}
		Tag parent = getParentTag_2();
		return parent != null && NodeSpecialType.MAILING_LISTS.equals(parent.getSpecialType());
	}

	/**
	 * @return the tag group this tag lies in (the tag itself for a tag group)
	 */
	public Tag getRoot() {
		Tag tag = this;
		while (tag.getParentTag_2() != null) {
			tag = tag.getParentTag_2();
		}
		return tag;
	}

	/**
	 * @return the names from the tag group down to this tag, e.g. "Subjects / Arts / Painting"
	 */
	public String getPathName() {
		Tag parent = getParentTag_2();
		return parent == null ? getName() : parent.getPathName() + PATH_SEPARATOR + getName();
	}

	public int getChildCount() {
		return getChildTags().size();
	}

	/**
	 * @return every tag below this one, at any depth, by its path name
	 */
	public Map<String, Tag> getAllChildren() {
		Map<String, Tag> result = new LinkedHashMap<>();
		for (Tag child : getChildTags()) {
			result.put(child.getPathName(), child);
			result.putAll(child.getAllChildren());
		}
		return result;
	}

	/**
	 * @return the records of the given kinds tagged with this tag
	 */
	public List<TaggablePersistentObject> getRelatedObjects(Class<?>... classes) {
		List<TaggablePersistentObject> result = new ArrayList<>();
		for (TagRelation relation : getTagRelations()) {
			TaggablePersistentObject tagged = relation.getTaggedRelation();
			if (tagged == null) {
				continue;
			}
			for (Class<?> c : classes) {
				if (c.isInstance(tagged) && !result.contains(tagged)) {
					result.add(tagged);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * @return the number of records tagged with this tag or any tag below it
	 */
	public int getTaggedRelationEntitiesAmount() {
		int amount = getTagRelations().size();
		for (Tag child : getChildTags()) {
			amount += child.getTaggedRelationEntitiesAmount();
		}
		return amount;
	}

	@Override
	public String getShortRecordDescription() {
		return getName();
	}

	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.TAG;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		return null;
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		addToAttachmentRelations((TagAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((TagAttachmentRelation) relation);
	}

	/**
	 * Fails without a name: the tag tree, lists and title show it.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		if (result instanceof ish.validation.ValidationResult
				&& ((ish.validation.ValidationResult) result).isValidated(this, Tag.class)) {
			return;
		}
		super.validateForSave(result);
		if (StringUtils.trimToNull(getName()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, NAME.getName(), "You must enter a tag name."));
		}
	}
}
