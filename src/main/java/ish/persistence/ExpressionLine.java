/*
 * Holds one criterion of a find and turns it into a Cayenne qualifier through
 * CommonExpressionFactory, or into one tab-separated text line for saving. toString writes four
 * fields: property, condition, value and extra qualifier. Text in these fields is
 * backslash-escaped, and the condition and value are encoded with a one-letter type prefix.
 * fromString splits the four fields back and decodes each one. assembleExpressionLinesForSavedFind
 * puts a FIND_ALL or FIND_ANY header line before the lines.
 */
package ish.persistence;

import ish.math.Money;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * One line of a find: a property path of the searched entity, a condition code (see
 * CommonExpressionFactory), a value and an optional extra qualifier. Its toString form is what a
 * saved find stores; fromString reads it back.
 */
public class ExpressionLine {

	/**
	 * Separate the lines of a saved find and the four fields of a line; escape keeps both
	 * characters out of any field text.
	 */
	static final String LINE_SEPARATOR = "\n";
	static final String FIELD_SEPARATOR = "\t";
	static final String FIND_ALL_HEADER = "FIND_ALL";
	static final String FIND_ANY_HEADER = "FIND_ANY";

	private final Class<? extends PersistentObjectI> persistentClass;
	private final Class<?> searchClass;
	private final String property;
	private final Object condition;
	private final Object value;
	private final Expression additionalExpression;

	public ExpressionLine(Class<? extends PersistentObjectI> persistentClass, Class<?> searchClass, String property, Object condition,
			Object value, Expression additionalExpression) {
		this.persistentClass = persistentClass;
		this.searchClass = searchClass;
		this.property = property;
		this.condition = condition;
		// Records are held by ObjectId so that encode can save them; encode accepts only permanent
		// ids with a single key.
		this.value = value instanceof Persistent ? ((Persistent) value).getObjectId() : value;
		this.additionalExpression = additionalExpression;
	}

	public String getProperty() {
		return property;
	}

	public Object getCondition() {
		return condition;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The qualifier of this line, joined with the extra qualifier when there is one.
	 */
	public Expression toExpression(ObjectContext context) {
		// The null check lets the extra qualifier stand alone when no qualifier comes from the
		// line itself; when both are null the result is null.
		Expression expression = CommonExpressionFactory.createExpression(persistentClass, property, condition, value);
		if (additionalExpression != null) {
			expression = expression == null ? additionalExpression : expression.andExp(additionalExpression);
		}
		return expression;
	}

	/**
	 * The text of a saved find: a header naming the operator (0 all, 1 any), then one line each.
	 */
	public static String assembleExpressionLinesForSavedFind(Integer queryOperator, List<ExpressionLine> lines) {
		// Any operator other than FIND_ANY, including null, writes the FIND_ALL header.
		StringBuilder sb = new StringBuilder(queryOperator != null && queryOperator == CommonExpressionFactory.FIND_ANY
				? FIND_ANY_HEADER : FIND_ALL_HEADER);
		for (ExpressionLine line : lines) {
			// Each line follows a newline, so an empty list gives the header alone.
			sb.append(LINE_SEPARATOR).append(line.toString());
		}
		return sb.toString();
	}

	/**
	 * Reads a line written by toString; the search class is found again from the property.
	 *
	 * @throws IllegalArgumentException if the text is not such a line
	 */
	public static ExpressionLine fromString(String text, Class<? extends PersistentObjectI> persistentClass) {
		// The limit of -1 keeps trailing empty fields, so an absent extra qualifier still counts
		// as the fourth field. For example, "name\tI:3\tS:Smith\t" splits into four fields.
		String[] fields = text.split(FIELD_SEPARATOR, -1);
		if (fields.length != 4) {
			throw new IllegalArgumentException("Malformed find line: " + text);
		}
		String property = unescape(fields[0]);
		Object condition = decode(fields[1]);
		Object value = decode(fields[2]);
		// The qualifier text written by toString is unescaped and parsed again by
		// ExpressionFactory.exp.
		Expression additional = fields[3].isEmpty() ? null : ExpressionFactory.exp(unescape(fields[3]));
		return new ExpressionLine(persistentClass, PersistentObject.getDataTypeForKey(persistentClass, property), property, condition, value,
				additional);
	}

	@Override
	public String toString() {
		return escape(property) + FIELD_SEPARATOR + encode(condition) + FIELD_SEPARATOR + encode(value) + FIELD_SEPARATOR
				+ (additionalExpression == null ? "" : escape(additionalExpression.toString()));
	}

	/**
	 * A value as a type letter, a colon and its text.
	 */
	private static String encode(Object v) {
		// Encoding examples: Integer 5 gives I:5, null gives N:, and a Date gives T: followed by
		// its milliseconds. Only text parts are escaped, since numbers contain no tab or newline.
		if (v == null) {
			return "N:";
		} else if (v instanceof String) {
			return "S:" + escape((String) v);
		} else if (v instanceof Boolean) {
			return "Z:" + v;
		} else if (v instanceof Integer) {
			return "I:" + v;
		} else if (v instanceof Long) {
			return "L:" + v;
		} else if (v instanceof Float) {
			return "F:" + v;
		} else if (v instanceof Double) {
			return "D:" + v;
		} else if (v instanceof BigDecimal) {
			return "B:" + ((BigDecimal) v).toPlainString();
		} else if (v instanceof Money) {
			// Money is saved as its plain decimal amount and rebuilt with new Money(BigDecimal).
			return "M:" + ((Money) v).toBigDecimal().toPlainString();
		} else if (v instanceof Date) {
			return "T:" + ((Date) v).getTime();
		} else if (v instanceof Enum) {
			// getDeclaringClass gives the enum type even for constants with their own bodies, so
			// decode can load it by name.
			return "E:" + ((Enum<?>) v).getDeclaringClass().getName() + "#" + ((Enum<?>) v).name();
		} else if (v instanceof ObjectId) {
			ObjectId id = (ObjectId) v;
			Map<String, Object> snapshot = id.getIdSnapshot();
			// A temporary id has no database key yet, and a compound key does not fit the single
			// key value field that decode reads as a Long.
			if (id.isTemporary() || snapshot.size() != 1) {
				throw new IllegalArgumentException("A find value must be a saved record: " + id);
			}
			Map.Entry<String, Object> key = snapshot.entrySet().iterator().next();
			return "O:" + escape(id.getEntityName()) + "#" + escape(key.getKey()) + "#" + key.getValue();
		}
		throw new IllegalArgumentException("Find values of type " + v.getClass().getName() + " cannot be saved.");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object decode(String text) {
		// Every value needs a type letter and a colon; "N:" is the shortest valid value.
		if (text.length() < 2 || text.charAt(1) != ':') {
			throw new IllegalArgumentException("Malformed find value: " + text);
		}
		String s = text.substring(2);
		switch (text.charAt(0)) {
			case 'N':
				return null;
			case 'S':
				return unescape(s);
			case 'Z':
				return Boolean.valueOf(s);
			case 'I':
				return Integer.valueOf(s);
			case 'L':
				return Long.valueOf(s);
			case 'F':
				return Float.valueOf(s);
			case 'D':
				return Double.valueOf(s);
			case 'B':
				return new BigDecimal(s);
			case 'M':
				return new Money(new BigDecimal(s));
			case 'T':
				return new Date(Long.parseLong(s));
			case 'E':
				// Splits at the last '#', between the enum class name and the constant name.
				int hash = s.lastIndexOf('#');
				try {
					Class enumClass = Class.forName(s.substring(0, hash));
					return Enum.valueOf(enumClass, s.substring(hash + 1));
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException("Unknown type in find value: " + s, e);
				}
			case 'O':
				// Three parts: entity name, key column and key value, which is read back as a Long
				// whatever number type was saved.
				String[] parts = s.split("#", -1);
				return new ObjectId(unescape(parts[0]), unescape(parts[1]), Long.valueOf(parts[2]));
			default:
				throw new IllegalArgumentException("Malformed find value: " + text);
		}
	}

	private static String escape(String s) {
		// The backslash is doubled first so that the escapes added after it are not doubled again;
		// for example, a tab becomes backslash-t.
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A backslash followed by t, n or r gives that control character, and any other
			// escaped character stands for itself. A lone backslash at the end is kept as is.
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
