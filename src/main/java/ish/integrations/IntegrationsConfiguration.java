package ish.integrations;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings an integration type declares: for each property key, its label and value type
 * (String or Boolean).
 */
public class IntegrationsConfiguration {

	private final Map<String, PropertyDesc> properties = new LinkedHashMap<>();

	public IntegrationsConfiguration property(String key, String name, Class<?> type) {
		properties.put(key, new PropertyDesc(name, type));
		return this;
	}

	public Map<String, PropertyDesc> getProperties() {
		return Collections.unmodifiableMap(properties);
	}

	public static class PropertyDesc {
		private final String name;
		private final Class<?> type;

		public PropertyDesc(String name, Class<?> type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public Class<?> getType() {
			return type;
		}
	}
}
