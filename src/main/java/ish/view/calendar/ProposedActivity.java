/*
 * Represents a session being proposed as a calendar activity over the given dates, summarised as
 * New session. Its tooltip shows the start and end, plus a clash warning when the caller has
 * flagged a clash.
 */
package ish.view.calendar;

import com.miginfocom.calendar.activity.AbstractActivity;
import com.miginfocom.util.dates.ImmutableDateRange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A session not yet created, shown on the calendar while it is being proposed; it is marked when
 * it clashes with something else.
 */
public class ProposedActivity extends AbstractActivity implements ISHActivity {

	private boolean isClashing = false;

	public ProposedActivity(Date start, Date end) {
		// The second argument is a new Object, equal to no other, since no stored record backs a
		// proposed session.
		super(new ImmutableDateRange(start, end, true, TimeZone.getDefault(), Locale.getDefault()), new Object());
		setSummary("New session");
	}

	public boolean getIsClashing() {
		return isClashing;
	}

	public void setIsClashing(boolean isClashing) {
		this.isClashing = isClashing;
	}

	@Override
	public String getHTMLInTooltip() {
		SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy h:mm a");
		StringBuilder s = new StringBuilder("<html>Proposed session<br>");
		s.append(format.format(getBaseDateRange().getStartTime())).append(" - ").append(format.format(getBaseDateRange().getEndTime()));
		// The flag is set only from outside through setIsClashing; nothing here detects clashes.
		if (isClashing) {
			s.append("<br><font color=red>Clashes with another session or unavailability</font>");
		}
		return s.append("</html>").toString();
	}
}
