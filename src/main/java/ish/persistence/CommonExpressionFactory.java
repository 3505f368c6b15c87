package ish.persistence;

import ish.math.Money;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.commons.lang3.StringUtils;

/**
 * Builds the qualifiers of the find panel and saved finds: a property path, a condition code and a
 * value. Condition codes: "==null", "!=null", "EQUALS", "STRING_CONTAINS", "STRING_BEGINS",
 * "STRING_ENDS", "STRING_=", "STRING_<>", "NUMBER_>", "NUMBER_<", "NUMBER_=", "NUMBER_<>",
 * "DATE_>", "DATE_<", "DATE_=" and, as EQUALS values, "BOOLEAN_TRUE", "BOOLEAN_FALSE",
 * "BOOLEAN_NULL".
 */
public final class CommonExpressionFactory {

	/** Query operator: every line must match. */
	static final int FIND_ALL = 0;
	/** Query operator: any line may match. */
	static final int FIND_ANY = 1;

	private static final Map<String, Integer> QUERY_OPERATOR_CHOICES;
	private static final Map<String, Object> STRING_CONDITIONS;
	private static final Map<String, Object> NUMBER_CONDITIONS;
	private static final Map<String, Object> DATE_CONDITIONS;
	private static final Map<String, Object> BOOLEAN_CONDITIONS;
	private static final Map<String, Object> OTHER_CONDITIONS;

	static {
		Map<String, Integer> operators = new LinkedHashMap<>();
		operators.put("all", FIND_ALL);
		operators.put("any", FIND_ANY);
		QUERY_OPERATOR_CHOICES = Collections.unmodifiableMap(operators);

		Map<String, Object> m = new LinkedHashMap<>();
		m.put("contains", "STRING_CONTAINS");
		m.put("starts with", "STRING_BEGINS");
		m.put("ends with", "STRING_ENDS");
		m.put("is", "STRING_=");
		m.put("is not", "STRING_<>");
		addNullConditions(m);
		STRING_CONDITIONS = Collections.unmodifiableMap(m);

		m = new LinkedHashMap<>();
		m.put("is", "NUMBER_=");
		m.put("is not", "NUMBER_<>");
		m.put("is more than", "NUMBER_>");
		m.put("is less than", "NUMBER_<");
		addNullConditions(m);
		NUMBER_CONDITIONS = Collections.unmodifiableMap(m);

		m = new LinkedHashMap<>();
		m.put("is on", "DATE_=");
		m.put("is after", "DATE_>");
		m.put("is before", "DATE_<");
		addNullConditions(m);
		DATE_CONDITIONS = Collections.unmodifiableMap(m);

		m = new LinkedHashMap<>();
		m.put("is true", "BOOLEAN_TRUE");
		m.put("is false", "BOOLEAN_FALSE");
		BOOLEAN_CONDITIONS = Collections.unmodifiableMap(m);

		m = new LinkedHashMap<>();
		addNullConditions(m);
		OTHER_CONDITIONS = Collections.unmodifiableMap(m);
	}

	private CommonExpressionFactory() {
	}

	private static void addNullConditions(Map<String, Object> m) {
		m.put("is empty", "==null");
		m.put("is not empty", "!=null");
	}

	/**
	 * Display name to operator, all (0) first.
	 */
	public static Map<String, Integer> getQueryOperatorChoices() {
		return QUERY_OPERATOR_CHOICES;
	}

	/**
	 * The conditions offered for a property of the given type: display name to condition code.
	 */
	public static Map<String, Object> conditionsForClass(Class<?> c) {
		if (c == null) {
			return OTHER_CONDITIONS;
		} else if (String.class == c) {
			return STRING_CONDITIONS;
		} else if (Boolean.class == c || boolean.class == c) {
			return BOOLEAN_CONDITIONS;
		} else if (Date.class.isAssignableFrom(c)) {
			return DATE_CONDITIONS;
		} else if (Number.class.isAssignableFrom(c) || Money.class == c || (c.isPrimitive() && c != void.class)) {
			return NUMBER_CONDITIONS;
		}
		return OTHER_CONDITIONS;
	}

	/**
	 * Midnight at the start of the day of the date.
	 */
	public static Date previousMidnight(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Midnight at the end of the day of the date (the start of the next day).
	 */
	public static Date nextMidnight(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(previousMidnight(date));
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	/**
	 * The last millisecond of the day of the date.
	 */
	public static Date nextMidnightMinusOne(Date date) {
		return new Date(nextMidnight(date).getTime() - 1);
	}

	/**
	 * The qualifier for one find line. An entity's own static createExpressionForKey(String, Object,
	 * Object), or the PersistentObject one, is asked first, as they know the entity's special keys;
	 * otherwise the condition is applied to the key as a property path.
	 */
	@SuppressWarnings("unchecked")
	public static Expression createExpression(Class<? extends PersistentObjectI> entity, String key, Object condition, Object value) {
		Expression special = null;
		if (entity != null) {
			try {
				Method m = entity.getMethod("createExpressionForKey", String.class, Object.class, Object.class);
				if (Modifier.isStatic(m.getModifiers())) {
					special = (Expression) m.invoke(null, key, condition, value);
				}
			} catch (NoSuchMethodException e) {
				if (PersistentObject.class.isAssignableFrom(entity)) {
					special = PersistentObject.createExpressionForKey(key, condition, value, (Class<? extends PersistentObject>) entity);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
			}
		}
		return special != null ? special : createPathExpression(key, String.valueOf(condition), value);
	}

	private static Expression createPathExpression(String path, String condition, Object value) {
		switch (condition) {
			case "==null":
				return ExpressionFactory.matchExp(path, null);
			case "!=null":
				return ExpressionFactory.noMatchExp(path, null);
			case "EQUALS":
				if ("BOOLEAN_TRUE".equals(value)) {
					return ExpressionFactory.matchExp(path, Boolean.TRUE);
				} else if ("BOOLEAN_FALSE".equals(value)) {
					return ExpressionFactory.matchExp(path, Boolean.FALSE);
				} else if ("BOOLEAN_NULL".equals(value)) {
					return ExpressionFactory.matchExp(path, null);
				}
				return ExpressionFactory.matchExp(path, value);
			case "STRING_CONTAINS":
				return ExpressionFactory.likeIgnoreCaseExp(path, "%" + text(value) + "%");
			case "STRING_BEGINS":
				return ExpressionFactory.likeIgnoreCaseExp(path, text(value) + "%");
			case "STRING_ENDS":
				return ExpressionFactory.likeIgnoreCaseExp(path, "%" + text(value));
			case "STRING_=":
			case "NUMBER_=":
				return ExpressionFactory.matchExp(path, value);
			case "STRING_<>":
			case "NUMBER_<>":
				return ExpressionFactory.noMatchExp(path, value);
			case "NUMBER_>":
				return ExpressionFactory.greaterExp(path, value);
			case "NUMBER_<":
				return ExpressionFactory.lessExp(path, value);
			case "DATE_>":
				return ExpressionFactory.greaterOrEqualExp(path, nextMidnight((Date) value));
			case "DATE_<":
				return ExpressionFactory.lessExp(path, previousMidnight((Date) value));
			case "DATE_=":
				return ExpressionFactory.greaterOrEqualExp(path, previousMidnight((Date) value))
						.andExp(ExpressionFactory.lessExp(path, nextMidnight((Date) value)));
			default:
				throw new IllegalArgumentException("Unknown find condition: " + condition);
		}
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * The lines of a saved find, from the text made by ExpressionLine.assembleExpressionLinesForSavedFind.
	 *
	 * @throws IllegalArgumentException if the text is not a saved find
	 */
	public static ExpressionLine[] recreateExpressionFromString(String expressionString, Class<? extends PersistentObjectI> persistentClass) {
		if (expressionString == null) {
			throw new IllegalArgumentException("No saved find expression.");
		}
		String[] parts = expressionString.split(ExpressionLine.LINE_SEPARATOR, -1);
		if (!ExpressionLine.FIND_ALL_HEADER.equals(parts[0]) && !ExpressionLine.FIND_ANY_HEADER.equals(parts[0])) {
			throw new IllegalArgumentException("Not a saved find expression: " + expressionString);
		}
		List<ExpressionLine> lines = new ArrayList<>();
		for (int i = 1; i < parts.length; i++) {
			if (StringUtils.isNotEmpty(parts[i])) {
				lines.add(ExpressionLine.fromString(parts[i], persistentClass));
			}
		}
		return lines.toArray(new ExpressionLine[0]);
	}
}
