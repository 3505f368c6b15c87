/*
 * Note link row whose noted record is a site, exposed to generic note code as Notable.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._SiteNoteRelation;
import java.util.Set;

public class SiteNoteRelation extends _SiteNoteRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public String getEntityIdentifier() {
		return Site.class.getSimpleName();
	}

	@Override
	public void setNotableEntity(Notable entity) {
		// A non-Site entity throws ClassCastException.
		setNotedSite((Site) entity);
	}

	@Override
	public Notable getNotableEntity() {
		return getNotedSite();
	}
}
