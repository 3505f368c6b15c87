package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._TagRelation;

import java.util.Set;

/**
 * Each subclass links a tag to one kind of record; the stored entity identifier is the database value of its
 * {@link TaggableClasses}.
 */
public abstract class TagRelation extends _TagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	public abstract TaggableClasses getTaggableClassesIdentifier();

	public abstract TaggablePersistentObject getTaggedRelation();

	public abstract void setTaggedRelation(Taggable object);

	@Override
	public Integer getEntityIdentifier() {
		return getTaggableClassesIdentifier().getDatabaseValue();
	}
}
