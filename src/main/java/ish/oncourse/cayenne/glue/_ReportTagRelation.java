/*
 * Abstract persistent base for a tag relation that points at a Report, adding one to-one
 * relationship, taggedReport, to what TagRelation already maps. The related Report sits in a
 * ValueHolder reached through getTaggedReport and setTaggedReport. The key-coding methods send the
 * taggedReport key to those accessors and hand any other key to TagRelation. The static key set
 * and type lookup extend the parent's in the same way.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.TagRelation;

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

/**
 * 
 *  class contains persistent implementation of all database operations for any ReportTagRelation object
 *
 */
public abstract class _ReportTagRelation extends TagRelation implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	@Deprecated
	public static final String TAGGED_REPORT_PROPERTY = "taggedReport";
	
	@Deprecated
	public static final Set<String> _PropertyKeys;
	
	static
	{
		// LinkedHashSet keeps insertion order, so the parent's keys come first and taggedReport
		// last; the unmodifiable wrapper stops callers from changing the shared set.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.addAll(TagRelation._PropertyKeys);
		propertyKeys.add(TAGGED_REPORT_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	
	public static final Property<Report> TAGGED_REPORT = new Property<Report>(TAGGED_REPORT_PROPERTY);
	
	protected ValueHolder taggedReport;

	public ish.oncourse.cayenne.Report getTaggedReport() { 
		
		// With a context, prepareForAccess lets Cayenne resolve the relationship before the holder
		// is read. Without one, the holder is created here so getValue never runs on a null field.
		if (objectContext != null) {objectContext.prepareForAccess(this, TAGGED_REPORT_PROPERTY, true);}
		else {
			if (taggedReport == null) {
				taggedReport = new PersistentObjectHolder(this, TAGGED_REPORT_PROPERTY);
			}
		}
		return (Report)taggedReport.getValue();
	}

	public void setTaggedReport(ish.oncourse.cayenne.Report taggedReport) { 
		if (objectContext != null) {
			if (taggedReport != null) {
				// A deleted target is refused, and so is a NEW target whose context differs from
				// this object's. A target that passes is replaced by this context's local copy, so
				// the relationship never spans two contexts.
				if ((taggedReport.getPersistenceState() == PersistenceState.DELETED)) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + taggedReport);
				} else if (!getObjectContext().equals(taggedReport.getObjectContext()) && (taggedReport.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + taggedReport);
				}
				taggedReport = (Report)getObjectContext().localObject(taggedReport);
			}
			objectContext.prepareForAccess(this, TAGGED_REPORT_PROPERTY, true);
		} else {
			if (this.taggedReport == null) {
				this.taggedReport = new PersistentObjectHolder(this, TAGGED_REPORT_PROPERTY);
			}
		}

		
		// getValueDirectly reads the stored value without resolving it. The context is told the
		// old and new values before the holder is overwritten.
		Object oldValue = this.taggedReport.getValueDirectly();
		if (objectContext != null)
		{objectContext.propertyChanged(this, TAGGED_REPORT_PROPERTY, oldValue, taggedReport);}		
		this.taggedReport.setValue(taggedReport);

	} 

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String aKey) {
		if (TAGGED_REPORT_PROPERTY.equals(aKey)) {
			return ish.oncourse.cayenne.Report.class;
		}
		return TagRelation.getDataTypeForKey(aKey);
	}



	/**
	 *  @inheritDoc
	 */
	public void setValueForKey(String aKey, Object aValue) {
		if (null == aKey) {
			return;
		} else if (null != aValue && null != this.getValueForKey(aKey)) {
			// Equal values are skipped without a write; BigDecimal uses compareTo, so 2.50 and 2.5
			// count as equal. A Report value matches none of these type checks, so setting the
			// same report again still reaches the setter.
			if (aValue instanceof BigDecimal && ((BigDecimal)aValue).compareTo((BigDecimal)this.getValueForKey(aKey)) == 0) {
				return;
			}
			if (aValue instanceof Integer && ((Integer)aValue).compareTo((Integer)this.getValueForKey(aKey)) == 0) {
				return;
			}
			if (aValue instanceof String && ((String)aValue).equals(this.getValueForKey(aKey))) {
				return;
			}
			if (aValue instanceof Date && ((Date)aValue).compareTo((Date)this.getValueForKey(aKey)) == 0) {
				return;
			}
		} else if (null == aValue && null == this.getValueForKey(aKey)) {
			return;
		}
		if (TAGGED_REPORT_PROPERTY.equals(aKey)) {
			this.setTaggedReport((ish.oncourse.cayenne.Report)aValue);
			return;
		}
		super.setValueForKey(aKey, aValue);
	}

	/**
	 *  @inheritDoc
	 */
	public Object getValueForKey(String aKey) {
		if (TAGGED_REPORT_PROPERTY.equals(aKey)) {
			return this.getTaggedReport();
		}
		return super.getValueForKey(aKey);
	}

	/**
	 *  @inheritDoc
	 */
	public void addValueForKey(String aKey, Object aValue) {
		if (null == aKey) {
			return;
		}
		
		// The key's current value is cast to List, and an element equal to aValue makes the add a
		// no-op.
		List list = (List)this.getValueForKey(aKey);
		if (list != null) {
			for(int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}
		super.addValueForKey(aKey, aValue);
	}

	/**
	 *  @inheritDoc
	 */
	public void removeValueForKey(String aKey, Object aValue) {
		if (null == aKey) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	/**
	 *  @inheritDoc
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
	}
	
	
}
