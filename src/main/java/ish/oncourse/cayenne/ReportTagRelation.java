/*
 * Links a tag to a report, reporting its taggable kind as REPORT and mapping the generic
 * tagged-relation accessors onto the report relationship.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._ReportTagRelation;

import java.util.Set;

public class ReportTagRelation extends _ReportTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
	
	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		return TaggableClasses.REPORT;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedReport();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		// A Taggable that is not a Report makes this cast throw ClassCastException.
		setTaggedReport((Report) object);
	}

}
