package ish.oncourse.cayenne;

import ish.common.types.SessionRepetitionType;
import ish.oncourse.cayenne.glue._UnavailableRule;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.util.DateFormatter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.query.ObjectSelect;

import com.miginfocom.util.dates.ImmutableDateRange;

/**
 * A time something (the whole college, a room, a site, a contact, a course) is unavailable; it may repeat every
 * recurrenceInterval steps of recurrenceFrequency, ending after repetitionCount times or at untilDateTime.
 */
public class UnavailableRule extends _UnavailableRule {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * The key under which the holidays pane writes and reads how the rule ends.
	 */
	public static final String REPETITION_ENDING_PROP = "repetiotionEnding_prop";

	private transient RepetitionEndingType repetitionEnding;

	/**
	 * How a repeating rule ends.
	 */
	public enum RepetitionEndingType {
		NEVER("Never"),
		ON_DATE("On date"),
		AFTER("After");

		private final String displayName;

		RepetitionEndingType(String displayName) {
			this.displayName = displayName;
		}

		@Override
		public String toString() {
			return displayName;
		}
	}

	/**
	 * The endings offered for a repeating rule, by their names.
	 */
	public static final Map<String, String> StandardRepetitionEndings;

	static {
		Map<String, String> endings = new LinkedHashMap<>();
		for (RepetitionEndingType type : RepetitionEndingType.values()) {
			endings.put(type.toString(), type.toString());
		}
		StandardRepetitionEndings = Collections.unmodifiableMap(endings);
	}

	/**
	 * @return the rules for the whole college: those not related to any record
	 */
	public static List<UnavailableRule> getCollegeRules(CayenneContext context) {
		return ObjectSelect.query(UnavailableRule.class).where(RULE_RELATION.isNull()).orderBy(START_DATE_TIME.asc()).select(context);
	}

	/**
	 * @return true if any occurrence of the rule overlaps the range
	 */
	public boolean intersects(ImmutableDateRange range) {
		if (range == null || getStartDateTime() == null || getEndDateTime() == null) {
			return false;
		}
		long rangeStart = range.getStartMillis();
		long rangeEnd = range.getEndMillis();
		Calendar start = Calendar.getInstance();
		start.setTime(getStartDateTime());
		Calendar end = Calendar.getInstance();
		end.setTime(getEndDateTime());
		if (Boolean.TRUE.equals(getAllDay())) {
			startOfDay(start);
			startOfDay(end);
			end.add(Calendar.DAY_OF_MONTH, 1);
		}
		SessionRepetitionType frequency = getRecurrenceFrequency();
		boolean repeats = frequency != null && frequency.getDatabaseValue() >= 0;
		int interval = getRecurrenceInterval() == null || getRecurrenceInterval() < 1 ? 1 : getRecurrenceInterval();
		Integer count = getRepetitionCount() != null && getRepetitionCount() > 0 ? getRepetitionCount() : null;
		Date until = getUntilDateTime();
		for (int occurrence = 0; ; occurrence++) {
			if (start.getTimeInMillis() >= rangeEnd
					|| count != null && occurrence >= count || until != null && start.getTime().after(until)) {
				return false;
			}
			if (end.getTimeInMillis() > rangeStart) {
				return true;
			}
			if (!repeats) {
				return false;
			}
			start.add(frequency.getDatabaseValue(), interval);
			end.add(frequency.getDatabaseValue(), interval);
		}
	}

	private static void startOfDay(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * @param session the session clashing with the rule, or null
	 * @return the message telling of a clash with the rule, in the timetable's clash message format
	 */
	public String clashMessage(Session session) {
		StringBuilder msg = new StringBuilder(TimetableViewController.CLASH_ERROR_P_TAG);
		msg.append("<strong>").append(getExplanation() == null ? "Unavailable" : getExplanation()).append("</strong>");
		if (getStartDateTime() != null) {
			msg.append(" from ").append(DateFormatter.formatDate(getStartDateTime()));
		}
		if (getEndDateTime() != null) {
			msg.append(" to ").append(DateFormatter.formatDate(getEndDateTime()));
		}
		if (session != null && session.getCourseClass() != null) {
			msg.append(" clashes with a session of ").append(session.getCourseClass().getUniqueCode());
		}
		return msg.append("</p>").toString();
	}

	/**
	 * A new rule, such as a holiday added in the preferences, is for whole days and doesn't repeat
	 * until told otherwise.
	 */
	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		setAllDay(true);
		setRecurrenceFrequency(SessionRepetitionType.NONE_CHOICE);
	}

	@Override
	public String getShortRecordDescription() {
		return getExplanation();
	}

	/**
	 * @return the ending chosen for the rule, else the one its until date or repetition count tells
	 */
	public RepetitionEndingType getRepetitionEnding() {
		if (repetitionEnding != null) {
			return repetitionEnding;
		} else if (getUntilDateTime() != null) {
			return RepetitionEndingType.ON_DATE;
		}
		return getRepetitionCount() != null && getRepetitionCount() > 0 ? RepetitionEndingType.AFTER : RepetitionEndingType.NEVER;
	}

	@Override
	public Object getValueForKey(String key) {
		return REPETITION_ENDING_PROP.equals(key) ? getRepetitionEnding() : super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (REPETITION_ENDING_PROP.equals(key)) {
			repetitionEnding = (RepetitionEndingType) value;
		} else {
			super.setValueForKey(key, value);
		}
	}
}
