/*
 * Maps a to-one link from an attachment relation to an Enrolment for Cayenne, adding one
 * relationship property to AttachmentRelation. The target lives in a ValueHolder that the
 * ObjectContext resolves lazily. setAttachedEnrolment checks the target's state, brings it into
 * this object's context, reports the change and stores it. Key-based access handles
 * "attachedEnrolment" before deferring to the parent, and the key set joins the parent's keys with
 * this one.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Enrolment;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.ValueHolder;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectHolder;
import org.apache.cayenne.validation.ValidationResult;

public abstract class _EnrolmentAttachmentRelation extends AttachmentRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String ATTACHED_ENROLMENT_PROPERTY = "attachedEnrolment";

	/** @deprecated use strongly typed properties**/
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		Set<String> propertyKeySet = new LinkedHashSet<String>();
		// Parent keys go in first, so iteration lists inherited properties before
		// attachedEnrolment.
		propertyKeySet.addAll(AttachmentRelation._PropertyKeys);
		propertyKeySet.add(ATTACHED_ENROLMENT_PROPERTY);
		 _PropertyKeys = Collections.unmodifiableSet(propertyKeySet);
	}

	public static final Property<Enrolment> ATTACHED_ENROLMENT = new Property<Enrolment>("attachedEnrolment");

	/**
	 * Holds a holder for the related Enrolment, not the object itself, so the value can stay a
	 * fault until it is first read.
	 */
	protected ValueHolder attachedEnrolment;


	public Enrolment getAttachedEnrolment() {
		if(objectContext != null) {
			// The true flag asks the context to treat this as a lazily faulted relationship
			// property.
			objectContext.prepareForAccess(this, ATTACHED_ENROLMENT_PROPERTY, true);
		} else if (attachedEnrolment == null) {
			// A detached object gets a PersistentObjectHolder on first access so getValue has
			// something to read.
			attachedEnrolment = new PersistentObjectHolder(this,  ATTACHED_ENROLMENT_PROPERTY);
		}
		return (Enrolment)attachedEnrolment.getValue();
	}

	public void setAttachedEnrolment(Enrolment attachedEnrolment) {
		if(objectContext != null) {
			if(attachedEnrolment != null) {
				// A deleted target is rejected before any state changes.
				if(attachedEnrolment.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from "
							+ this + " to a deleted record: "
							+ attachedEnrolment);
				} else if(!getObjectContext().equals(attachedEnrolment.getObjectContext()) && attachedEnrolment.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
							+ this + " and " + attachedEnrolment);
				} else {
					// localObject yields the instance that belongs to this context; because the
					// parameter is reassigned, the change notification and the stored value below
					// both use that local instance.
					attachedEnrolment = (Enrolment)getObjectContext().localObject(attachedEnrolment);
				}
			}
			objectContext.prepareForAccess(this, ATTACHED_ENROLMENT_PROPERTY, true);
		} else if (this.attachedEnrolment == null) {
			this.attachedEnrolment = new PersistentObjectHolder(this, ATTACHED_ENROLMENT_PROPERTY);
		}

		// getValueDirectly reads the holder without resolving a fault, so recording the old value
		// does not trigger a fetch.
		Object oldValue = this.attachedEnrolment.getValueDirectly();
		if(objectContext != null) {
			objectContext.propertyChanged(this,  ATTACHED_ENROLMENT_PROPERTY, oldValue, attachedEnrolment);
		}

		this.attachedEnrolment.setValue(attachedEnrolment);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String key) {

		if ("attachedEnrolment".equals(key)) {
			return Enrolment.class;
		}
		else {
			// Other keys go to AttachmentRelation's static lookup.
			return AttachmentRelation.getDataTypeForKey(key);
		}

	}
	@Override
	public void setValueForKey(String key, Object value) {
		if (key==null) {
			return;
		}
        // An Enrolment matches none of these type checks, so setting the same enrolment again
        // still calls the setter; only null over null returns early.
        if ( value != null && this.getValueForKey(key) != null ) {
			if ( value instanceof BigDecimal ) {
				if ((((BigDecimal)value).compareTo((BigDecimal)this.getValueForKey(key))) == 0) {
					return;
				}
			} else if ( value instanceof Integer ) {
				if ( ((Integer)value).compareTo((Integer)this.getValueForKey(key)) == 0) {
					return;
				}
			} else if ( value instanceof String ){
				if ( ((String)value).equals(this.getValueForKey(key)) ) {
					return;
				}
		    } else if ( value instanceof Date ) {
				if ( ((Date)value).compareTo((Date)this.getValueForKey(key)) == 0 ) {
					return;
				}
			}
		} else if ( value == null && this.getValueForKey(key) == null) {
			return;
		}

		if ("attachedEnrolment".equals(key)) {
			this.setAttachedEnrolment((Enrolment)value);
		}
		else {
			super.setValueForKey(key, value);
		}
	}

	@Override
	public Object getValueForKey(String key) {
		if ("attachedEnrolment".equals(key)) {
			return this.getAttachedEnrolment();
		}
		else {
			return super.getValueForKey(key);
		}
	}
	
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey==null) {
			return;
		}
		// Skips adding when an equal element is already in the list found under the key.
		List<?> list = (List<?>) this.getValueForKey(aKey);
		if (list != null )
		for (int i=0; i < list.size(); i++)
		{
		 if ( ((Object)list.get(i)).equals(aValue))
			 return;
		}
		super.addValueForKey(aKey, aValue);
	}
	
	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey==null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

    /**
     * Validating object on new or update
     *
     */
    @Override
    public void validateForSave(ValidationResult result) {

      
        // Adds no checks of its own, so validation is left entirely to the parent.
        super.validateForSave(result);
    }


}
