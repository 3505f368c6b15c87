/*
 * Immutable record of one searchable property: its name, label, an optional extra Cayenne
 * expression and an optional replacement property. All four are fixed at construction, and the
 * last two may be null.
 */
package ish.view;

import org.apache.cayenne.exp.Expression;

public class FindPropertiesValueHolder {

	private String	propertyName;
	private String	displayName;
	private Expression		additionalExpression;
	private String	replaceProperty;



	public FindPropertiesValueHolder(String propertyName, String displayName, Expression additionalExpression, String replaceProperty) {
		this.propertyName = propertyName;
		this.displayName = displayName;
		this.additionalExpression = additionalExpression;
		this.replaceProperty = replaceProperty;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Expression getAdditionalExpression() {
		return additionalExpression;
	}

	public String getReplaceProperty() {
		return replaceProperty;
	}

}
