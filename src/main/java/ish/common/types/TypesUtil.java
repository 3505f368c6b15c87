package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lookups over the values of DisplayableExtendedEnumeration enums.
 */
public final class TypesUtil {

	private TypesUtil() {
	}

	/**
	 * @return a new modifiable map from display name to value, in declaration order
	 */
	@SuppressWarnings("unchecked")
	public static <T> Map<String, T> getValuesAsMap(Class<?> enumType) {
		Map<String, T> result = new LinkedHashMap<>();
		for (Object value : enumType.getEnumConstants()) {
			result.put(((DisplayableExtendedEnumeration<?>) value).getDisplayName(), (T) value);
		}
		return result;
	}

	/**
	 * @return the value whose database value equals the given one, or null if there is none
	 */
	public static <T extends DisplayableExtendedEnumeration<?>> T getEnumForDatabaseValue(Object databaseValue, Class<T> enumType) {
		if (databaseValue == null) {
			return null;
		}
		for (T value : enumType.getEnumConstants()) {
			if (databaseValue.equals(value.getDatabaseValue())) {
				return value;
			}
		}
		return null;
	}

	/**
	 * @return the value with the given display name (case ignored), or null if there is none
	 */
	public static <T extends DisplayableExtendedEnumeration<?>> T getEnumForDisplayName(String displayName, Class<T> enumType) {
		if (displayName == null) {
			return null;
		}
		for (T value : enumType.getEnumConstants()) {
			if (displayName.equalsIgnoreCase(value.getDisplayName())) {
				return value;
			}
		}
		return null;
	}
}
