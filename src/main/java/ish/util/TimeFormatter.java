/*
 * Formats a date's time of day in twelve-hour form, making a new SimpleDateFormat on each call so
 * no formatter instance is shared; null gives "".
 */
package ish.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shows the time of day of a date, e.g. "9:30 AM".
 */
public final class TimeFormatter {

	private static final String FORMAT_TIME = "h:mm a";

	private TimeFormatter() {
	}

	public static String formatTime(Date date) {
		return formatTime(date, null);
	}

	public static String formatTime(Date date, TimeZone timeZone) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME);
		// Without a zone the formatter keeps the JVM default time zone.
		if (timeZone != null) {
			format.setTimeZone(timeZone);
		}
		return format.format(date);
	}
}
