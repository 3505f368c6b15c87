package ish.print.transformations;

import java.io.Serializable;

/**
 * A value the user gives when printing through a transformation (shown as a field of the print
 * dialog), sent to the server as a report parameter under its code.
 *
 * @param <T> the class of the value
 */
public class PrintTransformationField<T> implements Serializable {

	/**
	 * Turns the value the user entered into the value the report gets.
	 */
	public interface ValueTransformer extends Serializable {
		Object transform(Object value);
	}

	private final String fieldCode;
	private final String label;
	private final Class<T> fieldClass;
	private final T defaultValue;
	private final ValueTransformer valueTransformer;

	public PrintTransformationField(String fieldCode, String label, Class<T> fieldClass, T defaultValue,
			ValueTransformer valueTransformer) {
		this.fieldCode = fieldCode;
		this.label = label;
		this.fieldClass = fieldClass;
		this.defaultValue = defaultValue;
		this.valueTransformer = valueTransformer;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public String getLabel() {
		return label;
	}

	public Class<T> getFieldClass() {
		return fieldClass;
	}

	public T getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @return the transformer applied to the entered value, or null to send it as it is
	 */
	public ValueTransformer getValueTransformer() {
		return valueTransformer;
	}
}
