/*
 * Links a tag to a Document. It reports the DOCUMENT taggable kind and maps the generic
 * tagged-relation getter and setter onto the tagged document.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._DocumentTagRelation;
import java.util.Set;

public class DocumentTagRelation extends _DocumentTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		return TaggableClasses.DOCUMENT;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedDocument();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		// Because of this cast, only a Document can be set here.
		setTaggedDocument((Document) object);
	}
}
