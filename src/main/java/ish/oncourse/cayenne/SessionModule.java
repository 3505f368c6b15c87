/*
 * Links a session to a module and exposes two derived values: the first start and the last end
 * over all sessions in the same course class that carry the same module. The static block adds
 * their keys to the property set, and getValueForKey routes those keys to the computing methods.
 * Both values are worked out again on every call by walking the class's sessions.
 */
package ish.oncourse.cayenne;

import ish.messaging.ISessionModule;
import ish.oncourse.cayenne.glue._SessionModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

public class SessionModule extends _SessionModule implements ISessionModule {
	private static final long serialVersionUID = 1L;
	public static final Set<String> allPropertyKeys;
	
	public static final String MODULE_START_DATE = "module_start_date";
	public static final String MODULE_END_DATE = "module_end_date";
	
	static {
		// The generated keys are copied so the two derived keys can be appended in order before
		// the set is frozen as unmodifiable.
		Set<String> propkeys = new LinkedHashSet<String>(_PropertyKeys);
		propkeys.add(MODULE_START_DATE);
		propkeys.add(MODULE_END_DATE);
		
		allPropertyKeys = Collections.unmodifiableSet(propkeys);
	}
	
	@Override
	public Object getValueForKey(String key) {
		if (MODULE_START_DATE.equals(key)) {
			return this.getModuleStartDate();
		} else if (MODULE_END_DATE.equals(key)) {
			return this.getModuleEndDate();
		} else {
			return super.getValueForKey(key);
		}
	}
	
	public Date getModuleStartDate() {
		// The expression keeps only the session modules whose module equals this one's module.
		Expression exp = ExpressionFactory.matchExp("module", getModule());
		List<SessionModule> sesssionModules = new ArrayList<SessionModule>();
		// A null session or course class throws NullPointerException here.
		for (Session s : getSession().getCourseClass().getSessions()) {
			sesssionModules.addAll(s.getSessionModules());
		}
		sesssionModules = (List<SessionModule>) exp.filterObjects((List)sesssionModules);
		
		List<Session> moduleSessions = new ArrayList<Session>();
		for (SessionModule sm : sesssionModules) {
			moduleSessions.add(sm.getSession());
		}
		if(!moduleSessions.isEmpty()){
			// Sorting in place by ascending start makes the earliest start first: sessions
			// starting 3 Mar, 1 Mar and 5 Mar give 1 Mar; a session listed twice does not change
			// the result.
			Ordering.orderList((List)moduleSessions , Collections.singletonList(new Ordering("startDatetime", SortOrder.ASCENDING)));
			return moduleSessions.get(0).getStartDatetime();
		}
		// With no matching session module the start date is null.
		return null;
	}

	public Date getModuleEndDate() {
		Expression exp = ExpressionFactory.matchExp("module", getModule());
		List<SessionModule> sesssionModules = new ArrayList<SessionModule>();
		for (Session s : getSession().getCourseClass().getSessions()) {
			sesssionModules.addAll(s.getSessionModules());
		}
		sesssionModules = (List<SessionModule>) exp.filterObjects((List)sesssionModules);
		
		List<Session> moduleSessions = new ArrayList<Session>();
		for (SessionModule sm : sesssionModules) {
			moduleSessions.add(sm.getSession());
		}
		if(!moduleSessions.isEmpty()){
			// Sorting by descending end puts the latest end first: sessions ending 3 Mar, 1 Mar
			// and 5 Mar give 5 Mar.
			Ordering.orderList((List)moduleSessions , Collections.singletonList(new Ordering("endDatetime", SortOrder.DESCENDING)));
			return moduleSessions.get(0).getEndDatetime();
		}
		// With no matching session module the end date is null.
		return null;
	}

}
