package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._ApplicationAttachmentRelation;

import java.util.Set;

/**
 * This is a subclass of the _ApplicationAttachmentRelation generated class {@link _ApplicationAttachmentRelation}.
 */
public class ApplicationAttachmentRelation extends _ApplicationAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * Return the {@link Application} to which this {@link ApplicationAttachmentRelation} is associated.
	 */
	@Override
	public Attachable getAttachedRelation() {
		return getAttachedApplication();
	}

	/** 
	 * Sets the {@link Application} to which this {@link ApplicationAttachmentRelation} is associated.
	 * 
	 * @see getEntityIdentifier
	 */
	@Override
	public void setAttachedRelation(Attachable relation) {
		// The argument must be an Application; any other Attachable throws ClassCastException.
		setAttachedApplication((Application) relation);
	}

	/**
	 * Override the entity identifier getter, since this is a fixed entity type
	 */
	@Override
	public String getEntityIdentifier() {
		// Always reports "Application", whatever object is attached.
		return Application.class.getSimpleName();
	}


}
