/*
 * Turns Date values into text with one stored DateFormat, and reads text back by trying that
 * format first and then each pattern in INPUT_PATTERNS in order, stopping at the first that
 * parses. Every attempt goes through parse(), which turns off lenient parsing and needs the whole
 * trimmed text to be consumed. A time zone given to a constructor is set on the stored format and
 * on every fallback format. The stored format is shared by all calls, so each use of it is locked
 * on that object.
 */
package ish.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Shows dates as text and reads them back, accepting the shown form and the usual typed forms
 * (31/1/2024, 31-1-24, 2024-01-31, 31 Jan 2024) and "today".
 */
public class DateFormatter extends DefaultFormatter {
	private static final long serialVersionUID = 1L;

	public static final String FORMAT_DATE = "d MMM yyyy";
	public static final String FORMAT_DATE_DD_MMM_YY = "dd MMM yy";

	private static final String[] INPUT_PATTERNS = { "d/M/yyyy", "d/M/yy", "d-M-yyyy", "d-M-yy", "d.M.yyyy", "yyyy-M-d",
			"d MMM yyyy", "d MMM yy", "d MMMM yyyy", "EEE d MMM yyyy" };

	private final boolean allowsNull;
	private final TimeZone timeZone;
	private final DateFormat format;

	public DateFormatter() {
		this(true);
	}

	/**
	 * @param allowsNull whether empty text reads as no date; if not, it is rejected
	 */
	public DateFormatter(boolean allowsNull) {
		this(allowsNull, null, FORMAT_DATE);
	}

	public DateFormatter(boolean allowsNull, TimeZone timeZone, String pattern) {
		this(allowsNull, timeZone, new SimpleDateFormat(pattern));
	}

	public DateFormatter(DateFormat format) {
		this(true, null, format);
	}

	private DateFormatter(boolean allowsNull, TimeZone timeZone, DateFormat format) {
		super();
		this.allowsNull = allowsNull;
		this.timeZone = timeZone;
		this.format = format;
		if (timeZone != null) {
			format.setTimeZone(timeZone);
		}
		setValueClass(Date.class);
	}

	public static String formatDate(Date date) {
		return formatDate(date, null);
	}

	public static String formatDate(Date date, TimeZone timeZone) {
		// Builds a new formatter on each call, so calls share no format state; null gives empty
		// text rather than an error.
		return date == null ? "" : new DateFormatter(true, timeZone, FORMAT_DATE).valueToString(date);
	}

	@Override
	public String valueToString(Object value) {
		if (!(value instanceof Date)) {
			return value == null ? "" : value.toString();
		}
		// SimpleDateFormat keeps mutable calendar state, so concurrent use of the one shared
		// format must be serialised.
		synchronized (format) {
			return format.format((Date) value);
		}
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		if (text == null || text.trim().isEmpty()) {
			if (allowsNull) {
				return null;
			}
			// Reached only when allowsNull is false, so blank or null text is an error at offset 0
			// instead of no date.
			throw new ParseException("A date is required.", 0);
		}
		String s = text.trim();
		if ("today".equalsIgnoreCase(s)) {
			// Truncating at DATE gives midnight at the start of the current day, in the configured
			// zone or the default one.
			return DateUtils.truncate(timeZone == null ? Calendar.getInstance() : Calendar.getInstance(timeZone), Calendar.DATE).getTime();
		}
		Date date;
		synchronized (format) {
			date = parse(format, s);
		}
		for (int i = 0; date == null && i < INPUT_PATTERNS.length; i++) {
			// A fresh format per pattern needs no lock because nothing else can see it.
			date = parse(new SimpleDateFormat(INPUT_PATTERNS[i]), s);
		}
		if (date == null) {
			throw new ParseException("Not a date: " + text, 0);
		}
		return date;
	}

	/**
	 * The date only if the whole text matches the format.
	 */
	protected Date parse(DateFormat dateFormat, String text) {
		// Non-lenient parsing rejects out-of-range fields, so 31/2/2024 fails instead of rolling
		// into March.
		dateFormat.setLenient(false);
		if (timeZone != null) {
			dateFormat.setTimeZone(timeZone);
		}
		ParsePosition position = new ParsePosition(0);
		Date date = dateFormat.parse(text, position);
		// Parsing with a ParsePosition succeeds on a matching prefix, so comparing the end index
		// with the length rejects trailing text such as "31/1/2024x".
		return (date != null && position.getIndex() == text.length()) ? date : null;
	}
}
