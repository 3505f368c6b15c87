package ish.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public final class DateTimeUtil {

	private DateTimeUtil() {
	}

	/**
	 * Midnight at the start of the day of the date.
	 */
	public static Date trancateToMidnight(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Calendar days from one date to another (negative if to is earlier), counted by date so that
	 * leap years and daylight saving changes make no difference.
	 */
	public static int getDaysLeapYearDaylightSafe(Date from, Date to) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate start = from.toInstant().atZone(zone).toLocalDate();
		LocalDate end = to.toInstant().atZone(zone).toLocalDate();
		return (int) ChronoUnit.DAYS.between(start, end);
	}
}
