package ish.oncourse.server;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import org.apache.cayenne.access.types.ExtendedType;
import org.apache.cayenne.access.types.ExtendedTypeFactory;

/**
 * Stand-in for the server: how the client's own value classes are stored. An enum with a
 * {@code getDatabaseValue()} is stored as that value (the client's raw SQL compares with it); an
 * amount class (a constructor or {@code valueOf} from BigDecimal and a no-argument method giving a
 * BigDecimal, like the client's Money) is stored as DECIMAL.
 */
final class StandInTypes implements ExtendedTypeFactory {

	static Method databaseValueMethod(Class<?> type) {
		try {
			Method m = type.getMethod("getDatabaseValue");
			return m.getReturnType() == void.class ? null : m;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	static boolean isMoney(Class<?> type) {
		return !type.isEnum() && !type.isPrimitive() && amountGetter(type) != null && amountFactory(type) != null;
	}

	private static Method amountGetter(Class<?> type) {
		Method found = null;
		for (Method m : type.getMethods()) {
			if (!Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0 && m.getReturnType() == BigDecimal.class) {
				if ("toBigDecimal".equals(m.getName())) {
					return m;
				}
				found = found == null ? m : found;
			}
		}
		return found;
	}

	private static Object amountFactory(Class<?> type) {
		try {
			return type.getConstructor(BigDecimal.class);
		} catch (NoSuchMethodException e) {
			try {
				Method m = type.getMethod("valueOf", BigDecimal.class);
				return Modifier.isStatic(m.getModifiers()) ? m : null;
			} catch (NoSuchMethodException e2) {
				return null;
			}
		}
	}

	/**
	 * Turns a stored value (a number or string from the database, or the value itself) into the
	 * client's value class; null when it can't.
	 */
	static Object fromDatabase(Class<?> type, Object value) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		try {
			if (type.isEnum()) {
				Method m = databaseValueMethod(type);
				for (Object constant : type.getEnumConstants()) {
					Object db = m == null ? ((Enum<?>) constant).name() : m.invoke(constant);
					if (db != null && (db.equals(value) || db.toString().equals(value.toString()))) {
						return constant;
					}
				}
				return null;
			}
			Object factory = amountFactory(type);
			BigDecimal amount = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
			if (factory instanceof Constructor) {
				return ((Constructor<?>) factory).newInstance(amount);
			}
			return ((Method) factory).invoke(null, amount);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The database form of a client value: an enum's database value, an amount's BigDecimal.
	 */
	static Object toDatabase(Object value) {
		if (value == null) {
			return null;
		}
		try {
			if (value instanceof Enum) {
				Method m = databaseValueMethod(value.getClass());
				return m == null ? ((Enum<?>) value).name() : m.invoke(value);
			}
			Method getter = amountGetter(value.getClass());
			return getter == null ? value : getter.invoke(value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public ExtendedType getType(Class<?> objectClass) {
		Class<?> type = objectClass;
		if (type.isEnum() || (type.getSuperclass() != null && type.getSuperclass().isEnum())) {
			Class<?> enumType = type.isEnum() ? type : type.getSuperclass();
			return new ValueType(enumType);
		}
		if (isMoney(type)) {
			return new ValueType(type);
		}
		return null;
	}

	private static final class ValueType implements ExtendedType<Object> {
		private final Class<?> type;

		ValueType(Class<?> type) {
			this.type = type;
		}

		@Override
		public String getClassName() {
			return type.getName();
		}

		@Override
		public void setJdbcObject(PreparedStatement statement, Object value, int pos, int sqlType, int scale) throws Exception {
			Object db = toDatabase(value);
			if (db == null) {
				statement.setNull(pos, sqlType);
			} else if (sqlType == Types.VARCHAR || sqlType == Types.CHAR || sqlType == Types.LONGVARCHAR) {
				statement.setString(pos, db.toString());
			} else {
				statement.setObject(pos, db);
			}
		}

		@Override
		public Object materializeObject(ResultSet rs, int index, int sqlType) throws Exception {
			return fromDatabase(type, rs.getObject(index));
		}

		@Override
		public Object materializeObject(CallableStatement rs, int index, int sqlType) throws Exception {
			return fromDatabase(type, rs.getObject(index));
		}

		@Override
		public String toString(Object value) {
			return String.valueOf(value);
		}
	}
}
