/*
 * Attachment link row whose attached record is a site, exposed to generic attachment code as
 * Attachable.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._SiteAttachmentRelation;
import java.util.Set;

public class SiteAttachmentRelation extends _SiteAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedSite();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		// A non-Site argument throws ClassCastException.
		setAttachedSite((Site) relation);
	}

	@Override
	public String getEntityIdentifier() {
		// The identifier is the simple class name, "Site".
		return Site.class.getSimpleName();
	}
}
