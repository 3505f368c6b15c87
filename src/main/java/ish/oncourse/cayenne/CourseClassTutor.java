/*
 * Class-tutor link entity that adds a selection flag, exposed under IS_SELECTED through the
 * key-value accessors; all other keys go to the generated superclass. The flag lives in a plain
 * field rather than a modeled attribute. On creation, inPublicity defaults to true when unset, and
 * validation returns early when the result already reports this object as validated.
 */
package ish.oncourse.cayenne;

import ish.messaging.ICourseClassTutor;
import ish.oncourse.cayenne.glue._CourseClassTutor;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CourseClassTutor extends _CourseClassTutor implements ICourseClassTutor {

	private static final Logger logger = LogManager.getLogger();
    private static final long serialVersionUID = 1L;
	public final static String IS_SELECTED = "courseClassTutor_is_selected";

	/**
	 * The flag is null until it is set and is kept only on this instance, not in the model.
	 */
	private Boolean isSelected = null;

	public final static Set<String> allPropertyKeys;
	static {
		Set<String> keys = new LinkedHashSet<String>(_PropertyKeys);
		keys.add(IS_SELECTED);
		allPropertyKeys = Collections.unmodifiableSet(keys);
	}

	@Override
	public void validateForSave(ValidationResult result) {
		
		if ((result instanceof ish.validation.ValidationResult) && ((ish.validation.ValidationResult) result).isValidated(this, CourseClassTutor.class))
		{
			return;
		}
		super.validateForSave(result);
	}
	
	@Override
	public Object getValueForKey(String key)
	{
		if (IS_SELECTED.equals(key))
		{
			return getIsSelected();
		}
		else
		{
			return super.getValueForKey(key);
		}
	}
	
	@Override
	public void setValueForKey(String key, Object value)
	{
		if (IS_SELECTED.equals(key))
		{
			// The value is cast to Boolean, so any other type throws ClassCastException.
			setIsSelected((Boolean) value);
		}
		else
		{
			super.setValueForKey(key, value);
		}
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	@Override
	public void onEntityCreation() 
	{
		super.onEntityCreation();
		// Reads the superclass getter directly and replaces only a null value, so an explicit
		// false is kept.
		if (super.getInPublicity() == null)
		{
			setInPublicity(true);
		}
	}
}
