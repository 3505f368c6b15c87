/*
 * Maps a to-one link from a note relation to an Enrolment for Cayenne, adding one relationship
 * property to NoteRelation. The related record sits in a ValueHolder, and the ObjectContext faults
 * it in when it is first read. setNotedEnrolment refuses deleted targets and new targets from
 * another context, takes the local instance of the target, reports the change, then stores it.
 * Name-based access handles "notedEnrolment" before falling back to the parent.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.NoteRelation;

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

public abstract class _EnrolmentNoteRelation extends NoteRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String NOTED_ENROLMENT_PROPERTY = "notedEnrolment";

	/** @deprecated use strongly typed properties**/
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		Set<String> propertyKeySet = new LinkedHashSet<String>();
		// Inherited keys are added first, keeping them ahead of notedEnrolment in iteration order.
		propertyKeySet.addAll(NoteRelation._PropertyKeys);
		propertyKeySet.add(NOTED_ENROLMENT_PROPERTY);
		 _PropertyKeys = Collections.unmodifiableSet(propertyKeySet);
	}

	public static final Property<Enrolment> NOTED_ENROLMENT = new Property<Enrolment>("notedEnrolment");

	/**
	 * The holder, not the Enrolment itself, is stored so the relationship can remain unresolved
	 * until accessed.
	 */
	protected ValueHolder notedEnrolment;


	public Enrolment getNotedEnrolment() {
		if(objectContext != null) {
			// Passing true marks the access as lazily faulted for this relationship.
			objectContext.prepareForAccess(this, NOTED_ENROLMENT_PROPERTY, true);
		} else if (notedEnrolment == null) {
			// Without a context, a holder is created on demand so reads and writes work on a
			// detached object.
			notedEnrolment = new PersistentObjectHolder(this,  NOTED_ENROLMENT_PROPERTY);
		}
		return (Enrolment)notedEnrolment.getValue();
	}

	public void setNotedEnrolment(Enrolment notedEnrolment) {
		if(objectContext != null) {
			if(notedEnrolment != null) {
				// Linking to a deleted enrolment throws before anything is recorded.
				if(notedEnrolment.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from "
							+ this + " to a deleted record: "
							+ notedEnrolment);
				} else if(!getObjectContext().equals(notedEnrolment.getObjectContext()) && notedEnrolment.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
							+ this + " and " + notedEnrolment);
				} else {
					// The parameter is replaced by this context's instance, so both
					// propertyChanged and setValue below see that instance.
					notedEnrolment = (Enrolment)getObjectContext().localObject(notedEnrolment);
				}
			}
			objectContext.prepareForAccess(this, NOTED_ENROLMENT_PROPERTY, true);
		} else if (this.notedEnrolment == null) {
			this.notedEnrolment = new PersistentObjectHolder(this, NOTED_ENROLMENT_PROPERTY);
		}

		// Reading with getValueDirectly avoids resolving a fault just to capture the old value.
		Object oldValue = this.notedEnrolment.getValueDirectly();
		if(objectContext != null) {
			objectContext.propertyChanged(this,  NOTED_ENROLMENT_PROPERTY, oldValue, notedEnrolment);
		}

		this.notedEnrolment.setValue(notedEnrolment);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String key) {

		if ("notedEnrolment".equals(key)) {
			return Enrolment.class;
		}
		else {
			// Unknown keys fall back to NoteRelation's static type lookup.
			return NoteRelation.getDataTypeForKey(key);
		}

	}
	@Override
	public void setValueForKey(String key, Object value) {
		if (key==null) {
			return;
		}
        // Enrolment values match none of these type checks, so assigning the same enrolment twice
        // still reaches the setter; only null replacing null returns early.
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

		if ("notedEnrolment".equals(key)) {
			this.setNotedEnrolment((Enrolment)value);
		}
		else {
			super.setValueForKey(key, value);
		}
	}

	@Override
	public Object getValueForKey(String key) {
		if ("notedEnrolment".equals(key)) {
			return this.getNotedEnrolment();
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
		// An element equal to aValue already in the list under the key stops the add.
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

      
        // No checks of its own; the parent's validation decides the result.
        super.validateForSave(result);
    }


}
