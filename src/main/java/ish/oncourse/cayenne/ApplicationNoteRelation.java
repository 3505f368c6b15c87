/*
 * Links a note to an application. It reports the Application class's simple name as its entity
 * identifier and maps the generic notable-entity getter and setter onto the noted application,
 * casting on set.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._ApplicationNoteRelation;

import java.util.Set;

/**
 * This is a subclass of the _ApplicationNoteRelation generated class {@link _ApplicationNoteRelation}.
 */
public class ApplicationNoteRelation extends _ApplicationNoteRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public String getEntityIdentifier() {
		return Application.class.getSimpleName();
	}

	@Override
	public void setNotableEntity(Notable entity) {
		setNotedApplication((Application) entity);
	}

	@Override
	public Notable getNotableEntity() {
		return getNotedApplication();
	}

}
