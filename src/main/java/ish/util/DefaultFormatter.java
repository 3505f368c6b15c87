package ish.util;

import java.text.ParseException;

/**
 * The base of the client's formatters: null shows as empty text and empty text reads as null.
 */
public class DefaultFormatter extends javax.swing.text.DefaultFormatter {
	private static final long serialVersionUID = 1L;

	public DefaultFormatter() {
		super();
		setOverwriteMode(false);
	}

	@Override
	public String valueToString(Object value) {
		return value == null ? "" : value.toString();
	}

	@Override
	public Object stringToValue(String string) throws ParseException {
		if (string == null || string.isEmpty()) {
			return null;
		}
		return super.stringToValue(string);
	}
}
