/*
 * A label that shows values through a replaceable formatter, turning a value into its text and
 * parsing its text back into a value. A DefaultFormatter is used until setTextFormatter supplies
 * another.
 */
package ish.oncourse.qe.common.components;

import ish.util.DefaultFormatter;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

public class FormattableLabel extends JLabel implements Formattable {

	private JFormattedTextField.AbstractFormatter formatter;

	public FormattableLabel() {
		super();
		formatter = new DefaultFormatter();
	}

	@Override
	public void setTextFormatter(JFormattedTextField.AbstractFormatter textFormatter) {
		this.formatter = textFormatter;
	}

	public void setValue(Object value) {
		try {
			setText(formatter.valueToString(value));
		} catch (ParseException e) {
			// Conversion failures are rethrown unchecked, so callers of setValue and getValue need
			// not handle ParseException.
			throw new RuntimeException("Failed to convert value to text.", e);
		}
	}

	public Object getValue() {
		Object value;
		try {
			value = formatter.stringToValue(getText());
		} catch (ParseException e) {
			throw new RuntimeException("Failed to convert text to value.", e);
		}
		return value;
	}
}
