/*
 * Tag link row for sites. Its TaggableClasses.SITE identifier is what TagRelation turns into the
 * stored entity identifier.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._SiteTagRelation;
import java.util.Set;

public class SiteTagRelation extends _SiteTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		// TagRelation.getEntityIdentifier reads this value's database value.
		return TaggableClasses.SITE;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedSite();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		// A non-Site object throws ClassCastException.
		setTaggedSite((Site) object);
	}
}
