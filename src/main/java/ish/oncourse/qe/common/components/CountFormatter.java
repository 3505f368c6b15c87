/*
 * Formats a count as the number in brackets, so 5 becomes "(5)" and any value that is not an
 * Integer, null included, becomes "(0)". Parsing is left to DefaultFormatter.
 */
package ish.oncourse.qe.common.components;

import ish.util.DefaultFormatter;

import java.text.ParseException;

public class CountFormatter extends DefaultFormatter {

	private static final String COUNT_TEMPLATE = "(%d)";

	@Override
	public Object stringToValue(String string) throws ParseException {
		return super.stringToValue(string);
	}

	@Override
	public String valueToString(Object value) {
		int count = value instanceof Integer ? (Integer) value : 0;
		return String.format(COUNT_TEMPLATE, count);
	}
}
