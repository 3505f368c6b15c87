package ish.util;

import java.text.ParseException;

/**
 * Whole numbers: shows an Integer without grouping and reads digits (with an optional sign) back
 * as an Integer; empty text reads as null.
 */
public class IntegerNumberFormatter extends DefaultFormatter {
	private static final long serialVersionUID = 1L;

	public IntegerNumberFormatter() {
		super();
		setValueClass(Integer.class);
	}

	public static IntegerNumberFormatter newFormatter() {
		return new IntegerNumberFormatter();
	}

	@Override
	public String valueToString(Object value) {
		if (value instanceof Number) {
			return String.valueOf(((Number) value).longValue());
		}
		return super.valueToString(value);
	}

	@Override
	public Object stringToValue(String string) throws ParseException {
		if (string == null || string.trim().isEmpty()) {
			return null;
		}
		try {
			return Integer.valueOf(string.trim());
		} catch (NumberFormatException e) {
			throw new ParseException("Not a whole number: " + string, 0);
		}
	}
}
