package ish.oncourse.cayenne;

import java.util.List;

import org.apache.cayenne.exp.Expression;

/**
 * A record with sessions and unavailable times that the calendar can show.
 */
public interface CalendarEnabled extends PersistentObjectI {

	/**
	 * @return the expression selecting the sessions of this record
	 */
	Expression getSessionsExpression();

	String calendarTitle();

	List<UnavailableRule> getUnavailableRules();
}
