package ish.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shows a date with its time of day; reads the same form back, or a date alone as midnight.
 */
public class DateTimeFormatter extends DateFormatter {
	private static final long serialVersionUID = 1L;

	private static final String FORMAT_DATE_TIME = "d MMM yyyy h:mm a";

	private static final String[] TIME_PATTERNS = { "d MMM yyyy h:mm a", "d MMM yyyy h:mma", "d MMM yyyy H:mm", "d/M/yyyy h:mm a",
			"d/M/yyyy H:mm", "d/M/yy H:mm" };

	public DateTimeFormatter() {
		super(true, null, FORMAT_DATE_TIME);
	}

	/**
	 * The long name of the zone, as it is at present (standard or daylight time).
	 */
	public static String getUserReadableTimezoneName(TimeZone timeZone) {
		TimeZone zone = timeZone == null ? TimeZone.getDefault() : timeZone;
		return zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.LONG);
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		if (text != null && !text.trim().isEmpty()) {
			for (String pattern : TIME_PATTERNS) {
				Date date = parse(new SimpleDateFormat(pattern), text.trim());
				if (date != null) {
					return date;
				}
			}
		}
		return super.stringToValue(text);
	}
}
