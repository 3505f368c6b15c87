package ish.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a length of time by a pattern of fields d (days), H (hours) and m (minutes), each followed
 * by its quoted label: with "d'd' H'h' m'min'", 90 minutes shows as "1h 30min" (fields that are
 * zero are left out, unless all are). Time beyond the largest field of the pattern is counted in
 * it, so with "m'min'" 2 hours show as "120min". The value is a number of units of the given
 * length in milliseconds (1 by default); text is read back to that unit, and a bare number counts
 * in the smallest field.
 */
public class DurationFormatter extends DefaultFormatter {
	private static final long serialVersionUID = 1L;

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private final long unit;
	private final List<Field> fields = new ArrayList<>();

	private static final class Field {
		final long length;
		final String label;

		Field(long length, String label) {
			this.length = length;
			this.label = label;
		}
	}

	public DurationFormatter(String pattern) {
		this(pattern, 1L);
	}

	/**
	 * @param unit the length in milliseconds of one unit of the value
	 */
	public DurationFormatter(String pattern, long unit) {
		super();
		this.unit = unit;
		Matcher m = Pattern.compile("([dHm])'([^']*)'").matcher(pattern);
		while (m.find()) {
			char c = m.group(1).charAt(0);
			fields.add(new Field(c == 'd' ? DAY : c == 'H' ? HOUR : MINUTE, m.group(2)));
		}
		if (fields.isEmpty()) {
			throw new IllegalArgumentException("No duration fields in pattern " + pattern);
		}
	}

	/**
	 * The hours in a number of milliseconds, to two decimal places.
	 */
	public static BigDecimal parseDurationInHours(long milliseconds) {
		return new BigDecimal(milliseconds).divide(new BigDecimal(HOUR), 2, RoundingMode.HALF_UP);
	}

	/**
	 * Whole minutes from start to end; null when either is missing.
	 */
	public static Integer parseDurationInMinutes(Date start, Date end) {
		if (start == null || end == null) {
			return null;
		}
		return (int) ((end.getTime() - start.getTime()) / MINUTE);
	}

	@Override
	public String valueToString(Object value) {
		if (!(value instanceof Number)) {
			return super.valueToString(value);
		}
		long millis = Math.round(((Number) value).doubleValue() * unit);
		String sign = millis < 0 ? "-" : "";
		long rest = Math.abs(millis);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			long count = rest / f.length;
			rest -= count * f.length;
			if (count != 0 || (sb.length() == 0 && i == fields.size() - 1)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(count).append(f.label);
			}
		}
		return sign + sb;
	}

	@Override
	public Object stringToValue(String string) throws ParseException {
		if (string == null || string.trim().isEmpty()) {
			return null;
		}
		String s = string.trim();
		long millis = 0;
		if (s.matches("-?\\d+")) {
			millis = Long.parseLong(s) * fields.get(fields.size() - 1).length;
		} else {
			boolean found = false;
			for (Field f : fields) {
				Matcher m = Pattern.compile("(\\d+)\\s*" + Pattern.quote(f.label.trim()) + "(?![a-zA-Z])").matcher(s);
				if (m.find()) {
					millis += Long.parseLong(m.group(1)) * f.length;
					found = true;
				}
			}
			if (!found) {
				throw new ParseException("Not a duration: " + string, 0);
			}
			if (s.startsWith("-")) {
				millis = -millis;
			}
		}
		long units = Math.round((double) millis / unit);
		Class<?> valueClass = getValueClass();
		if (valueClass == null && getFormattedTextField() != null && getFormattedTextField().getValue() != null) {
			valueClass = getFormattedTextField().getValue().getClass();
		}
		if (valueClass == Integer.class) {
			return (int) units;
		} else if (valueClass == BigDecimal.class) {
			return new BigDecimal(units);
		}
		return units;
	}
}
