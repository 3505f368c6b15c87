package ish.util;

import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public final class TimeZoneUtil {

	private TimeZoneUtil() {
	}

	/**
	 * The region time zones, by id, each shown as its id and current offset, e.g.
	 * "Australia/Sydney (GMT+10:00)".
	 */
	public static Map<String, String> getChoices() {
		return getChoices(false);
	}

	/**
	 * @param withEtc whether the "Etc/" zones and the ids with no "/", such as "Etc/UTC" and "UTC", are among them
	 */
	public static Map<String, String> getChoices(boolean withEtc) {
		Map<String, String> choices = new TreeMap<>();
		Arrays.stream(TimeZone.getAvailableIDs()).filter(id -> (withEtc || id.contains("/") && !id.startsWith("Etc/")) && !id.startsWith("SystemV/"))
				.forEach(id -> choices.put(id, id + " (" + offset(TimeZone.getTimeZone(id)) + ")"));
		return choices;
	}

	private static String offset(TimeZone zone) {
		int minutes = zone.getOffset(System.currentTimeMillis()) / 60000;
		return String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
	}
}
