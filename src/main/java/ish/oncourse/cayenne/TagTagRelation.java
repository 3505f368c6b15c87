/*
 * Links a tag to another tag as its tagged record, reporting the TAG kind and using the tagged-tag
 * relationship.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._TagTagRelation;
import java.util.Set;

public class TagTagRelation extends _TagTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		return TaggableClasses.TAG;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedTag();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		// Throws ClassCastException for any record that is not a Tag.
		setTaggedTag((Tag) object);
	}
}
