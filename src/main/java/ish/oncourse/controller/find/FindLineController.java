/*
 * Drives one row of a search form, where the user picks a property, a condition and sometimes a
 * value, and turns that choice into an ExpressionLine for the parent FindController. The property
 * choices come from the parent's FindProperties. Each change of property rebuilds the condition
 * choices: tag groups for tag properties, the property's own fixed choice list, or generic
 * conditions for its data type. The same change enables or disables the value field and resets the
 * value's formatter and default. getUpdatedExpression depends on the value-field flag and on the
 * condition set by updateConditionChoices. Validation rebuilds the expression and parses it back
 * from its string form to prove it is well formed.
 */
package ish.oncourse.controller.find;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRelation;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.Taggable;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.find.FindLineView;
import ish.persistence.CommonExpressionFactory;
import ish.persistence.ExpressionLine;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.FindProperties;
import ish.view.FindPropertiesValueHolder;
import ish.view.components.CustomComponentInterface;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.exp.Expression;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * T is the persistent type searched by the parent FindController, which getFindProperties assumes
 * the parent is.
 */
public class FindLineController<T extends PersistentObjectI> extends ViewController {


	private final static Logger logger = LogManager.getLogger();


	/**
	 * Action command that makes actionPerformed ask the parent FindController to drop this row.
	 */
	public static final String ACTION_REMOVE = "remove_action";

	public static final String FIND_PROPERTY_PROP = "property";

	/**
	 * Maps display name to property name in FindProperties order. The first entry is the default
	 * property for a new row, and a display name shared by two properties keeps only the later
	 * one.
	 */
	private Map<String, String> propertyChoices;

	/**
	 * Keyed by property name. getUpdatedExpression uses it to find the replace property and the
	 * additional expression, so the stored property must be one of its keys.
	 */
	private Map<String, FindPropertiesValueHolder> properties;

	public static final String FIND_CONDITION_PROP = "condition";

	/**
	 * Maps each condition label to its stored value. For tag properties the values are tag ids
	 * (Long). Otherwise they come from the property's own choices or from CommonExpressionFactory.
	 */
	private Map<String, Object> conditionChoices;

	public static final String FIND_VALUE_PROP = "value";

	/**
	 * Mirrors the last access-rights event sent for the value field. When it is false,
	 * getUpdatedExpression treats the condition itself as the searched value.
	 */
	private boolean findValueFieldEnabled;

	private DefaultFormatter findValueFieldFormatter;

	/**
	 * False when conditions are a fixed list (tags, property choices, Boolean), so choosing a new
	 * condition cannot re-enable the value field.
	 */
	private boolean valueFieldForPropertyAllowed = true;

	public FindLineController(FindController<T> fController, ExpressionLine expressionLine) {
		super(fController, false);

		// display a simple find property
		updatePropertyChoices();
		if (expressionLine != null) {

			setValueForKey(FIND_PROPERTY_PROP, expressionLine.getProperty());
			// An EQUALS line is what getUpdatedExpression builds when the value field is disabled,
			// so its value goes back into the condition popup. For example, a tag line holding id
			// 42 restores 42 as the condition.
			if (expressionLine.getCondition().equals("EQUALS")) {
				setValueForKey(FIND_CONDITION_PROP, expressionLine.getValue());
			} else {
				setValueForKey(FIND_CONDITION_PROP, expressionLine.getCondition());
				setValueForKey(FIND_VALUE_PROP, expressionLine.getValue());
			}
		} else {
			// A new row starts on the first property in display order; with no properties, next()
			// throws NoSuchElementException.
			setValueForKey(FIND_PROPERTY_PROP, propertyChoices.values().iterator().next());
			findPropertyChanged(null);
		}
		init();
		// Runs again after init so that the newly created view receives the condition and
		// formatter events.
		findPropertyChanged(null);
	}

	@Override
	public CayenneContext getContext() {
		// The row has no context of its own.
		return null;
	}

	/**
	 * @see ish.oncourse.controller.ViewController#init()
	 */
	@Override
	public void init() {
		setViewPanel(new FindLineView(this), "CONTROL_PANEL_NONE");
		super.init();
	}

	/**
	 * enable or disable the find value text field
	 * 
	 * @param enable
	 *            true to make the value field editable, false to disable it
	 */

	private void enableFindValue(boolean enable) {
		// Records the state for getUpdatedExpression and fires an AccessRightsChangeEvent for the
		// value field, with level 4 when enabling and 0 when disabling.
		if (enable) {
			findValueFieldEnabled = true;
			fireEvent(new AccessRightsChangeEvent(this, FIND_VALUE_PROP, 4));
		} else {
			findValueFieldEnabled = false;
			fireEvent(new AccessRightsChangeEvent(this, FIND_VALUE_PROP, 0));
		}
	}

	/**
	 * @see ViewController#performLocalValidation()
	 */
	@Override
	protected ValidationResult performLocalValidation() {

		// The checks run in order. Tag properties need a Long tag id as condition. Boolean
		// properties accept any condition. Any other property needs a condition, and comparison
		// and string conditions also need a value that is non-blank and not the text "null". For
		// example, "NUMBER_>" with "  " fails with "Please enter value".
		ValidationResult vr = super.performLocalValidation();
		// verify the search condition
		String searchProperty = (String) getValueForKey(FIND_PROPERTY_PROP);
		Object condition = getValueForKey(FIND_CONDITION_PROP);
		Object value = getValueForKey(FIND_VALUE_PROP);

		Class<?> searchClass = PersistentObject.getDataTypeForKey(getFindProperties().getPersistentClass(),
				searchProperty);

		if (searchProperty.equals("tag_find_prop") || searchProperty.equals("any_tag_find_prop")) {
			if (!(condition instanceof Long)) {
				vr.addFailure(ValidationFailure.validationFailure(this, FIND_CONDITION_PROP, "Please choose one"));
			}
		} else if (searchClass == Boolean.class) {
			// do nothing - all conditions are valid

		} else if (condition == null) {
			vr.addFailure(ValidationFailure.validationFailure(this, FIND_CONDITION_PROP, "Please choose one"));
		} else if ((value == null || (StringUtils.trimToNull(value.toString()) == null) || value.equals("null"))
				&& (condition.equals("DATE_>") || condition.equals("DATE_<") || condition.equals("DATE_=")
						|| condition.equals("NUMBER_>") || condition.equals("NUMBER_<")
						|| condition.equals("STRING_CONTAINS") || condition.equals("STRING_ENDS") || condition
							.equals("STRING_BEGINS"))) {
			vr.addFailure(ValidationFailure.validationFailure(this, FIND_VALUE_PROP, "Please enter value"));
		}

		ExpressionLine line = null;

		// Only once the field checks pass does it build the expression and parse its string form
		// back. Any exception becomes a single failure on the condition.
		if (!vr.hasFailures()) {
			try {
				line = getUpdatedExpression();
				logger.debug("verifying line {}" , line.toString());
				// The parsed result is discarded; only whether parsing throws matters.
				ExpressionLine.fromString(line.toString(), getFindProperties().getPersistentClass());
			} catch (Exception e) {
				vr.addFailure(ValidationFailure.validationFailure(this, "condition", "Please fill in all fields"));
				logger.warn("verification failed:", e);
			}
		}

		return vr;
	}

	/**
	 * @return the find properties of the parent find controller
	 */
	private FindProperties getFindProperties() {

		// The cast requires the parent controller to be a FindController, otherwise it throws
		// ClassCastException.
		return ((FindController<T>)getParentController()).getFindProperties();
	}

	/**
	 * @see ish.oncourse.controller.IController#getChoicesForKey(java.lang.String)
	 */
	@Override
	public Map<String, ?> getChoicesForKey(String key) {

		// The popups read these maps directly, so a map replaced by updateConditionChoices shows
		// up on the next read.
		if (FIND_PROPERTY_PROP.equals(key)) {
			return propertyChoices;
		}

		if (FIND_CONDITION_PROP.equals(key)) {
			return conditionChoices;
		}

		return super.getChoicesForKey(key);
	}

	/**
	 * @see ish.oncourse.controller.IController#getFormatterForKey(java.lang.String)
	 */
	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		// Once a property is chosen the key is ignored, and every key gets the chosen property's
		// formatter.
		DefaultFormatter formatter = null;
		if (getValueForKey(FIND_PROPERTY_PROP) != null) {
			formatter = PersistentObject.getDefaultFormatterForKey(getFindProperties().getPersistentClass(), (String) getValueForKey(FIND_PROPERTY_PROP));
		} else {
			formatter = super.getFormatterForKey(key);
		}
		return formatter;
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		logger.debug("[{}] setting value : {}" , source.getPropertyKey(), value );

		// Captured before super.valueChanged stores the new value, so both passes below can
		// compare against it.
		String oldSearchProperty = (String) getValueForKey(FIND_PROPERTY_PROP);
		// update the conditions for the newly chosen property before the value is stored
		if (FIND_PROPERTY_PROP.equals(source.getPropertyKey()) && (!value.equals(oldSearchProperty))) {
			findPropertyChanged(oldSearchProperty, (String) value);
		}
		super.valueChanged(source, value);
		// Compares against the stored value after super.valueChanged, so this second pass runs
		// only if a different property was actually stored.
		if (FIND_PROPERTY_PROP.equals(source.getPropertyKey())
				&& (!getValueForKey(FIND_PROPERTY_PROP).equals(oldSearchProperty))) {
			findPropertyChanged(oldSearchProperty);
		} else if (FIND_CONDITION_PROP.equals(source.getPropertyKey())) {

			// "==null" and "!=null" need no value, so the field is disabled. Other conditions
			// restore whatever the property allows.
			if ("==null".equals(value) || "!=null".equals(value)) {
				enableFindValue(false);
			} else {
				enableFindValue(valueFieldForPropertyAllowed);
			}
			// The parent revalidates after any condition or value edit.
			this.getParentController().processValidation();
		} else if (FIND_VALUE_PROP.equals(source.getPropertyKey())) {
			this.getParentController().processValidation();
		}
	}

	/**
	 * called if anything about the search has changed that influences the Look
	 */
	private void findPropertyChanged(String oldSearchProperty) {
		// Uses the property currently stored in the row.
		String searchProperty = (String) getValueForKey(FIND_PROPERTY_PROP);
		findPropertyChanged(oldSearchProperty, searchProperty);
	}

	private void findPropertyChanged(String oldSearchProperty, String searchProperty) {

		Class<?> searchClass = null;
		Class<?> oldSearchClass = null;

		// Tag properties map to TagRelation, and oldSearchClass stays null, so no default value is
		// set for them below.
		if (searchProperty.equals("tag_find_prop") || searchProperty.equals("any_tag_find_prop")) {
			searchClass = TagRelation.class;
		} else {
			searchClass = PersistentObject.getDataTypeForKey(getFindProperties().getPersistentClass(), searchProperty);
			if (oldSearchProperty != null)
				oldSearchClass = PersistentObject.getDataTypeForKey(getFindProperties().getPersistentClass(),
						oldSearchProperty);
		}

		// Compares classes by identity. When oldSearchProperty is null, as in the constructor, the
		// check below still blocks any default value.
		boolean searchClassChanged = oldSearchClass != searchClass;

		/*
		 * notify that search condition has changed
		 */

		updateConditionChoices();

		/*
		 * if value field is enabled - adjust or keep the formatter according to the search class
		 */
		if (findValueFieldEnabled) {
			// getFormatterForKey resolves from the stored property, not from searchProperty.
			findValueFieldFormatter = getFormatterForKey(searchProperty);
			fireEvent(new CustomPropertyChangeEvent(this, FIND_VALUE_PROP, "formatter_changed",
					findValueFieldFormatter));
		}

		/*
		 * if the search class has changed set some default value
		 */
		if (searchClassChanged && oldSearchClass != null) {
			// Picks a neutral value for the new type. For example, switching from a String
			// property to a Money property sets Money.ZERO, and an unlisted type such as Date gets
			// null.
			if (String.class == searchClass) {
				setValueForKey(FIND_VALUE_PROP, "");
			} else if (Money.class == searchClass) {
				setValueForKey(FIND_VALUE_PROP, Money.ZERO);
			} else if (Integer.class == searchClass) {
				setValueForKey(FIND_VALUE_PROP, 0);
			} else if (Float.class == searchClass) {
				setValueForKey(FIND_VALUE_PROP, 0F);
			} else if (BigDecimal.class == searchClass) {
				setValueForKey(FIND_VALUE_PROP, BigDecimal.ZERO);
			} else {
				setValueForKey(FIND_VALUE_PROP, null);
			}
		}

		// The parent validates first, then this row.
		this.getParentController().processValidation();
		processValidation();
	}

	private void addNestedNodes(Map<String, Object> map, Tag node, int depth) {
		// Depth first: each child goes in before its own children, so the map follows tree order.
		// A repeated path name overwrites the value but keeps its first position.
		for (Tag childTag : node.getChildTags()) {
			map.put(childTag.getPathName(), childTag.getId());
			addNestedNodes(map, childTag, depth + 1);
		}
	}

	/**
	 * updates the properties choice popup menu
	 */
	private void updatePropertyChoices() {
		FindProperties findProperties = getFindProperties();
		// Both maps are rebuilt from scratch on each call.
		propertyChoices = new LinkedHashMap<String, String>();
		properties = new LinkedHashMap<String, FindPropertiesValueHolder>();

		for (int i = 0; i < findProperties.size(); i++) {
			FindPropertiesValueHolder property = findProperties.getProperty(i);
			properties.put(property.getPropertyName(), property);
			propertyChoices.put(property.getDisplayName(), property.getPropertyName());
		}
	}

	/**
	 * updates the conditions choice popup menu
	 */
	private void updateConditionChoices() {
		// Reset on each call; only the branches below may turn it off.
		valueFieldForPropertyAllowed = true;
		Class<?> searchClass = PersistentObject.getDataTypeForKey(getFindProperties().getPersistentClass(),
				(String) getValueForKey(FIND_PROPERTY_PROP));
		// Kept so that the current condition is re-picked only when the set of choices actually
		// differs.
		Map<String, Object> oldChoices = conditionChoices;
		String searchProperty = (String) getValueForKey(FIND_PROPERTY_PROP);

		// contains also catches nested paths such as "contact.tag_find_prop", which the endsWith
		// branch resolves.
		if (searchProperty.contains("tag_find_prop") || searchProperty.contains("any_tag_find_prop")) {

			List<Tag> tempMap = null;

			if (searchProperty.equals("tag_find_prop") || searchProperty.equals("any_tag_find_prop")) {
				tempMap = TagRequirement.getTagGroupsFor(getFindProperties().getPersistentClass());
			} else if (searchProperty.endsWith("tag_find_prop")
					|| searchProperty.endsWith("any_tag_find_prop")) {
				// Resolves the path before the last dot to its class. If that class is not
				// Taggable, tempMap stays null and conditionChoices keeps its previous map.
				Class<?> c = PersistentObject.getDataTypeForKey(getFindProperties().getPersistentClass(),
						searchProperty.substring(0, searchProperty.lastIndexOf(".")));

				if (Taggable.class.isAssignableFrom(c)) {
					tempMap = TagRequirement.getTagGroupsFor((Class<? extends Taggable>) c);
				}
			}

			if (tempMap != null) {

				conditionChoices = new LinkedHashMap<String, Object>();

				for (Tag node : tempMap) {
					conditionChoices.put(node.getPathName(), node.getId());
					addNestedNodes(conditionChoices, node, 1);
				}

				// Tag conditions carry tag ids, so the value field has nothing to hold.
				searchClass = TagRelation.class;
				valueFieldForPropertyAllowed = false;
			}
		} else {
			// Yields null when the property has no fixed choice list.
			conditionChoices = PersistentObject.getChoicesForKey(getFindProperties().getPersistentClass(),
					(String) getValueForKey(FIND_PROPERTY_PROP));
		}

		// Any choice list means the chosen condition alone carries the value, so the value field
		// stays disabled.
		if (conditionChoices != null) {
			valueFieldForPropertyAllowed = false;
		} else {

			// Generic conditions for the data type. For Boolean these conditions are the whole
			// answer, so the value field is disabled.
			conditionChoices = CommonExpressionFactory.conditionsForClass(searchClass);

			if (searchClass == Boolean.class) {
				valueFieldForPropertyAllowed = false;
			}
			if (searchProperty.contains(Student.LANGUAGE.getName())
					|| searchProperty.contains(Contact.COUNTRY.getName())
					|| searchProperty.contains("find_custom_field_prop")) {
				// Copies the map before removing "is empty" for language, country and custom-field
				// properties, then wraps the result as unmodifiable.
				LinkedHashMap<String, Object> map = new LinkedHashMap<>(conditionChoices);
				map.remove("is empty");
				conditionChoices = Collections.unmodifiableMap(map);
			}
		}

		// Keeps the current condition if the new set still offers it, otherwise picks the first
		// entry, and clears it if the set is empty. For example, moving from a String to an
		// Integer property drops "STRING_CONTAINS" for the first integer condition.
		if (oldChoices == null || !oldChoices.equals(conditionChoices)) {
			if (conditionChoices == null || conditionChoices.values() == null || conditionChoices.values().size() == 0) {
				setValueForKey(FIND_CONDITION_PROP, null);
			} else if (!conditionChoices.containsValue(getValueForKey(FIND_CONDITION_PROP)))
				setValueForKey(FIND_CONDITION_PROP, conditionChoices.values().iterator().next());
		}	

		// Checked after the condition may have been replaced above.
		if ("==null".equals(getValueForKey(FIND_CONDITION_PROP)) || "!=null".equals(getValueForKey(FIND_CONDITION_PROP))) {
			enableFindValue(false);
		} else {
			enableFindValue(valueFieldForPropertyAllowed);
		}

		fireEvent(new CustomValueChangeEvent(this, FIND_CONDITION_PROP));
	}

	/**
	 * read new values from the text fields and return an updated expression
	 */
	public ExpressionLine getUpdatedExpression() {

		String searchProperty = (String) getValueForKey(FIND_PROPERTY_PROP);

		// Throws NullPointerException below if the stored property is not a key of properties.
		FindPropertiesValueHolder propertiesValueHolder = properties.get(searchProperty);
		String replaceProperty = propertiesValueHolder.getReplaceProperty();
		// A non-blank replace property takes the place of the search path, and the data type is
		// resolved from the replacement.
		if (StringUtils.trimToNull(replaceProperty) != null) {
			searchProperty = replaceProperty;
		}
		Class<?> searchClass = PersistentObject.getDataTypeForKey(getFindProperties().getPersistentClass(),
				searchProperty);
		Object findCondition = getValueForKey(FIND_CONDITION_PROP);
		Expression additionalExpression = propertiesValueHolder.getAdditionalExpression();

		// With the value field disabled, null tests carry no value. Any other condition holds the
		// selected value, such as a tag id, and becomes an EQUALS line, which the constructor
		// reverses.
		if (!findValueFieldEnabled) {
			if (findCondition.equals("==null") 
					|| findCondition.equals("!=null")) {
				return new ExpressionLine(getFindProperties().getPersistentClass(), searchClass,
						searchProperty, findCondition, null, additionalExpression);
			} else {
				return new ExpressionLine(getFindProperties().getPersistentClass(), searchClass,
						searchProperty, (Object) "EQUALS", findCondition, additionalExpression);
			}
		}

		Object findValue = getValueForKey(FIND_VALUE_PROP);

		// strip of time if this is a find for a date
		if ("DATE_=".equals(findCondition)) {
			// Requires findValue to be a Date, and zeroes the hour, minute and second in the
			// default time zone.
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) findValue);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			findValue = cal.getTime();
		}

		logger.debug("value:{}" , findValue);
		return new ExpressionLine(getFindProperties().getPersistentClass(), searchClass, searchProperty, findCondition, findValue,
				additionalExpression);
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		// do nothing frame title is not used here
	}

	/**
	 * @return the preference identifier
	 */
	@Override
	public String getPreferenceIdentifier() {
		return "findLine";
	}

	/**
	 * @see ish.oncourse.controller.ViewController#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Any other command goes to ViewController.
		if (ACTION_REMOVE.equals(e.getActionCommand())) {
			((FindController<T>) getParentController()).removeSearchLine(this);
		} else {
			super.actionPerformed(e);
		}
	}
}
