package ish.foundation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An object whose properties can be read and written by name, through its getters and setters or, lacking those, its
 * fields. DefaultImplementation does this by reflection for any object.
 */
public interface KeyValueCoding {

	Object getValueForKey(String key);

	void setValueForKey(Object value, String key);

	/**
	 * Reads and writes properties by reflection: the public getter getKey() or isKey(), or setter setKey(value), else a
	 * field named key declared by the class or a superclass. Reading a key the object lacks gives null; writing one is
	 * an error.
	 */
	final class DefaultImplementation {

		private DefaultImplementation() {
		}

		public static Object getValueForKey(Object object, String key) {
			String suffix = capitalize(key);
			for (String prefix : new String[] { "get", "is" }) {
				try {
					Method getter = object.getClass().getMethod(prefix + suffix);
					return getter.invoke(object);
				} catch (NoSuchMethodException e) {
					// try the next form
				} catch (IllegalAccessException | InvocationTargetException e) {
					throw new IllegalStateException("Cannot read " + key + " of " + object.getClass().getName(), e);
				}
			}
			Field field = findField(object.getClass(), key);
			if (field == null) {
				return null;
			}
			try {
				return field.get(object);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Cannot read " + key + " of " + object.getClass().getName(), e);
			}
		}

		public static void setValueForKey(Object object, Object value, String key) {
			String name = "set" + capitalize(key);
			for (Method method : object.getClass().getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == 1 && accepts(method.getParameterTypes()[0], value)) {
					try {
						method.invoke(object, value);
						return;
					} catch (IllegalAccessException | InvocationTargetException e) {
						throw new IllegalStateException("Cannot set " + key + " of " + object.getClass().getName(), e);
					}
				}
			}
			Field field = findField(object.getClass(), key);
			if (field == null) {
				throw new IllegalArgumentException("No property " + key + " in " + object.getClass().getName());
			}
			try {
				field.set(object, value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Cannot set " + key + " of " + object.getClass().getName(), e);
			}
		}

		private static boolean accepts(Class<?> type, Object value) {
			if (value == null) {
				return !type.isPrimitive();
			}
			if (type.isPrimitive()) {
				return (type == boolean.class && value instanceof Boolean) || (type == int.class && value instanceof Integer)
						|| (type == long.class && value instanceof Long) || (type == double.class && value instanceof Double)
						|| (type == float.class && value instanceof Float) || (type == short.class && value instanceof Short)
						|| (type == byte.class && value instanceof Byte) || (type == char.class && value instanceof Character);
			}
			return type.isInstance(value);
		}

		private static Field findField(Class<?> type, String key) {
			for (Class<?> c = type; c != null; c = c.getSuperclass()) {
				try {
					Field field = c.getDeclaredField(key);
					field.setAccessible(true);
					return field;
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
			return null;
		}

		private static String capitalize(String key) {
			return Character.toUpperCase(key.charAt(0)) + key.substring(1);
		}
	}

	/**
	 * Calls methods by name.
	 */
	final class Utility {

		private Utility() {
		}

		/**
		 * Calls the public method with no arguments and no result of the given name, if the object has one.
		 *
		 * @return true if the method was found and called
		 */
		public static boolean invokeVOIDKey(Object object, String methodName) {
			try {
				object.getClass().getMethod(methodName).invoke(object);
				return true;
			} catch (NoSuchMethodException e) {
				return false;
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalStateException("Cannot call " + methodName + " of " + object.getClass().getName(), e);
			}
		}
	}
}
