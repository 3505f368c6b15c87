package ish.util;

import java.util.Map;
import java.util.Objects;

public final class MapsUtil {

	private MapsUtil() {
	}

	/**
	 * The first key (in the map's order) whose value equals the given one; null if there is none.
	 */
	public static Object getKeyForValue(Object value, Map<?, ?> map) {
		if (map != null) {
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				if (Objects.equals(entry.getValue(), value)) {
					return entry.getKey();
				}
			}
		}
		return null;
	}
}
