package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._ApplicationTagRelation;

import java.util.Set;

/**
 * This is a subclass of the _ApplicationTagRelation generated class {@link _ApplicationTagRelation}.
 */
public class ApplicationTagRelation extends _ApplicationTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		// Always APPLICATION, the same identifier that Application itself reports.
		return TaggableClasses.APPLICATION;
	}

	/** The tagged object in this relationship. */
	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedApplication();
	}

	/** Sets the tagged object in this relationship. */
	@Override
	public void setTaggedRelation(Taggable object) {
		// Only Application objects are accepted; other Taggable types fail the cast.
		setTaggedApplication((Application) object);
	}

}
