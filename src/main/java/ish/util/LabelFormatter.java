/*
 * Builds a readable label from a property path by turning dots, underscores and capitals into word
 * breaks.
 */
package ish.util;

/**
 * Makes a label from a property path: "student.contact.firstName" gives
 * "Student contact first name".
 */
public final class LabelFormatter {

	private LabelFormatter() {
	}

	public static String relationalLabelForValue(String propertyPath) {
		if (propertyPath == null || propertyPath.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : propertyPath.toCharArray()) {
			if (c == '.' || c == '_') {
				sb.append(' ');
			} else if (Character.isUpperCase(c)) {
				sb.append(' ').append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		// Collapsing spaces matters when breaks meet: "homePhone_Number" becomes "home phone
		// number" before this, then "Home phone number".
		String label = sb.toString().trim().replaceAll(" +", " ");
		return label.isEmpty() ? label : Character.toUpperCase(label.charAt(0)) + label.substring(1);
	}
}
