package ish.oncourse.cayenne.glue;

import ish.common.types.PaymentStatus;
import ish.common.types.PaymentType;
import ish.common.types.TypesUtil;
import ish.common.util.DisplayableExtendedEnumeration;
import ish.math.Money;
import ish.oncourse.actions.MassEditAction;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.PaymentLineInterface;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Taggable;
import ish.oncourse.view.cell.TableCellRendererBoolean;
import ish.oncourse.view.cell.TableCellRendererChoices;
import ish.oncourse.view.cell.TableCellRendererCurrency;
import ish.oncourse.view.cell.TableCellRendererCurrencyRatio;
import ish.oncourse.view.cell.TableCellRendererDate;
import ish.oncourse.view.cell.TableCellRendererNumber;
import ish.util.DateFormatter;
import ish.util.MapsUtil;
import ish.util.MoneyFormatter;
import ish.validation.ValidationFailure;
import ish.view.components.clairvoyance.ClairvoyanceListModel;
import ish.view.components.clairvoyance.ClairvoyanceListRenderer;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.Validating;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A root class for all persistent objects in the application. It modifies a Cayenne PersistentObject class providing a better type safety. Note that the
 * classes extending this class in the application not necessarily represent a separate table in the database. Please read Cayenne documentation for
 * understanding of how the application works in general.
 * <p>
 * The main responsibility of the class is to provide standard interfaces for the UI to work with any persistent objects. For example, a part of the
 * application could use {@link #getValueForKey(String)} method to access the property value. This makes it possible, in particular, to move such values
 * in the user interface and to avoid using casts.
 */
@SuppressWarnings("all")
public abstract class PersistentObject extends org.apache.cayenne.PersistentObject implements PersistentObjectI, Validating {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LogManager.getLogger();

	/**
	 * This property key represents the PersistentObject itself. getValueForKey returns the object itself for this key, while setValueForKey refuses it.
	 */
	static public final String THIS_OBJECT = "this_object";


	/**
	 * This property key represents the hash code of the PersistentObject instance, returned as a string.
	 */
	static public final String HASH_CODE = "hash_code";

	/**
	 *	The DataFlavor array supported by the object.
	 */
	protected static final DataFlavor SUPPORTED_FLAVOURS[] = { 
		PersistentObject.DATA_FLAVOUR
	};

	static public final String CUSTOM_FIELD_PREFIX = "custom_field_";

	/**
	 * This field might be changed by the UI
	 */
	private transient boolean isNewAndEdited = false;

	/**
	 * Choices for optional yes/no values, including a "Not stated" entry mapped to null.
	 */
	public static final Map<String, Boolean> YesNoOptions;

	/**
	 * Choices for yes/no values without a null entry.
	 */
	public static final Map<String, Boolean> YesNoOptionsWithoutNull;

	static {
		// Insertion order is the order the choices are shown in. The null value lets
		// getKeyForValue(null, YesNoOptions) return "Not stated".
		Map<String, Boolean> yesNoOptions = new LinkedHashMap<>();
		yesNoOptions.put("Not stated", null);
		yesNoOptions.put("Yes", Boolean.TRUE);
		yesNoOptions.put("No", Boolean.FALSE);
		YesNoOptions = Collections.unmodifiableMap(yesNoOptions);

		Map<String, Boolean> yesNoOptionsWithoutNull = new LinkedHashMap<>();
		yesNoOptionsWithoutNull.put("Yes", Boolean.TRUE);
		yesNoOptionsWithoutNull.put("No", Boolean.FALSE);
		YesNoOptionsWithoutNull = Collections.unmodifiableMap(yesNoOptionsWithoutNull);
	}

	/**
	 * Creates a new instance of {@link ish.oncourse.cayenne.glue.PersistentObject PersistentObject}.
	 */
	public PersistentObject() {
	}

	/**
	 * Returns a CayenneContext object bound to the persistent object.
	 *
	 * @return CayenneContext object, or null if the object has no context
	 */
	@Override
	public CayenneContext getContext() {
		if (null == getObjectContext()) {
			return null;
		}
		if (getObjectContext() instanceof CayenneContext) {
			return (CayenneContext) getObjectContext();
		} else {
			// Objects must live in a CayenneContext. Any other context type is rejected rather
			// than returned as null.
			throw new IllegalStateException("the object context is not instance of ish.oncourse.cayenne.CayenneContext, " + this);
		}
	}

	/**
	 * Returns an expression for the given property key. Returns null by default.
	 */
	@Override
	public Expression getExpressionForKey(String property) {
		return null;
	}

	/**
	 * Returns the value for the given key. Supports key paths like "a.b", keys ending with "_concatenated" for to-many relationships,
	 * {@link #THIS_OBJECT} and {@link #HASH_CODE}.
	 * @param key
	 * @return the value, or null if it can't be resolved
	 */
	@Override
	public Object getValueForKey(String key) {
		if (null == key) { return null; }

		/*
		* This is quick-fix solution for properties that are not supported yet
		*/
		if (key.startsWith(CUSTOM_FIELD_PREFIX)) {
			throw new IllegalArgumentException("this feature is not implemented for all entities yet");
		}

		if (key.endsWith("_concatenated")) {

			String result = "";
			String prefix = null;
			String suffix = null;
			// The stripped key is used only to find the split point. For example,
			// "enrolments.student_concatenated" gives prefix "enrolments" and suffix "student".
			int lastDot = key.replace("_concatenated", "").lastIndexOf(".");
			if (lastDot > 0) {
				prefix = key.substring(0, lastDot);
				suffix = key.replace("_concatenated", "").substring(lastDot + 1);
			}

			if (prefix != null) {
				Object value = getValueForKey(prefix);
				if (value instanceof List) {
					List<? extends PersistentObject> list = (List<? extends PersistentObject>) value;
					for (PersistentObject po : list) {
						// Each value is preceded by ", ". Two values A and B first give ", A, B",
						// then the leading comma and space are removed below, giving "A, B".
						result += ", " + po.getValueForKey(suffix);
					}
				}
				result = result.replaceFirst(",", "").trim();
				// If the prefix value is not a List, the result is an empty string rather than
				// null.
				return result;
			} else {
				// A _concatenated key needs a dot after its first character, otherwise this
				// throws.
				throw new IllegalArgumentException("translation of " + key + " failed. " +
					"debug values:" + prefix + ", " + suffix);
			}
		} else if (key.indexOf('.') > 0) {
			// Paths are split at the first dot and resolved one segment at a time, so "a.b.c" asks
			// a for "b.c".
			Object intermediateObject = getValueForKey(key.substring(0, key.indexOf('.')));
			if (intermediateObject instanceof PersistentObject) {
				return ((PersistentObject) intermediateObject).getValueForKey(key.substring(key.indexOf('.') + 1));
			} else {
				// If an intermediate value is missing or not a PersistentObject, this falls
				// through to the null return below.
				logger.info("Trying to get value, but the intermediate object is null.{}, {}", new Object[] {key, this});
			}
		} else if (THIS_OBJECT.equals(key)) {
			return this;
		} else if (HASH_CODE.equals(key)) {
			// For example, a hash code of 12345 is returned as the String "12345".
			return hashCode() + "";
		}

		// null if something is screwed up.
		return null;
	}

	/**
	 * Returns the primary key value of the persistent object.
	 *
	 * @return primary key object
	 */
	public Object getRecordId() {
		return Cayenne.pkForObject(this);
	}

	/**
	 * Returns true, when the persistent state is DELETED or TRANSIENT.
	 *
	 * @return persistent object state
	 */
	public boolean getIsDeleted() {
		// Cayenne marks an object TRANSIENT once a deletion is committed or it leaves its context,
		// so both states count as deleted.
		return (PersistenceState.DELETED == getPersistenceState())
				|| PersistenceState.TRANSIENT == getPersistenceState();
	}

	/**
	 * Returns true if the object represents the new state in the object context, or its object id is temporary.
	 *
	 * @see PersistenceState
	 * @return true if the object represents the new record in the object context
	 */
	@Override
	public boolean isNewRecord() {
		// A temporary ObjectId means the row has not been committed yet, even when the state is
		// not NEW.
		return getPersistenceState() == PersistenceState.NEW || getObjectId().isTemporary();
	}

	@Override
	public boolean isModifiedRecord() {
		return getPersistenceState() == PersistenceState.MODIFIED;
	}

	/**
	 * Returns the record validity. Note that the method should never be used from validation methods, as it uses them itself.
	 *
	 * @return true if the record has no validation failures, false otherwise
	 */
	@Override
	public boolean isValidRecord() {
		ValidationResult result = new ValidationResult();
		// A fresh result is used so no earlier "already validated" mark skips the checks.
		validateForSave(result);
		return !result.hasFailures();
	}

	/**
	 * Sets the value for the given key. Key paths like "a.b" are delegated to the intermediate object.
	 *
	 * @param key
	 *            the property key
	 * @param value
	 *            the value to set
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		if (null == key) { return; }

		/*
		* This is quick-fix solution for properties that are not supported yet
		*/
		if (key.startsWith(CUSTOM_FIELD_PREFIX)) {
			throw new RuntimeException("this feature is not implemented for all entities yet");
		}

		if (THIS_OBJECT.equals(key)) {
			throw new IllegalArgumentException("The property 'THIS_OBJECT' should never be set");
		}

		// Keys without a dot are left to subclasses. In this class they have no effect.
		if (key.indexOf(".") > 0) {
			Object intermediateObject = getValueForKey(key.substring(0, key.indexOf(".")));
			if (null != intermediateObject && intermediateObject instanceof PersistentObject) {
				((PersistentObject) intermediateObject).setValueForKey(key.substring(key.indexOf('.') + 1), value);
			} else {
				logger.info("Trying to set value, but the intermediate object is null.{}, {}", new Object[] {key, this});
			}

			return;
		}
	}

	/**
	 * Adds object to the relationship specified by key.
	 * <p>
	 * Key paths like "person.phoneNumber" are delegated to the intermediate object. The method always ends by throwing IllegalArgumentException;
	 * subclasses handle their own keys.
	 * </p>
	 */
	@Override
    public void addValueForKey(String key, Object value) {
        if (null != key && key.indexOf('.') > 0) {
        	Object intermediateObject = getValueForKey(key.substring(0, key.indexOf(".")));
        	if (null != intermediateObject && intermediateObject instanceof PersistentObject) {
        		((PersistentObject)intermediateObject).addValueForKey(key.substring(key.indexOf('.') + 1), value);
        	} else {
        		logger.info("Trying to add value to relationship, but the intermediate object is null.{}, {}",
        				new Object[] {key, this});
        	}
        }
        throw new IllegalArgumentException("The key : " + key + " cannot be found in " + this);
	}

	/**
	 * Removes object from the relationship specified by key.
	 * <p>
	 * Key paths like "person.phoneNumber" are delegated to the intermediate object. The method always ends by throwing IllegalArgumentException;
	 * subclasses handle their own keys.
	 * </p>
	 */
	@Override
	public void removeValueForKey(String key, Object value) {
		if (null != key && key.indexOf(".") > 0) {
			Object intermediateObject = getValueForKey(key.substring(0, key.indexOf(".")));
			if (null != intermediateObject && intermediateObject instanceof PersistentObject) {
				((PersistentObject)intermediateObject).removeValueForKey(key.substring(key.indexOf(".") + 1), value);
			} else {
				logger.info("Trying to remove value from relationship, but the intermediate object is null.{}, {}",
						new Object[] {key, this});
			}
		}
		throw new IllegalArgumentException("The key : " + key + " cannot be found in " + this);
	}

	// ------------ Validation methods

	/**
	 * This is a main validation method. It should be called before the commit is ended, to make sure there are no problems.
	 */
	@Override
	public void validateForSave(ValidationResult validationResult) {

		/*
		* Skip if this object was already validated for this class
		* */
		if (validationResult instanceof ish.validation.ValidationResult &&
				((ish.validation.ValidationResult) validationResult).isValidated(this, PersistentObject.class)) {
			return;
		}
	}

	/**
	 * This validation method is called when the object is deleted. Note that the method doesn't make any automatic cascade deletion of
	 * relationships.
	 */
	@Override
	public void validateForDelete(ValidationResult validationResult) {
		/*
		* The following object must not be deleted
		* */
		if (!canBeDeletedFromDatabase() && !isNewRecord()) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, "createdOn", "This record cannot be deleted."));
		}
	}

	/**
	 * This validation is called when the object is inserted to the database for the first time. By default, validateForSave method is called.
	 */
	@Override
	public void validateForInsert(ValidationResult validationResult) {
		validateForSave(validationResult);
	}

	/**
	 * This validation is called when the changes in the object are updated to the database. By default, validateForSave method is called.
	 */
	@Override
	public void validateForUpdate(ValidationResult validationResult) {
		validateForSave(validationResult);
	}

	// ------------ Methods for interaction with UI

	/**
	 * Returns a Swing formatter for the given key. Return null to make the UI choose a formatter automatically.
	 *
	 * @param key
	 *            a key string
	 */
	public static DefaultFormatter getDefaultFormatterForKey(String key) {
		return null;
	}

	/**
	 * Returns a Swing formatter for the given key of the given entity class, falling back to a formatter based on the key's data type.
	 * @param c
	 * @return
	 */
	public static DefaultFormatter getDefaultFormatterForKey(Class<? extends PersistentObjectI> c, String key) {
		if (null == key) {return null;}
		DefaultFormatter result = null;
		try {
			// getMethod also finds inherited public static methods. A subclass without its own
			// override therefore reaches the base getDefaultFormatterForKey(String), which returns
			// null and falls through to the type-based formatter. Reflection errors are swallowed
			// the same way.
			Method m = c.getMethod("getDefaultFormatterForKey", new Class[] {String.class});
			result = (DefaultFormatter)m.invoke(c, new Object[] {key});
			if (result != null) {
				return result;
			}
		} catch (Throwable e) {
		}
		Class<?> dataType = getDataTypeForKey(c, key);
		// Custom field keys are never split at a dot. They are typed as String above and get the
		// default formatter.
		if ((key.indexOf(".") > 0) && (!key.startsWith(CUSTOM_FIELD_PREFIX))) {
			String prefix = key.substring(0, key.indexOf("."));
			Class intermediateObjectClass = getDataTypeForKey(c, prefix);
			if (intermediateObjectClass != null) {
				result = getDefaultFormatterForKey(intermediateObjectClass, key.replace(prefix + ".", ""));
			} else {
				logger.info("Trying to get formatter, but the intermediate object is null.{}, {}", new Object[] {key,
					c.getSimpleName()});
			}
		} else if ((dataType == Integer.class) || (dataType == Long.class)) {
			result = new NumberFormatter(NumberFormat.getIntegerInstance()) {
				private static final long serialVersionUID = 1L;

				@Override
				public Object stringToValue(String text) throws ParseException {
					// Empty text parses to null so a field can be cleared, instead of raising
					// ParseException.
					if (text != null && 0 != text.length()) {
						return super.stringToValue(text);
					} else {
						return null;
					}
				}
			};
			((NumberFormatter) result).setOverwriteMode(false);
			((NumberFormatter) result).setValueClass(dataType);

		} else if (dataType == Float.class || dataType == BigDecimal.class) {

			// The cast relies on the default locale's NumberFormat being a DecimalFormat.
			DecimalFormat f = (DecimalFormat) DecimalFormat.getInstance();
			f.setDecimalSeparatorAlwaysShown(true);
			// The minimum and maximum are both 2, so every value shows exactly two decimals. With
			// the minimum integer digit, 3 is shown as "3.00" and 0.5 as "0.50" (locale
			// separator).
			f.setMinimumFractionDigits(2);
			f.setMaximumFractionDigits(2);
			f.setMinimumIntegerDigits(1);

			result = new NumberFormatter(f) {
				private static final long serialVersionUID = 1L;

				@Override
				public Object stringToValue(String text) throws ParseException {
					if (text != null && 0 != text.length()) {
						return super.stringToValue(text);
					} else {
						return null;
					}
				}
			};
			/*
			* Turn off overwrite mode
			* */
			((NumberFormatter) result).setOverwriteMode(false);
			((NumberFormatter) result).setValueClass(dataType);

		} else if (dataType == Money.class) {

			result = MoneyFormatter.getInstance();

		} else if ((null != dataType) && Date.class.isAssignableFrom(dataType)) {
			/*
			 * Create a new Date Formatter instance
			 */
			result = new DateFormatter();
			// Any Date subclass, such as java.sql.Timestamp, is edited with this formatter, but
			// values are produced as plain Date.
			result.setValueClass(Date.class);

		} else if (null != dataType) {
			/*
			 * Create a default value formatter instance
			 */
			result = new ish.util.DefaultFormatter();
			result.setValueClass(dataType);
			result.setOverwriteMode(false);

		}
		return result;
	}

	/**
	 * Returns a Swing cell renderer for the given key. It is supposed to be called from the UI to make it simpler to format the objects. Return null to
	 * use standard toString() object method for rendering or to make the UI to choose a renderer automatically.
	 *
	 * @param key
	 *            a property key
	 */
	public static TableCellRenderer getDefaultRendererForKey(String key) {
		/*
		 * To be overriden
		 */
		return null;
	}

	/**
	 * Returns a cell renderer for the given key of the given entity class, falling back to a renderer based on the key's data type.
	 * @param c
	 * @param key
	 * @return
	 */
	public static TableCellRenderer getDefaultRendererForKey(Class<? extends PersistentObjectI> c, String key) {
		TableCellRenderer result = null;
		try {
			Method m = c.getMethod("getDefaultRendererForKey", new Class[] {String.class});
			result = (TableCellRenderer)m.invoke(c, new Object[] {key});
			if (result != null) {
				return result;
			}
		} catch (Throwable e) {
		}
		Class<?> dataType = getDataTypeForKey(c, key);
		// key must not be null here, since indexOf is called on it.
		if (key.indexOf(".") > 0) {
			String prefix = key.substring(0, key.indexOf("."));
			Class intermediateObjectClass = getDataTypeForKey(c, prefix);
			if (intermediateObjectClass != null) {
				result = getDefaultRendererForKey(intermediateObjectClass, key.replace(prefix + ".", ""));
				// The renderer was built for the key relative to the intermediate class. It is
				// given the prefix so it can resolve the full path from the row object.
				if (result instanceof ish.oncourse.view.cell.TableCellRenderer) {
					((ish.oncourse.view.cell.TableCellRenderer)result).addKeyPathPrefix(prefix);
				}
			} else {
				logger.info("Trying to get renderer, but the intermediate object is null.{}, {}", new Object[] {key,
					c.getSimpleName()});
			}
		} else if (dataType == Money.class) {
			result = new TableCellRendererCurrency();
		} else if (dataType == Money[].class) {
			result = new TableCellRendererCurrencyRatio();
		} else if ((dataType == Integer.class) || (dataType == Long.class) || (dataType == Float.class)) {
			result = new TableCellRendererNumber();
		} else if (dataType == Boolean.class) {
			result = new TableCellRendererBoolean();
		} else if (dataType == Date.class) {
			result = new TableCellRendererDate();
		} else if ("source".equals(key)) {
			return new TableCellRendererChoices(PaymentInterface.SOURCES);
		} else if (null != dataType) {
			result = new ish.oncourse.view.cell.TableCellRenderer();
		}
		return result;
	}

	/**
	 * Returns a Swing cell editor for the given key. It is supposed to be called from the UI to make it simpler to edit the records. Return null to
	 * handle it in the UI automatically.
	 *
	 * @param key
	 *            a property key
	 */
	public static TableCellEditor getDefaultEditorForKey(String key) {
		/*
		 * To be overriden
		 */
		return null;
	}

	public static TableCellEditor getDefaultEditorForKey(Class <? extends PersistentObjectI> c, String key) {
		try {
			Method m = c.getMethod("getDefaultEditorForKey", new Class[] {String.class});
			TableCellEditor result = (TableCellEditor)m.invoke(c, new Object[] {key});
			// A missing or failing override yields null, and the UI then picks an editor itself.
			if (result == null) {
				return null;
			} else {
				return result;
			}
		} catch (Throwable e) {
			return null;
		}
	}

	/* -----------------------------------------------
	 * --------- Methods for getting choices -----------
	 * ----------------------------------------------- */

	/**
	 * Returns the key of the given map that corresponds to the given value.
	 *
	 * @param value
	 *            the value
	 */
	public static Object getKeyForValue(Object value, Map<?, ?> map) {
		return MapsUtil.getKeyForValue(value, map);
	}

	/**
	 * Returns the ordering for the given key. String properties are ordered case insensitive.
	 *
	 * @param c
	 *            the class
	 * @param key
	 *            the key
	 * @return the ordering for key
	 */
	public static List<Ordering> getOrderingsForKey(Class<? extends PersistentObjectI> c, String key, boolean ascending) {
		List<Ordering> result = null;
		try {
			// The lookup matches only a static override declared with a boxed Boolean parameter.
			// Any failure, including a missing method, falls back to the default ordering below.
			Method m = c.getMethod("getOrderingsForKey", new Class[] {String.class, Boolean.class});
			result = (List<Ordering>)m.invoke(c, new Object[] {key, ascending});
		} catch (Throwable e) {
		}
		if (null == result && isPropertyKeyValid(c, key)) {
			// Key that is responsible for ordering
			String orderingKey = key;
			if (String.class == getDataTypeForKey(c, key)) {
				result = Collections.singletonList(new Ordering(orderingKey, ascending ? SortOrder.ASCENDING_INSENSITIVE
						: SortOrder.DESCENDING_INSENSITIVE));
			} else {
				result = Collections.singletonList(new Ordering(orderingKey, ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING));
			}
		}
		return result;
	}

	/**
	 * A static method to detect whether property is valid. Key paths are resolved through the intermediate entity classes.
	 */
	public static boolean isPropertyKeyValid(Class<? extends PersistentObjectI> c, String key) {
		Set<String> propKeys = getEntityPropertyKeys(c);
		if (propKeys != null && propKeys.contains(key)) {
			return true;
		} else if (key.indexOf(".") > 0) {
			String key1 = key.substring(0, key.indexOf("."));
			Class<?> intermediateObject = getDataTypeForKey(key1);
			if (null == intermediateObject) {
				try {
					// When the one-argument lookup gives nothing, the class is guessed from the
					// prefix. For example, "contact.name" is looked up in
					// ish.oncourse.cayenne.Contact.
					intermediateObject = Class.forName("ish.oncourse.cayenne." + key1.substring(0, 1).toUpperCase() + key1.substring(1));
				} catch (Exception ex) {
				}
			}
			if (intermediateObject != null && PersistentObject.class.isAssignableFrom(intermediateObject)) {
				return isPropertyKeyValid((Class<? extends PersistentObjectI>)intermediateObject, key.substring(key.indexOf(".") + 1));
			}
		}
		logger.info("Failed to check the validity of the key :{}, {}", new Object[] {key, c});
		return false;
	}

	/**
	 * Returns a String representing the choice value for the given map and value. The method is similarly to {@link #getKeyForValue(Object, java.util.Map)}.
	 * However, getChoiceForValue always returns a string
	 *
	 * @param value
	 *            the value
	 */
	public static String getChoiceForValue(Object value, Map<?, ?> map) {
		Object o = getKeyForValue(value, map);
		if (null == o) {
			return null;
		} else if (o instanceof String) {
			return (String) o;
		} else {
			return o.toString();
		}
	}

	/**
	 * Callback for the creation of the object. By default, it calls {@link #onEntityModification()}.
	 */
	public void onEntityCreation() {
		onEntityModification();
	}

	/**
	 * Callback for the modification of the object. Does nothing by default.
	 */
	public void onEntityModification() {
	}

	/**
	 * Sets the persistence state of the object and resets the isNewAndEdited flag unless the state is NEW.
	 */
	@Override
	public void setPersistenceState(int state) {
		logger.entry(new Object[] {Integer.valueOf(state)});

		super.setPersistenceState(state);

		// The state is read back after the super call. Any state other than NEW, such as after a
		// commit, clears the UI's new-and-edited flag.
		if (getPersistenceState() != PersistenceState.NEW) {
			setIsNewAndEdited(false);
		}
	}

	/* ------ Static methods for using UI -------- */

	/**
	 * Returns the set of property keys for the given entity class, read from the static "_PropertyKeys" field.
	 *
	 * @param c
	 *            the entity class
	 * @return the property keys
	 */
	public static Set<String> getEntityPropertyKeys(Class<? extends PersistentObjectI> c) {
		// try the superclass first, then the class itself
 		try {
			if (c.getSuperclass() != null && c != PersistentObject.class) {
				// getField searches public fields up the hierarchy, so this finds _PropertyKeys
				// declared on the superclass or any class above it. The class's own field is tried
				// only if that fails.
				Field field = c.getSuperclass().getField("_PropertyKeys");
				return (Set)field.get(null);
			}
		} catch (Exception e2) {
			logger.debug("Error while executing getAllPropertyKeys for entity class: {}", new Object[] {c, e2});
		}
		try {
			if (c.getSuperclass() != null && c != PersistentObject.class) {
				Field field = c.getField("_PropertyKeys");
				return (Set)field.get(null);
			} else {
				// PersistentObject itself and classes without a superclass, including interfaces,
				// have no property keys.
				return null;
			}
		} catch (Exception e2) {
			logger.error("Error while executing getAllPropertyKeys for entity class: {}", new Object[] {c, e2});
			return null;
		}
	}

	public static Set<String> getAllPropertyKeys(Class<? extends PersistentObjectI> c) {
		try {
			Field field = c.getField("allPropertyKeys");
			return (Set)field.get(null);
		} catch (Exception e2) {
			logger.error("Error while executing getAllPropertyKeys for entity class: {}", new Object[] {c, e2});
			return null;
		}
	}

	/**
	 * Returns the data type of the given property key. Note that the property could be custom.
	 *
	 * @param c
	 *            the entity class
	 * @param key
	 *            the key
	 * @return the data type for key
	 */
	public static Class<?> getDataTypeForKey(Class<? extends PersistentObjectI> c, String key) {
		if (null == key) {
			return null;
		} else if (HASH_CODE.equals(key)) {
			return String.class;
		} else if (key.startsWith(CUSTOM_FIELD_PREFIX)) {
			/*
			 * FIXME: We have to change the solution for some custom field type in the future.
			 */
			return String.class;
		} else if (null == c) {
			return null;
		} else if (key.indexOf(".") > 0) {
			String prefix = key.substring(0, key.indexOf("."));
			Class<? extends PersistentObjectI> intermediateClass = (Class<? extends PersistentObjectI>) getDataTypeForKey(c, prefix);

			if (intermediateClass != null && PersistentObjectI.class.isAssignableFrom(intermediateClass)) {
				return getDataTypeForKey(intermediateClass, key.replace(prefix + ".", ""));
			} else {
				// Unlike the formatter and renderer lookups, an unresolvable path prefix here
				// throws instead of returning null.
				throw new IllegalArgumentException("The provided path to property is not valid : " + key + ", "
					+ c.getSimpleName());
			}
		} else if (c.isInterface()) {

			// Interfaces have no static lookup to call, so only these two payment interfaces are
			// mapped by hand. Keys of any other interface give null.
			if (c == PaymentLineInterface.class) {
				if ("payment".equals(key)) {
					return PaymentInterface.class;
				} else if ("amount".equals(key)) {
					return Money.class;
				}
			}

			if (c == PaymentInterface.class) {
				switch (key) {
					case("createdOn"):
					case("dateBanked"):
						return Date.class;
					case("status"):
						return PaymentStatus.class;
					case("paymentType"):
						return PaymentType.class;
					case("source"):
					case("cc_trans"):
						return String.class;
					case("method"):
						return PaymentMethod.class;
					case("amount"):
					case("displayableAmount"):
						return Money.class;
					case("contact"):
						return Contact.class;
				}
			}

			return null;
		} else {
			try {
				Method method = c.getMethod("getDataTypeForKey", new Class[] {String.class});
				// When a class declares no static getDataTypeForKey(String) of its own, getMethod
				// finds the inherited PersistentObject.getDataTypeForKey(String). That method
				// resolves only dotted keys and the tag keys, and returns null for anything else.
				return (Class<?>)method.invoke(c, new Object[] {key});
			} catch (Exception e) {
				logger.error("Error while executing getDataTypeForKey for entity class: {} and key: {}",
						new Object[] {c, key, e});
				return null;
			}
		}
	}

	public static Class<?> getDataTypeForKey(String key) {
		// The tag search keys are checked before the null check. String.equals accepts null, so
		// the order is harmless.
		if ("tag_find_prop".equals(key) || "any_tag_find_prop".equals(key)) {
			return Long.class;
		}
		if (null == key) {
			logger.warn("some component has property key not set, but yet asking for data type !");
			return null;
		} else if (key.indexOf(".") > 0) {
			String classPrefix = "ish.oncourse.cayenne.";
			// Only the first path segment becomes a class name, capitalised. For example,
			// "contact.firstName" calls Contact.getDataTypeForKey("firstName").
			String className = classPrefix + key.substring(0, 1).toUpperCase() + key.substring(1, key.indexOf("."));
			try {
				Class<?> c = Class.forName(className);
				Method m = c.getMethod("getDataTypeForKey", new Class[] {String.class});
				return (Class<?>)m.invoke(c, new Object[] {key.substring(1 + key.indexOf("."))});
			} catch (Exception e) {
				logger.error("Error while executing getDataTypeForKey for entity class: {}",
						new Object[] {className, e});
				return null;
			}
		} else {
			return null;
		}
	}

    /**
	 * Returns a map of choices for a choice model. Used by UI to simplify working with choices. Falls back to the values of
	 * DisplayableExtendedEnumeration data types.
	 *
	 * @param key
	 *            some key
	 * @return the choices for key
	 */
	public static Map<String, Object> getChoicesForKey(Class<? extends PersistentObjectI> c, String key) {
		if (key == null) {
			logger.warn("some component has property key not set, but yet asking for value !");
			return null;
		} else {
			if (key.indexOf(".") > 0) {

				String prefix = key.substring(0, key.indexOf("."));

				Class<? extends PersistentObjectI> intermediateClass
						= (Class<? extends PersistentObjectI>)getDataTypeForKey(c, prefix);

				// If the prefix does not resolve, intermediateClass is null. The recursive call
				// then fails reflectively, is caught, and ends with a null result.
				return getChoicesForKey(intermediateClass, key.substring(key.indexOf(".") + 1));
			}

			try {
				Method method = c.getMethod("getChoicesForKey", new Class[] {String.class});
				Map<String, Object> result = (Map<String, Object>)method.invoke(c, new Object[] {key});
				if (result != null) {
					return result;
				}
			} catch (Throwable ex) {
				logger.info("(This exception is safe) no getChoicesForKey method for entity class: {} and key: {}",
						new Object[] {c, key});
			}

			Class<?> dataType = getDataTypeForKey(c, key);
			if (dataType != null && DisplayableExtendedEnumeration.class.isAssignableFrom(dataType)) {
				// Enumeration values are copied into a new LinkedHashMap to widen the value type
				// to Object while keeping the order given by TypesUtil.
				Map<String, ? extends DisplayableExtendedEnumeration> map = TypesUtil.getValuesAsMap(dataType);
				Map<String, Object> result = new LinkedHashMap<>();
				for (Map.Entry<String, ? extends DisplayableExtendedEnumeration> entry : map.entrySet()) {
					result.put(entry.getKey(), (Object) entry.getValue());
				}
				return result;
			}

			return null;
		}
	}

	/* ------- Flavour support --------- */

	/**
	 * Returns the DataFlavor array supported by the object.
	 *
	 * @return the transfer data flavors
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// The same static array is returned to every caller and shared by all instances.
		return SUPPORTED_FLAVOURS;
	}

	/**
	 * Method returns true when the PersistentObject supports the specified DataFlavor object. The allowed flavor is defined in the
	 * {@link #DATA_FLAVOUR PersistentObjectI.DATA_FLAVOUR} constant.
	 *
	 * @param aFlavour
	 *            a flavour that is tested
	 * @return true, when DataFlavor is supported
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor aFlavour) {
		return PersistentObjectI.DATA_FLAVOUR.equals(aFlavour);
	}

	/**
	 * Returns the object itself, when aFlavour is {@link #DATA_FLAVOUR PersistentObjectI.DATA_FLAVOUR}.
	 *
	 * @param aFlavour
	 *            a flavour that is tested
	 * @return the object, when flavour is supported
	 * @exception UnsupportedFlavorException
	 *                thrown when a not supported data flavor is used
	 */
	@Override
	public Object getTransferData(DataFlavor aFlavour) throws UnsupportedFlavorException {
		// The object itself is handed over, not a copy.
		if (isDataFlavorSupported(aFlavour)) { return this; }
		throw new UnsupportedFlavorException(aFlavour);
	}

	/**
	 * Returns true when the object is a new object edited in the UI.
	 *
	 * @return true for a new object in object context (used by the UI)
	 */
	@Override
	public boolean isNewAndEdited() {
		return isNewAndEdited;
	}

	/**
	 * Sets the {@link #isNewAndEdited} field.
	 */
	@Override
	public void setIsNewAndEdited(boolean isNewAndEdited) {
		this.isNewAndEdited = isNewAndEdited;
	}

	/**
	 * Returns true if the object can be deleted from the database
	 */
	public boolean canBeDeletedFromDatabase() {
		return true;
	}

	/**
	 * Returns the simple class name of the object.
	 */
	public String getEntityName() {
		return getClass().getSimpleName();
	}

	/**
 	 * sets to nulls all of the relationships
	 */
	@Override
	public void nullifyRelationships() {
		// Only new or transient objects may drop their relationships. Committed objects are
		// refused, and an exception is logged to capture the caller's stack.
		if (getPersistenceState() != PersistenceState.NEW &&
			getPersistenceState() != PersistenceState.TRANSIENT) {
			logger.error("The commited records cannot be edited this way. {}", new Object[] {getClass(), new Exception()});
			return;
		}


	}

	/**
	 * Compares persistent objects, logging when the objects have no context or belong to different contexts.
	 */
	public boolean equals(Persistent object) {
		if (getObjectContext() == null || object == null || object.getObjectContext() == null) {
			logger.debug("One of compared objects has no context !");
		} else if (!getObjectContext().equals(object.getObjectContext())) {
			logger.debug("Comparing objects from different contexts ! " +
				"The objects may actually represent the same db entity, but this method won't give a proper result.");
		}
		return super.equals(object);
	}

	/**
	 * Returns a short description of the record. Returns null by default.
	 * @return
	 */
	public String getShortRecordDescription() {
		return null;
	}

	/**
	 * Creates an Expression object starting with the given property key and value.
	 *
	 * @param key
	 *            the key
	 * @param condition
	 *            the mathematical condition
	 * @param value
	 *            the object value
	 * @param staticEntity
	 *            the entity class
	 * @return the expression, or null for entities that are not Taggable
	 */
	public static Expression createExpressionForKey(String key, Object condition, Object value, Class <? extends PersistentObject> staticEntity) {
		logger.debug("creating expresion for key: {} {} {} {}", new Object[] {key, condition, value, staticEntity});
		Expression expressionForKey = null;
		// Only Taggable entities get an expression. All others get null.
		if (Taggable.class.isAssignableFrom(staticEntity)) {
			expressionForKey = TaggablePersistentObject.createExpressionForKey(key, condition, value, staticEntity);
		}
		return expressionForKey;
	}

	public boolean equalsIgnoreContext(PersistentObjectI obj) {

		if (obj instanceof PersistentObject) {
			// Objects fetched into different contexts share the same ObjectId, so the same
			// database row matches across contexts.
			return super.equals(obj) ||
				getObjectId().equals(obj.getObjectId());
		}

		return false;
	}

	public void validateRelatedObject(String propertyKey, ValidationResult result) {

		Object objectToValidate = getValueForKey(propertyKey);

		if (null != objectToValidate && objectToValidate instanceof PersistentObject) {
			((PersistentObject)objectToValidate).validateForSave(result);
			// Failures of the related object are copied onto this object with the property path
			// prefixed. For example, "email" on "contact" becomes "contact.email". The original
			// failures stay in the result too.
			for (org.apache.cayenne.validation.ValidationFailure vf : result.getFailures(objectToValidate)) {
				if (vf instanceof ValidationFailure) {
					ValidationFailure localvf = (ValidationFailure) vf;
					result.addFailure(ValidationFailure.validationFailure(this, propertyKey + "." + localvf.getProperty(), localvf.getError()));
				}
			}
		}
	}

	/* -----------------------------------------
	 * -------- Detecting duplicates ----------*
	 ------------------------------------------*/

	/**
	 * Detect duplicate. Returns first encountered sibling object that would conflict with
	 * this object, if committed. An object conflicts when it's not the object itself and has all the specified property's values equal to values of this object.
	 * <p>
	 * This is a convenience method, just calls the
	 * detectDuplicate(String[] properties, boolean[] nullIsAMatch) with nullIsAMatch set to null.
	 * </p>
	 *
	 * @param properties
	 *            - properties that uniquely identify the object
	 */
    public PersistentObject detectDuplicate(String[] properties) {
		return detectDuplicate(properties, null);
	}

	/**
	 * Detect duplicate. Returns first encountered sibling object that would conflict with this one, if committed.
	 * <p>
	 * This is a convenience method, just calls the detectDuplicate(String[] properties, boolean[] nullIsAMatch, boolean caseInsensitive) with caseInsensitive set to false.
	 * </p>
	 *
	 * @param properties the array of properties to use in duplicate detection
	 * @param nullIsAMatch an array that tells whether a null in a given property indicates a match (used exclusively when <b>both</b> are set to a Null value).
	 */
	public PersistentObject detectDuplicate(String[] properties, boolean[] nullIsAMatch) {
		return detectDuplicate(properties, nullIsAMatch, false);
	}

	/**
	 * Detect duplicate. Returns first encountered sibling object that would conflict with
	 * this object, if committed. The objects registered in the context are searched first, then a database query is performed.
	 *
	 * @param properties the array of properties to use in duplicate detection
	 * @param nullIsAMatch an array that tells whether a null in a given property indicates a match (used exclusively when <b>both</b> are set to a Null value).
	 * @param caseInsensitive boolean, indicates the way String properties are compared. If true, the way is case insensitive.
	 */
	public PersistentObject detectDuplicate(String[] properties, boolean[] nullIsAMatch, boolean caseInsensitive) {
	  /**
	   * A valid parameters
	   */
		if (properties == null) {
			throw new IllegalArgumentException("null properties specified");
		}

		// Each nullIsAMatch entry applies to the property at the same index.
		if (nullIsAMatch != null && properties.length != nullIsAMatch.length) {
			throw new IllegalArgumentException("lenght of two array parameters must be equal");
		}

		// Deleted or transient objects cannot conflict. Past this point getObjectContext() must
		// not be null.
		if (getIsDeleted()) { return null; }

		List<PersistentObject> similarObjectsInContext = new ArrayList<>();

		List<Object> registeredNodes = new ArrayList<>(
				getObjectContext().getGraphManager().registeredNodes());

		for (Object o : registeredNodes) {
			if (!(o instanceof PersistentObject)) {
				continue;
			}
			PersistentObject po = (PersistentObject)o;
			// The operand has static type PersistentObject, so this calls the equals(Persistent)
			// overload below rather than equals(Object). A sibling only counts when it is a
			// different instance of exactly the same class; subclasses and superclasses are not
			// compared.
			if (po.getClass() == getClass() && !this.equals(po)) {
				// dive through local context trying to find out someone equal
				if (!po.getIsDeleted()) {
					boolean propertiesMatch = true;
					for (int i = 0; i < properties.length; i++) {
						String property = properties[i];
						boolean temp = false;
						// A null in this object matches only when nullIsAMatch flags the property,
						// and then only a null in the sibling. Otherwise a null never matches,
						// because temp stays false.
						if (nullIsAMatch != null && nullIsAMatch[i] &&
							getValueForKey(property) == null) {
							// means that this particular property is tested for equality and null values are ok
							temp = po.getValueForKey(property) == null;
						} else if (caseInsensitive 
								&& (String.class.equals(getDataTypeForKey(getClass(), property)))
								&& (getValueForKey(property) != null)
								&& (po.getValueForKey(property) != null)) {
							temp = getValueForKey(property).toString().equalsIgnoreCase(po.getValueForKey(property).toString());
						} else if (getValueForKey(property) != null) {
							temp = getValueForKey(property).equals(po.getValueForKey(property));
						}
						propertiesMatch = propertiesMatch && temp;
					}
					if (propertiesMatch) {
						return po;
					}
				}
				// Siblings are remembered even when deleted or not matching. Database rows for
				// them are skipped below, so a row whose in-memory copy was deleted or edited away
				// from the match is not reported.
				similarObjectsInContext.add(po);
			}
		}

		// prepare the qualifier
		Expression expr = null;

		for (int i = 0; i < properties.length; i++) {
			String property = properties[i];
			boolean hasValue = getValueForKey(property) != null;
			boolean matchingNull = nullIsAMatch != null && nullIsAMatch[i];

			// Only properties that have a value, or whose null is flagged as a match, go into the
			// qualifier. If none qualify, expr stays null and no database duplicate is reported.
			if (hasValue || matchingNull) {
				Expression anExpression = null;
			    if (hasValue 
			    	&& caseInsensitive 
			    	&& (String.class.equals(getDataTypeForKey(getClass(), property)))) {
			    	anExpression = ExpressionFactory.likeIgnoreCaseExp(property, getValueForKey(property));
			    } else {
			    	// A null value here becomes an IS NULL match, which is reached only through
			    	// nullIsAMatch.
			    	anExpression = ExpressionFactory.matchExp(property, getValueForKey(property));
			    }
			    expr = expr == null ? anExpression : expr.andExp(anExpression);
			}
		}

		if (expr == null) {
			return null;
		}

		// ... execute and find out whether there are stored records in db
		List<PersistentObject> list = getObjectContext().performQuery(SelectQuery.query(getClass(), expr));
		if (list == null || list.size() == 0) {
			return null;
		}

		for (PersistentObject po : list) {
			// A query result is a duplicate only if it is a different database row from this
			// object and was not already judged from its in-memory state above. A case-insensitive
			// value must also be equal, as "_" and "%" in it match other characters in the LIKE.
			boolean equal = true;
			for (String property : properties) {
				if (caseInsensitive && getValueForKey(property) instanceof String) {
					equal = equal && ((String) getValueForKey(property)).equalsIgnoreCase((String) po.getValueForKey(property));
				}
			}
			if (equal && !po.equalsIgnoreContext(this) && similarObjectsInContext.indexOf(po) < 0) {
				return po;
			}
		}

		return null;
	}

	/* --------------------------------------------------------------------
	 * ---------------- METHODS FOR AUTOMATIC DUPLICATION -----------------
	 * -------------------------------------------------------------------- */

	/**
	 * Returns a default cache key for the given entity class: the class name with dots replaced by underscores.
	 * @param c
	 * @return the key
	 */
	public final static String defaultCacheKeyForEntity(Class<? extends PersistentObjectI> c) {
		// For example, ish.oncourse.cayenne.Contact gives "ish_oncourse_cayenne_Contact".
		return c.getName().replace('.', '_');
	}


	/**
	 * Returns a default cache key.
	 * @return
	 */
	@Override
	final public String defaultCacheKeyForEntity() {
		return defaultCacheKeyForEntity(this.getClass());
	}


	/**
	 * Copies the given properties of this object to the new object. To-many properties are not supported.
	 * @param newObject new persistent object
	 * @param properties list of properties that should be copied
	 */
	public void duplicateObject(PersistentObject newObject, String[] properties) {
		for (String key : properties) {
			Object value = getValueForKey(key);
			if (value instanceof PersistentObject) {
				// Relationships cannot point into another context, so a related object is first
				// replaced by its counterpart in the target object's context.
				value = newObject.getObjectContext().localObject((PersistentObject) value);
			} else if (value instanceof List) {
				// Keys before this one have already been copied when this throws, so the new
				// object is left partly filled.
				throw new IllegalArgumentException("To many properties are not supported : " + key);
			}
			// The base setValueForKey ignores keys without a dot, so each copied plain key must be
			// handled by the subclass.
			newObject.setValueForKey(key, value);
		}
	}

	@Override
	public Color getSpecialColorForTableBackground() {
		return null;
	}

	@Override
	public Color getSpecialColorForTableForeground() {
		return null;
	}

	public static List<MassEditAction<? extends PersistentObjectI>> getMassEditActions(List<? extends PersistentObjectI> list, Class<? extends PersistentObjectI> c) {
		try {
			Method method = c.getMethod("getMassEditActions", new Class[] {List.class});
			List<MassEditAction<? extends PersistentObjectI>> result = (List<MassEditAction<? extends PersistentObjectI>>)method.invoke(c, new Object[] {list});
			if (result == null) {
				return null;
			}
			return result;
		} catch (Throwable ex) {
			logger.info("(This exception is safe) no getChoicesForKey method for entity class: {}", new Object[] {c});
		}
		return null;
	}

    public static Class<? extends ClairvoyanceListModel> getDefaultClairvoyanceListModelForKey(Class<? extends PersistentObjectI> c, String key) {
    	if (null == key) {return null;}
		try {
			Method m = c.getMethod("getDefaultClairvoyanceListModelForKey", new Class[] {String.class});
			Class<? extends ClairvoyanceListModel> result = (Class<? extends ClairvoyanceListModel>)m.invoke(c, new Object[] {key});
			if (result == null) {
				return null;
			} else {
				return result;
			}
		} catch (Throwable e) {
			return null;
	    }
	}
	
    public static Class<? extends ClairvoyanceListRenderer> getDefaultClairvoyanceListRendererForKey(Class<? extends PersistentObjectI> c, String key) {
    	if (null == key) {return null;}
		try {
			Method m = c.getMethod("getDefaultClairvoyanceListRendererForKey", new Class[] {String.class});
			Class<? extends ClairvoyanceListRenderer> result = (Class<? extends ClairvoyanceListRenderer>)m.invoke(c, new Object[] {key});
			if (result == null) {
				return null;
			} else {
				return result;
			}
		} catch (Throwable e) {
			return null;
	    }
	}

	@Override
    public String getValidationTooltip() {
        return null;
    }

	/**
	 * By default nothing happens, but this method needs to be overriden for some entities in the application
	 */
	public void setExported() {
		// do nothing here
	}

    /**
	 * Returns the string displayed for this object in combo boxes. Must be overriden by classes shown in combo boxes.
	 */
    public String getComboBoxDisplayString() {
		throw new IllegalStateException("The getComboBoxDisplayString method hasn't been implemented for " + getClass().getName());
	}

    /**
     * Returns the objects matching the expression, plus the current value, keyed by their combo box display string.
     * @param context a db context
     * @param cclass the entity class
     * @param expr an expression
     * @param currentValue the current value, added if not already selected
     * @return an ordered map of persistent objects keyed by display string
     */
	public static <T extends PersistentObject> Map<String, T> getMapOfObjectsForComboBoxModel(CayenneContext context, Class<T> cclass, Expression expr, T currentValue) {
        Map<String, T> result = new LinkedHashMap<>();
        List<T> list = context.select(SelectQuery.query(cclass, expr));
        // The current value is appended when the query does not return it, so the selection stays
        // in the model. The list returned by select must be modifiable.
        if (currentValue != null && !list.contains(currentValue)) {
            list.add(currentValue);
        }
        for (T o : list) {
            // Every listed class must override getComboBoxDisplayString, otherwise this throws.
            // Equal display strings keep the first position but the last object.
            result.put(o.getComboBoxDisplayString(), o);
        }
        return result;
    }

	@Override
	public void setObjectContext(ObjectContext objectContext) {
		super.setObjectContext(objectContext);
		// Detaching passes null, and injection needs a CayenneContext. getContext() throws if the
		// new context is of another type.
		if (objectContext != null) {
			getContext().getInjector().injectMembers(this);
		}
	}

	public TimeZone getTimeZone() {
		return null;
	}
}
