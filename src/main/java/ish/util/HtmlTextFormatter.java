package ish.util;

import java.text.ParseException;

/**
 * Shows text as HTML, so labels can hold markup such as line breaks; reads the text back without
 * the html wrapper.
 */
public class HtmlTextFormatter extends DefaultFormatter {
	private static final long serialVersionUID = 1L;
	private static final String START = "<html>";
	private static final String END = "</html>";

	@Override
	public String valueToString(Object value) {
		return value == null ? "" : START + value + END;
	}

	@Override
	public Object stringToValue(String string) throws ParseException {
		if (string == null || string.isEmpty()) {
			return null;
		}
		String s = string;
		if (s.regionMatches(true, 0, START, 0, START.length())) {
			s = s.substring(START.length());
		}
		if (s.regionMatches(true, s.length() - END.length(), END, 0, END.length())) {
			s = s.substring(0, s.length() - END.length());
		}
		return s;
	}
}
