/*
 * Lists the integration kinds, each with a database value, display text, an icon path and its
 * declared settings; getProperties exposes those settings as a read-only map in declaration order,
 * so a settings form can be built from them.
 */
package ish.integrations;

import ish.common.util.DisplayableExtendedEnumeration;

import java.util.Map;

/**
 * The kinds of outside service an integration connects to, with the settings each needs.
 */
public enum IntegrationType implements DisplayableExtendedEnumeration<Integer> {

	/**
	 * Stored as 1; its four settings come back from getProperties in the order declared here, and
	 * enrolOnSuccess is the only Boolean one.
	 */
	LEARNING_MANAGEMENT(1, "Learning management system", "Enrols students in the online course of their class.",
			"/resources/images/integrations/learning_management.png",
			new IntegrationsConfiguration()
					.property("baseUrl", "Site address", String.class)
					.property("user", "User", String.class)
					.property("password", "Password", String.class)
					.property("enrolOnSuccess", "Enrol when the enrolment succeeds", Boolean.class)),
	/**
	 * Stored as 2; both of its settings are strings.
	 */
	MAILING_LIST(2, "Mailing list service", "Subscribes contacts of a mailing list to a list of the service.",
			"/resources/images/integrations/mailing_list.png",
			new IntegrationsConfiguration()
					.property("apiKey", "API key", String.class)
					.property("listName", "List name", String.class));

	private final int value;
	private final String displayName;
	private final String description;
	private final String iconPath;
	/**
	 * Built once per constant; property returns the same builder, so the chained calls above fill
	 * a single map.
	 */
	private final IntegrationsConfiguration configuration;

	IntegrationType(int value, String displayName, String description, String iconPath, IntegrationsConfiguration configuration) {
		this.value = value;
		this.displayName = displayName;
		this.description = description;
		this.iconPath = iconPath;
		this.configuration = configuration;
	}

	@Override
	public Integer getDatabaseValue() {
		return value;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public String getIconPath() {
		return iconPath;
	}

	public Map<String, IntegrationsConfiguration.PropertyDesc> getProperties() {
		return configuration.getProperties();
	}
}
