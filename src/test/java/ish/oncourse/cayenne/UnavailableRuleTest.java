/*
 * Checks when an UnavailableRule clashes with a session of one hour, for a rule that does not
 * repeat and for one that repeats weekly a set number of times.
 */
package ish.oncourse.cayenne;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.SessionRepetitionType;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import com.miginfocom.util.dates.ImmutableDateRange;

class UnavailableRuleTest {

	private static final long HOUR = 3_600_000L;
	private static final long WEEK = 7 * 24 * HOUR;
	/**
	 * The rule's fixed start instant; every session is placed at hour or week offsets from it.
	 */
	private static final long NINE_AM = 1_800_000_000_000L;

	@Test
	void sessionClashesOnlyWithTheRulesOccurrences() {
		UnavailableRule rule = new UnavailableRule();
		rule.setStartDateTime(new Date(NINE_AM));
		rule.setEndDateTime(new Date(NINE_AM + 8 * HOUR));
		rule.setRecurrenceFrequency(SessionRepetitionType.NONE_CHOICE);

		// A session one hour after the rule starts falls inside its eight hours.
		assertTrue(rule.intersects(session(NINE_AM + HOUR)));
		// a session a week after a rule that does not repeat
		assertFalse(rule.intersects(session(NINE_AM + WEEK)));

		rule.setRecurrenceFrequency(SessionRepetitionType.WEEKLY_CHOICE);
		// With two repetitions the rule covers its own week and the next one, so the session one
		// week on clashes and the one two weeks on does not.
		rule.setRepetitionCount(2);
		assertTrue(rule.intersects(session(NINE_AM + WEEK)));
		assertFalse(rule.intersects(session(NINE_AM + 2 * WEEK)));
	}

	private static ImmutableDateRange session(long start) {
		return new ImmutableDateRange(start, start + HOUR, TimeZone.getDefault(), Locale.getDefault());
	}
}
