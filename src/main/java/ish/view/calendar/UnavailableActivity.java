package ish.view.calendar;

import ish.common.types.SessionRepetitionType;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.cayenne.glue.PersistentObject;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.miginfocom.calendar.activity.AbstractActivity;
import com.miginfocom.calendar.activity.recurrence.DefaultRecurrence;
import com.miginfocom.util.dates.ImmutableDateRange;

/**
 * Time on the calendar when something needed is not available: either a session that uses the
 * same room or tutor, or an unavailability rule (which may repeat).
 */
public class UnavailableActivity extends AbstractActivity implements ISHActivity {

	/** grey of rules of the college or of other resources */
	public static final Color RULE_COLOUR = new Color(160, 160, 160, 120);
	/** rules of the calendar's own records */
	public static final Color OWN_RULE_COLOUR = new Color(230, 150, 60, 120);

	private final Session session;
	private final UnavailableRule unavailableRule;
	private PersistentObject relatedEntity;

	public UnavailableActivity(Session session) {
		super(range(session.getStartDatetime(), session.getEndDatetime()), session);
		this.session = session;
		this.unavailableRule = null;
		setSummary("Unavailable");
	}

	public UnavailableActivity(UnavailableRule rule) {
		super(range(rule.getStartDateTime(), rule.getEndDateTime()), rule);
		this.session = null;
		this.unavailableRule = rule;
		setSummary(rule.getExplanation() == null ? "Unavailable" : rule.getExplanation());
		SessionRepetitionType frequency = rule.getRecurrenceFrequency();
		if (frequency != null && frequency.getDatabaseValue() != null && frequency.getDatabaseValue() > 0) {
			int interval = rule.getRecurrenceInterval() == null ? 1 : rule.getRecurrenceInterval();
			Long until = rule.getUntilDateTime() == null ? null : rule.getUntilDateTime().getTime();
			setRecurrence(new DefaultRecurrence(frequency.getDatabaseValue(), interval, until, rule.getRepetitionCount()));
		}
	}

	private static ImmutableDateRange range(Date start, Date end) {
		Date s = start == null ? new Date() : start;
		Date e = end == null || end.before(s) ? s : end;
		return new ImmutableDateRange(s, e, true, TimeZone.getDefault(), Locale.getDefault());
	}

	/**
	 * @return the clashing session, or null for a rule
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * @return the rule, or null for a session
	 */
	public UnavailableRule getUnavailableRule() {
		return unavailableRule;
	}

	public PersistentObject getRelatedEntity() {
		return relatedEntity;
	}

	/**
	 * Sets the calendar record this rule belongs to.
	 */
	public void setRelatedEntity(PersistentObject relatedEntity) {
		this.relatedEntity = relatedEntity;
	}

	/**
	 * @return the colour of a rule: its own for rules of the calendar's records, grey for others
	 */
	public Color getPreferredColour() {
		return relatedEntity != null ? OWN_RULE_COLOUR : RULE_COLOUR;
	}

	@Override
	public String getHTMLInTooltip() {
		if (session != null) {
			return session.getHTMLInTooltip();
		}
		SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy h:mm a");
		StringBuilder s = new StringBuilder("<html>Unavailable");
		if (unavailableRule.getExplanation() != null) {
			s.append(": ").append(unavailableRule.getExplanation().replace("<", "&lt;"));
		}
		s.append("<br>").append(format.format(getBaseDateRange().getStartTime())).append(" - ")
				.append(format.format(getBaseDateRange().getEndTime()));
		return s.append("</html>").toString();
	}
}
